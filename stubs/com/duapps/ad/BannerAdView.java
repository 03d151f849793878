// Stand-in for the DU ad SDK, which no registry here serves: a banner view that fills as the
// other stand-in ads do and shows no creative.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.base.DuAdNetwork;

public class BannerAdView extends View {
    private BannerAdListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBannerListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public AdSize getAdSize() {
        return new AdSize(320, 50);
    }

    public void setPlacementIdAndLoad(int sid) {
        load();
    }

    public void load() {
        DuAdNetwork.deliver(() -> {
            if (listener != null) listener.onAdLoaded();
        }, () -> {
            if (listener != null) listener.onError("no fill");
        });
    }
}
