// Stand-in for the DU ad SDK, which no registry here serves: a native ad that fills on the main
// looper with a plain title and description naming its placement.
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.base.DuAdNetwork;

public class DuNativeAd {
    private final int sid;
    private DuAdListener listener;

    public DuNativeAd(Context context, int sid) {
        this.sid = sid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        DuAdNetwork.deliver(() -> {
            if (listener != null) listener.onAdLoaded(this);
        }, () -> {
            if (listener != null) listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
        });
    }

    public String getTitle() {
        return "Sponsored";
    }

    public String getShortDesc() {
        return "Ad placement " + sid;
    }

    public void destroy() {
        listener = null;
    }
}
