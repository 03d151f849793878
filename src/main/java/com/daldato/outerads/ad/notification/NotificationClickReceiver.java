/*
 * Handles taps on the rewarded-video notification by playing the video ad. If the video is
 * playable it plays at once. Otherwise it is loaded and played from onAdPlayable, provided that
 * happens before a timeout running on its own background thread. When the video ends, its result
 * goes to the callback held by NotificationAdController.
 */
package com.daldato.outerads.ad.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.daldato.outerads.ADDataPipeMgr;
import com.daldato.outerads.ADLimitConfigMgr;
import com.daldato.outerads.Constant;
import com.duapps.ad.AdError;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.stats.c;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;

public class NotificationClickReceiver extends BroadcastReceiver {

    private DuVideoAd videoAd;
    private Context context;
    private Handler handler;
    private int timeoutMillis;
    private volatile boolean timedOut;

    @Override
    public void onReceive(Context context, Intent intent) {
        c.c(context);
        LogHelper.d("NotificationClickReceiver", "==========onReceive");

        this.context = context;
        boolean isOrganic = ADLimitConfigMgr.isOrganicUser(this.context);
        int notificationUserType = ADDataPipeMgr.getNotificationUserType(this.context);
        // Unlike the controller, organic users of type 2 get the configured timeout here rather
        // than the fixed 10 seconds.
        if ((notificationUserType == 0)
                || ((notificationUserType == 1) && !isOrganic)) {
            timeoutMillis = 10000;
        } else {
            timeoutMillis = ADDataPipeMgr.getNotificationTimeout(this.context);
        }

        // 拉片下发
        videoAd = DuVideoAdsManager.getVideoAd(context, Constant.videoSid);
        // Attached before the playable check so that onAdEnd also reports a video that plays
        // immediately.
        videoAd.addListener(videoListener);
        if (videoAd.isAdPlayable()) {
            videoAd.playAd(context);
        } else {
            // A new background thread is started for each tap that has to load; it hosts only the
            // timeout runnable and quits once the video plays, fails or times out.
            HandlerThread handlerThread = new HandlerThread("no", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // In milliseconds, as ADDataPipeMgr hands it on, like the controller.
            handler.postDelayed(timeoutRunnable, timeoutMillis);
            timedOut = false;
            videoAd.load();
        }
    }

    /**
     * Runs on the background thread; quitting its looper ends that thread, and timedOut makes a
     * late onAdPlayable drop the listener without playing.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            handler.getLooper().quit();
        }
    };

    private DuVideoAdListener videoListener = new DuVideoAdListener() {
        @Override
        public void onAdStart() {

        }

        @Override
        public void onAdEnd(AdResult adResult) {
            // The listener is detached before the result is forwarded, so one tap reports at most
            // one result.
            videoAd.removeListener(videoListener);
            NotificationAdController.getInstance(context).getCallback().result(adResult);
        }

        @Override
        public void onAdError(AdError adError) {
            videoAd.removeListener(videoListener);
            // The handler is null when the video was already playable at the tap, since no thread
            // was started then.
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
                handler.getLooper().quit();
            }
        }

        @Override
        public void onAdPlayable() {
            if (!timedOut) {
                // The timer is cancelled and the thread ended before playing, so a timeout can no
                // longer fire for this tap.
                handler.removeCallbacks(timeoutRunnable);
                handler.getLooper().quit();
                videoAd.playAd(context);
            } else {
                videoAd.removeListener(videoListener);
            }
        }
    };
}
