/*
 * Loads a native ad for a popup and, once it loads, opens PopupAdActivity after a requested delay
 * if conditions still allow. loadAd runs its checks in order: sid set, popup switch, network,
 * protect time since install, then the daily show count. Each failure returns, and all but the sid
 * check report a reason code through StatsReportHelper. After the checks it sets a listener and
 * loads. onAdLoaded schedules the activity for the delay minus the load time. When that runs, it
 * rechecks the cancel flag and canShowPopup. init must run before loadAd, and getDuNativeAd and
 * getScene expose the ad and scene.
 */
package com.daldato.outerads.ad.popup;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.daldato.outerads.ADDataPipeMgr;
import com.daldato.outerads.ADLimitConfigMgr;
import com.daldato.outerads.Constant;
import com.daldato.outerads.StatsReportHelper;
import com.daldato.outerads.ad.interstitial.InterstitialAdController;
import com.daldato.outerads.utils.LogHelper;
import com.daldato.outerads.utils.Utils;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

public class PopupAdController {

    private DuNativeAd nativeAd;

    private static PopupAdController instance;
    /**
     * Reset by each loadAd and set by cancel; it is read only when the delayed popup runs.
     */
    private boolean cancelled;
    /**
     * Reports read this field when they are sent, so they carry the scene of the latest loadAd
     * call.
     */
    private String scene;
    private Context context;
    private Handler handler;

    private PopupAdController(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    public static PopupAdController getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdController.class) {
                if (instance == null) {
                    instance = new PopupAdController(context);
                }
            }
        }
        return instance;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Clearing the listener also stops a load still in flight from scheduling a popup.
     */
    public void destroy() {
        // A popup already posted to open after its delay no longer opens.
        handler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.setMobulaAdListener(null);
            nativeAd.destroy();
        }
    }

    public DuNativeAd getDuNativeAd() {
        return nativeAd;
    }

    public String getScene() {
        return scene;
    }

    public void init() {
        // loadAd uses nativeAd after its checks, so this must have been called first.
        nativeAd = new DuNativeAd(context, Constant.popupSid);
    }

    public void loadAd(String scene) {
        // With no delay, the popup opens as soon as the ad loads and the checks pass.
        loadAd(scene, 0);
    }

    private boolean canShowPopup() {
        // Only the network failure reports its own code here; any false result also leads the
        // caller to report pasf6.
        if (!Utils.checkNetWork(context)) {
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: no network");
            }
            StatsReportHelper.reportPopAdFailedReason(context, "pasf1", scene);
            return false;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!powerManager.isScreenOn() || keyguardManager.inKeyguardRestrictedInputMode()) {
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: not screen on");
            }
            return false;
        }

        // Requires Utils.isInSelfApp. On API 21 and below it also requires Utils.isHome to be
        // false.
        if (!Utils.isInSelfApp() || (Build.VERSION.SDK_INT <= 21 && Utils.isHome(context))) {
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: not in SelfApp");
            }
            return false;
        }

        return true;
    }

    public void loadAd(final String scene, final long delayMillis) {
        // Cleared first so that a cancel from an earlier request does not block this one.
        cancelled = false;
        this.scene = scene;

        // Taken before the checks so that their time counts against the requested delay.
        final long startTime = System.currentTimeMillis();

        if (Constant.popupSid <= 0) {
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: sid is not init");
            }
            return;
        }

        boolean isOrganic = ADLimitConfigMgr.isOrganicUser(context);

        // 总开关
        if (!ADDataPipeMgr.getInstance(context).getPopupAdSwitch(isOrganic)) {
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: switch is off");
            }
            StatsReportHelper.reportPopAdFailedReason(context, "pasf4", this.scene);
            return;
        }

        // 网络
        if (!Utils.checkNetWork(context)) {
            StatsReportHelper.reportPopAdFailedReason(context, "pasf1", this.scene);
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: no network");
            }
            return;
        }

        // protime
        int protime = ADDataPipeMgr.getInstance(context).getPopupAdProTime(isOrganic);
        // protime is in hours. Example: protime 24 against 10 hours since install gives 86,400,000
        // > 36,000,000 ms, so the request is blocked.
        if (protime * 3600000L > com.install.time.InstallTimeTracker.getInstance().getTimeSinceInstall()) {
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: in protect time, protime = " + protime);
            }
            StatsReportHelper.reportPopAdFailedReason(context, "pasf5", this.scene);
            return;
        }

        // 展示次数
        int showLimit = ADDataPipeMgr.getPopupAdShowLimit(context, isOrganic);
        if (LogHelper.DEBUG) {
            LogHelper.d("PopupAdController", "showLimit " + showLimit);
        }

        // 超过一天则重置展示次数
        if (System.currentTimeMillis() - ADLimitConfigMgr.getPopBeginTimeOfDay(context) > 24 * 3600 * 1000) {
            ADLimitConfigMgr.setPopShowCounts(context, 0);
        }

        int showCount = ADLimitConfigMgr.getPopShowCounts(context);
        if (LogHelper.DEBUG) {
            LogHelper.d("PopupAdController", "showCount " + showCount);
        }

        // A count equal to the limit blocks the request, e.g. limit 3 and count 3; a limit of 0
        // blocks every request.
        if (showLimit <= showCount) {
            if (LogHelper.DEBUG) {
                LogHelper.d("PopupAdController", "ad: in show limit, showLimit = " + showLimit + " ,showCount = " + showCount);
            }
            StatsReportHelper.reportPopAdFailedReason(context, "pasf3", this.scene);
            return;
        }

        // Each call replaces the listener, so only the latest request's callbacks act.
        nativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onError(DuNativeAd duNativeAd, AdError adError) {
                StatsReportHelper.reportPopAdFailedReason(context, "pasf2", PopupAdController.this.scene);
            }

            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                // Elapsed time from the start of loadAd until the ad loaded.
                final long timeDelayed = System.currentTimeMillis() - startTime;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Rechecked at display time, since the cancel flag, screen or foreground
                        // app may have changed during the delay.
                        if (!cancelled && canShowPopup()) {
                            Intent intent = new Intent(context, PopupAdActivity.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            StatsReportHelper.reportPopAdFailedReason(context, "pasf6", PopupAdController.this.scene);
                        }

                    }
                }, delayMillis - timeDelayed);
            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
            }
        });

        nativeAd.load();
    }
}
