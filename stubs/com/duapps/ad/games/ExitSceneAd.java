// Stand-in for the DU ad SDK, which no registry here serves: the exit panel, a dialog whose three
// buttons call the listener.
package com.duapps.ad.games;

import android.app.Activity;
import android.app.AlertDialog;

import com.duapps.ad.AdError;
import com.duapps.ad.base.DuAdNetwork;

public class ExitSceneAd {
    public interface ExitSceneAdListener {
        void onEnterMoreGames();

        void onExit();

        void onCancel();

        void onAdFail(int errorCode);

        void onAdLoaded();

        void onAdPresent();

        void onAdClicked();

        void onAdDismissed();
    }

    private final Activity activity;
    private ExitSceneAdListener listener;
    private AlertDialog dialog;

    public ExitSceneAd(Activity activity, int sid) {
        this.activity = activity;
    }

    public void setAdListener(ExitSceneAdListener listener) {
        this.listener = listener;
    }

    /** Lays the panel out; the stand-in builds it when shown. */
    public void fill() {
    }

    public void load() {
        DuAdNetwork.deliver(() -> listener.onAdLoaded(),
                () -> listener.onAdFail(AdError.NO_FILL_ERROR_CODE));
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setPositiveButton("Exit", (d, which) -> listener.onExit())
                .setNegativeButton("Cancel", (d, which) -> listener.onCancel())
                .setNeutralButton("More Games", (d, which) -> listener.onEnterMoreGames())
                .setOnDismissListener(d -> listener.onAdDismissed())
                .show();
        listener.onAdPresent();
    }

    public void close() {
        if (dialog != null) dialog.dismiss();
    }
}
