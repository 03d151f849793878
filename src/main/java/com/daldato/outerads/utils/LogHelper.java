/*
 * Writes debug-level messages to the Android log under the given tag.
 */
package com.daldato.outerads.utils;

import android.util.Log;

public class LogHelper {
    public static final boolean DEBUG = true;

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
