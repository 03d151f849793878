/*
 * Reads battery figures from the sticky battery-changed broadcast and storage figures for the
 * volume holding the app's data folder. Every call reads afresh.
 */
package com.alvarex.iplclient.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.StatFs;
import android.os.SystemClock;

/**
 * Battery, storage and uptime figures; the battery ones are -1 when the device gives none.
 */
public class HardwareInfo {

    private static int battery(Context context, String extra) {
        // With a null receiver nothing is registered; the call just returns the last sticky
        // battery intent, or null.
        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return status == null ? -1 : status.getIntExtra(extra, -1);
    }

    public static int getBatteryLevel(Context context) {
        return battery(context, BatteryManager.EXTRA_LEVEL);
    }

    /** In tenths of a degree Celsius. */
    public static int getBatteryTemperature(Context context) {
        return battery(context, BatteryManager.EXTRA_TEMPERATURE);
    }

    public static int getBatteryPlugged(Context context) {
        // 0 when on battery, otherwise one of BatteryManager's plug constants.
        return battery(context, BatteryManager.EXTRA_PLUGGED);
    }

    private static StatFs dataFolder(Context context) {
        // StatFs describes the whole volume the data folder is on, not the folder's own size.
        return new StatFs(context.getApplicationInfo().dataDir);
    }

    public static long getTotalStorage(Context context) {
        return dataFolder(context).getTotalBytes();
    }

    public static long getAvailableStorage(Context context) {
        return dataFolder(context).getAvailableBytes();
    }

    /** Milliseconds since boot. */
    public static long getUptime(Context context) {
        // Counts deep sleep too; the context isn't used.
        return SystemClock.elapsedRealtime();
    }
}
