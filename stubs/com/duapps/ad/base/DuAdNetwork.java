// Stand-in for the DU ad SDK, which no registry here serves. As the program that loads the
// outer-ads plug-in, it hands it its placements and starts it. Ads fill on the main looper.
package com.duapps.ad.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.daldato.outerads.Constant;
import com.daldato.outerads.ad.notification.INotificationCallback;
import com.daldato.outerads.ad.notification.NotificationAdController;
import com.daldato.outerads.ad.popup.PopupAdController;
import com.daldato.outerads.ad.splash.ISplashCallback;
import com.daldato.outerads.utils.Utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class DuAdNetwork {
    /** For tests: loads do not fill, and listeners hear a failure a second later. */
    public static boolean noFill;
    /** For tests: played videos end before a full view. */
    public static boolean cutShort;

    private static final DuAdNetwork INSTANCE = new DuAdNetwork();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;

    public static DuAdNetwork getInstance() {
        return INSTANCE;
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void deliver(Runnable fill, Runnable fail) {
        if (noFill) {
            MAIN.postDelayed(fail, 1000);
        } else {
            MAIN.post(fill);
        }
    }

    public static void initWithJsonInAssets(Application app) {
        application = app;
        try (InputStream in = app.getAssets().open("du_ad_config.json")) {
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            Constant.popupSid = config.getInt("popup");
        } catch (Exception e) {
            LogHelper.d("DuAdNetwork", "no ad config: " + e);
            return;
        }
        Utils.watchActivities(app);
        PopupAdController.getInstance(app).init();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PopupAdController.getInstance(context).loadAd("unlock");
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public static void loadSplashAd(ISplashCallback callback, Class<?> activity) {
        post(() -> {
            callback.onReady();
            callback.splashAdDismissed(false);
        });
    }

    public void setNotificationParams(int sid, INotificationCallback callback) {
        Constant.videoSid = sid;
        NotificationAdController controller = NotificationAdController.getInstance(application);
        controller.setCallback(callback);
        controller.loadNotifyAd();
    }
}
