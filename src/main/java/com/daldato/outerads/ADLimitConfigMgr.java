/*
 * Keeps the outer ads' show state in the "outerads" preferences: whether the user counts as
 * organic, the notification ad's index and last show time, and the popup's show count and day
 * start. Getters give 0, or true for organic, when nothing is stored. Setters apply
 * asynchronously, and each call opens the file again through the context.
 */
package com.daldato.outerads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the outer ads have shown so far, kept in SharedPreferences.
 */
public class ADLimitConfigMgr {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("outerads", Context.MODE_PRIVATE);
    }

    /** Organic unless recorded otherwise. */
    public static boolean isOrganicUser(Context context) {
        // Nothing in this class writes "organic", so it reads true until something else stores it.
        return prefs(context).getBoolean("organic", true);
    }

    public static int getNOShowIndex(Context context) {
        return prefs(context).getInt("no_index", 0);
    }

    public static void setNOShowIndex(Context context, int index) {
        prefs(context).edit().putInt("no_index", index).apply();
    }

    public static long getNOLastShowTime(Context context) {
        return prefs(context).getLong("no_last", 0);
    }

    public static void setNOLastShowTime(Context context) {
        // Stores the wall-clock time of the call; a clock change on the device shifts later
        // comparisons against it.
        prefs(context).edit().putLong("no_last", System.currentTimeMillis()).apply();
    }

    public static int getPopShowCounts(Context context) {
        return prefs(context).getInt("pop_count", 0);
    }

    public static void setPopShowCounts(Context context, int count) {
        // Stores the count as given; incrementing is up to the caller.
        prefs(context).edit().putInt("pop_count", count).apply();
    }

    public static long getPopBeginTimeOfDay(Context context) {
        return prefs(context).getLong("pop_begin", 0);
    }

    public static void setPopBeginTimeOfDay(Context context, long time) {
        prefs(context).edit().putLong("pop_begin", time).apply();
    }
}
