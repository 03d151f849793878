/*
 * Thin wrappers over android.util.Log: exceptions go out at warning level with their stack trace,
 * formatted messages at debug level.
 */
package com.alvarex.iplclient.util;

import android.util.Log;

public class LogUtils {
    public static void logException(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void logFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
