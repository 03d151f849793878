/*
 * Counts the packages the app can see and reads the device's ANDROID_ID, giving "" when that
 * setting is null.
 */
package com.alvarex.iplclient.info;

import android.content.Context;
import android.provider.Settings;

public class SystemInfo {
    public static int getPackageCount(Context context) {
        return context.getPackageManager().getInstalledPackages(0).size();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
