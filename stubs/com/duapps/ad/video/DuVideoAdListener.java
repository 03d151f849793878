// Stand-in for the DU ad SDK, which no registry here serves.
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {
    void onAdStart();

    void onAdEnd(AdResult result);

    void onAdError(AdError error);

    void onAdPlayable();
}
