// Stand-in for the DU ad SDK, which no registry here serves: an interstitial that fills on the
// main looper and, when shown, is presented and then dismissed.
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.base.DuAdNetwork;

public class InterstitialAd {
    private InterstitialListener listener;
    private boolean ready;

    public InterstitialAd(Context context, int sid) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        DuAdNetwork.deliver(() -> {
            ready = true;
            if (listener != null) listener.onAdReceive();
        }, () -> {
            if (listener != null) listener.onAdFail(AdError.NO_FILL_ERROR_CODE);
        });
    }

    public void show() {
        if (!ready || listener == null) {
            return;
        }
        ready = false;
        InterstitialListener shown = listener;
        shown.onAdPresent();
        DuAdNetwork.post(shown::onAdDismissed);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
