package com.alvarex.iplclient.info;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

/**
 * Device settings for the report, each 1 when on and 0 when off.
 */
public class SettingsInfo {
    /** Developer options are on. */
    public static int getDevModeState(Context context) {
        // A missing setting counts as 0.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
    }

    /** An su binary is on the device. */
    public static int getRootState() {
        // Only these two paths are checked.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
    }

    /** Installing apps from unknown sources is allowed. */
    public static int getLgaiState(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
    }

    /** The kernel lists input devices. */
    public static int getInputState() {
        // Only the file's existence is checked; its contents are not read.
        return new File("/proc/bus/input/devices").exists() ? 1 : 0;
    }
}
