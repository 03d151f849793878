/*
 * Static helpers for platform and device state: whether notifications need the channel builder,
 * whether a network is connected, and whether this app or the launcher is in front. Foreground
 * tracking works only after watchActivities has been called with the Application. Until then
 * isInSelfApp reports false.
 */
package com.daldato.outerads.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

public class Utils {
    /**
     * Number of this app's activities between onResume and onPause. Each resume adds one and each
     * pause takes one away.
     */
    private static int resumedActivities;

    /**
     * True only when the device runs O or later and the app also targets O or later. Either
     * condition failing gives false.
     */
    public static boolean isTargetBeyondO(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    /**
     * Connected means an active network exists and reports itself connected. No active network
     * gives false.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Counts this app's resumed activities, which isInSelfApp reads. */
    public static void watchActivities(Application application) {
        // Starts the count from zero. Activities resumed before this call are never counted.
        resumedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                resumedActivities++;
            }

            public void onActivityPaused(Activity activity) {
                resumedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** One of this app's activities is in the foreground. */
    public static boolean isInSelfApp() {
        return resumedActivities > 0;
    }

    /** The launcher is in front. */
    public static boolean isHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(home, 0);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // An empty task list, or a task without a top activity, counts as not home.
        if (tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        String top = tasks.get(0).topActivity.getPackageName();
        for (ResolveInfo launcher : launchers) {
            if (launcher.activityInfo.packageName.equals(top)) {
                return true;
            }
        }
        return false;
    }
}
