package com.daldato.library.notify.utils;

import android.content.Context;

public class PackageUtils {
    /** The package that installed pkgName, or null when unknown. */
    public static String getPackageInstaller(Context context, String pkgName) {
        try {
            // Unknown packages throw IllegalArgumentException. Null also comes back for apps with
            // no recorded installer.
            return context.getPackageManager().getInstallerPackageName(pkgName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
