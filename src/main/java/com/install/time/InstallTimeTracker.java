/*
 * Process-wide singleton that gives the milliseconds since the app's first install, using the
 * package manager's firstInstallTime. init must run first to store the application context. If the
 * package cannot be found, the age is 0.
 */
package com.install.time;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * How long ago the app was first installed.
 */
public class InstallTimeTracker {
    private static final InstallTimeTracker INSTANCE = new InstallTimeTracker();
    private Context context;

    public static InstallTimeTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public long getTimeSinceInstall() {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
