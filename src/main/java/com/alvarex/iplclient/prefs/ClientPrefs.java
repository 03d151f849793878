/*
 * Wraps the "ipl_client" SharedPreferences: a launch count, a reported count, the OS version at
 * first launch, and stored referrer and download info. It also computes the SHA-1 of the app's
 * signing certificate. getInstance builds a new object on each call, but all instances share the
 * same file, so a value written through one is read by the others. Writes use commit, so they are
 * stored before the call returns.
 */
package com.alvarex.iplclient.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * What the report library keeps between launches.
 */
public class ClientPrefs {
    /**
     * Application context, used for the package manager.
     */
    private final Context context;
    private final SharedPreferences prefs;

    private ClientPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("ipl_client", Context.MODE_PRIVATE);
    }

    public static ClientPrefs getInstance(Context context) {
        return new ClientPrefs(context.getApplicationContext());
    }

    /** Counts one launch; the first one also records the OS version. */
    public void countLaunch() {
        // First launch: the count goes from 0 to 1 and os_version is written; later launches keep
        // that first version after an OS update.
        SharedPreferences.Editor editor = prefs.edit().putInt("launch_count", getLaunchCount() + 1);
        if (!prefs.contains("os_version")) {
            editor.putInt("os_version", Build.VERSION.SDK_INT);
        }
        editor.commit();
    }

    public int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public int getAfCount() {
        return prefs.getInt("af_count", 0);
    }

    public void markReported() {
        prefs.edit().putInt("af_count", getAfCount() + 1).commit();
    }

    public int getOsVersion() {
        // Falls back to the current SDK level when no launch was ever counted.
        return prefs.getInt("os_version", Build.VERSION.SDK_INT);
    }

    /** SHA-1 of the app's signing certificate in hex, or "" when it can't be read. */
    public String getSignature() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                // A negative byte formats as its unsigned value, so each byte gives two hex digits
                // and the result is 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public boolean hasReferrer() {
        // Nothing in this class writes referrer or download_info; they are only read here.
        return prefs.contains("referrer");
    }

    public Referrer getReferrer() {
        // "" when nothing is stored.
        return new Referrer(prefs.getString("referrer", ""));
    }

    public boolean hasDownloadInfo() {
        return prefs.contains("download_info");
    }

    public String getDownloadInfo() {
        return prefs.getString("download_info", "");
    }

    /** The install referrer as it was stored. */
    public static class Referrer {
        /**
         * The stored string as is, unparsed.
         */
        private final String params;

        Referrer(String params) {
            this.params = params;
        }

        public String getParams() {
            return params;
        }
    }
}
