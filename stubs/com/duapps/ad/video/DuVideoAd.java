// Stand-in for the DU ad SDK, which no registry here serves: a rewarded video that fills on the
// main looper and, when played, starts and then ends; each play uses the loaded video up.
package com.duapps.ad.video;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;

import java.util.ArrayList;
import java.util.List;

public class DuVideoAd {
    private DuVideoAdListener listener;
    private final List<DuVideoAdListener> listeners = new ArrayList<>();
    private boolean loading;
    private boolean playable;

    DuVideoAd() {
    }

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void addListener(DuVideoAdListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DuVideoAdListener listener) {
        listeners.remove(listener);
    }

    private List<DuVideoAdListener> all() {
        List<DuVideoAdListener> all = new ArrayList<>(listeners);
        if (listener != null) all.add(0, listener);
        return all;
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        DuAdNetwork.deliver(() -> {
            loading = false;
            playable = true;
            for (DuVideoAdListener l : all()) l.onAdPlayable();
        }, () -> {
            loading = false;
            for (DuVideoAdListener l : all()) l.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
        });
    }

    public void playAd(Context context) {
        if (!playable) {
            return;
        }
        playable = false;
        AdResult result = new AdResult(!DuAdNetwork.cutShort);
        for (DuVideoAdListener l : all()) l.onAdStart();
        DuAdNetwork.post(() -> {
            for (DuVideoAdListener l : all()) l.onAdEnd(result);
        });
    }
}
