// Stand-in for the DU ad SDK, which no registry here serves.
package com.duapps.ad;

public interface BannerAdListener {
    void onAdLoaded();

    void onError(String message);

    void onClick();
}
