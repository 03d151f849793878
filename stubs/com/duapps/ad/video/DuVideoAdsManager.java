// Stand-in for the DU ad SDK, which no registry here serves: one rewarded video per placement.
package com.duapps.ad.video;

import android.content.Context;
import android.util.SparseArray;

public class DuVideoAdsManager {
    private static final SparseArray<DuVideoAd> ADS = new SparseArray<>();

    public static synchronized DuVideoAd getVideoAd(Context context, int sid) {
        DuVideoAd ad = ADS.get(sid);
        if (ad == null) {
            ad = new DuVideoAd();
            ADS.put(sid, ad);
        }
        return ad;
    }
}
