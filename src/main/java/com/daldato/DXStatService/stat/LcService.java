/*
 * Reads the app's channel from the "lc" meta-data entry in its own manifest, giving "" when the
 * entry or all meta-data is missing.
 */
package com.daldato.DXStatService.stat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class LcService {
    /** The app's channel: the meta-data "lc" in the manifest, or "" without one. */
    public static String getLc(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives the default when the value isn't a string, so a numeric lc
            // entry also gives "".
            return info.metaData == null ? "" : info.metaData.getString("lc", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
