// Stand-in for the DU ad SDK, which no registry here serves: its debug log.
package com.duapps.ad.base;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
