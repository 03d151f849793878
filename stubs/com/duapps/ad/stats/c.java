// Stand-in for the DU ad SDK, which no registry here serves: its notification-ad stats, each
// logged.
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.LogHelper;

public class c {
    /** A notification ad is asked for. */
    public static void a(Context context) {
        LogHelper.d("stats", "notification ad requested");
    }

    /** A notification ad is shown. */
    public static void b(Context context) {
        LogHelper.d("stats", "notification ad shown");
    }

    /** A notification ad is tapped. */
    public static void c(Context context) {
        LogHelper.d("stats", "notification ad clicked");
    }

    /** Whether the app's notifications are on, 1 or 0. */
    public static void f(Context context, int enabled) {
        LogHelper.d("stats", "notifications enabled: " + enabled);
    }
}
