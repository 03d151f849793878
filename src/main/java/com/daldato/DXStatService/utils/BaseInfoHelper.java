/*
 * Reads device facts for reports: locale, build fields, screen metrics, active network type and
 * phone identifiers. The identifier getters check READ_PHONE_STATE first and turn a missing grant,
 * a null value or a runtime exception into "". Every call reads afresh.
 */
package com.daldato.DXStatService.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts for the reports; "" where a permission is lacking or the device won't tell.
 */
public class BaseInfoHelper {

    public static String getLocale(Context context) {
        // Language and country joined by an underscore, such as en_US.
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    private static boolean canReadPhoneState(Context context) {
        // Checks this app's own grant when called from within its own process.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getIMEI(Context context) {
        try {
            // SecurityException is a RuntimeException, so a refusal despite the permission check
            // also gives "".
            return canReadPhoneState(context) ? orEmpty(telephony(context).getDeviceId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return canReadPhoneState(context) ? orEmpty(telephony(context).getSubscriberId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSN(Context context) {
        try {
            return canReadPhoneState(context) ? orEmpty(Build.getSerial()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getHeight(Context context) {
        // In pixels for the current orientation, so height and width swap when the screen turns.
        return metrics(context).heightPixels;
    }

    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The type name, such as WIFI or MOBILE; "" with no active network.
        return info == null ? "" : info.getTypeName();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
