/*
 * Gathers package, system and hardware details about the running app and device into one
 * JSONObject on a background thread, then hands it to IPLLib.reportJson. collectInBackground
 * queues collectAndReport. That method stamps lastReportTime first, then runs fillPackageInfo,
 * fillSystemInfo and fillHardwareInfo in turn on the same object. It then converts every value to
 * a string, wraps the result under "ipl_afc" and marks the report in ClientPrefs. The static
 * lastReportTime is shared state: fillPackageInfo measures two fields against it, so it must be
 * set before filling begins. A JSONException at any step ends the attempt without reporting or
 * marking.
 */
package com.alvarex.iplclient.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.common.clock.TimeSource;
import com.daldato.DXStatService.stat.LcService;
import com.daldato.DXStatService.utils.BaseInfoHelper;
import com.daldato.library.notify.utils.PackageUtils;
import com.alvarex.iplclient.basic.IPLLib;
import com.alvarex.iplclient.prefs.ClientPrefs;
import com.alvarex.iplclient.util.BackgroundExecutor;
import com.alvarex.iplclient.util.DebugConfig;
import com.alvarex.iplclient.util.LogUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息采集并上报
 */

public class DeviceInfoReporter {
    /**
     * Start time of the most recent collection in epoch milliseconds, -1 until the first run;
     * fillPackageInfo reads it for its elapsed-time fields.
     */
    private static long lastReportTime = -1;

    /**
     * Returns at once while the work runs on BackgroundExecutor; the task captures the Context, so
     * it must stay usable until the task runs.
     */
    public static void collectInBackground(final Context context) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                collectAndReport(context);
            }
        });
    }

    private static void fillPackageInfo(final Context context, JSONObject o) throws JSONException {
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();

        // Stays null if the package cannot be found, and then all five install and version keys
        // are left out rather than written as null.
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugConfig.DEBUG) {
                LogUtils.logException("AFInfoHelper", "not pkg", e);
            }
        }
        if (pi != null) {
            o.put("t_in", pi.firstInstallTime);
            o.put("t_lu", pi.lastUpdateTime);
            // Time from first install to this report, e.g. installed at 1,000,000 and collected at
            // 1,600,000 gives 600,000 ms.
            o.put("t_rd", lastReportTime - pi.firstInstallTime);
            o.put("pkg_vn", pi.versionName);
            o.put("pkg_vc", pi.versionCode);
        }

        ClientPrefs store = ClientPrefs.getInstance(context);
        o.put("t_cu", TimeSource.getInstance().getCurrentTime());
        // Milliseconds between the launch time IPLLib holds and the start of this collection.
        o.put("t_lltn", lastReportTime - IPLLib.getLaunchTime());
        o.put("cnt_af", store.getAfCount());
        o.put("cnt_lnch", store.getLaunchCount());
        String installer = PackageUtils.getPackageInstaller(context, pkgName);
        // An unknown installer is reported as an empty string, so the v_in key is always present.
        if (installer == null) {
            installer = "";
        }
        o.put("v_in", installer);

        o.put("v_sgn", store.getSignature());

        // ---referrer---
        if (store.hasReferrer()) {
            // The referrer and download keys are written only when ClientPrefs has them, so a
            // report can lack p_ref and p_dl.
            o.put("p_ref", store.getReferrer().getParams());
        }

        // ---download---
        if (store.hasDownloadInfo()) {
            o.put("p_dl", store.getDownloadInfo());
        }

        o.put("pkg_lc", LcService.getLc(context));
    }

    /**
     * 将json中所有非字符串类型的值，转换为字符串
     *
     * @param o JSONObject
     */
    private static void stringifyValues(JSONObject o) throws JSONException {
        // Only keys already present are rewritten below, so the key set being iterated keeps the
        // same members.
        Iterator<String> i = o.keys();

        while (i.hasNext()) {
            String key = i.next();
            Object value =  o.get(key);

            // Strings are left as they are; any other value becomes its String.valueOf text, e.g.
            // the number 28 becomes "28" and a nested object becomes its JSON text.
            if (value instanceof String) {
                continue;
            }

            o.put(key, String.valueOf(value));
        }
    }

    private static void fillSystemInfo(final Context context, JSONObject o) throws JSONException {
        o.put("e_l", BaseInfoHelper.getLocale(context));
        o.put("e_n", Locale.getDefault().getCountry());

        ClientPrefs store = ClientPrefs.getInstance(context);
        o.put("osv_in", store.getOsVersion());
        o.put("osv_tg", context.getApplicationInfo().targetSdkVersion);
        o.put("osv_n", Build.VERSION.SDK_INT);

        // ---apps---
        o.put("cnt_pkg", SystemInfo.getPackageCount(context));
        o.put("s_dm", SettingsInfo.getDevModeState(context));
        o.put("s_rt", SettingsInfo.getRootState());
        o.put("s_lgai", SettingsInfo.getLgaiState(context));
        o.put("s_inp", SettingsInfo.getInputState());

        // ---ids---
        o.put("i_ga", AdvertisingIdHelper.getId(context));
        o.put("i_a", SystemInfo.getAndroidId(context));
        o.put("i_fp", BaseInfoHelper.getFingerPrint());
        o.put("i_ei", BaseInfoHelper.getIMEI(context));
        o.put("i_si", BaseInfoHelper.getIMSI(context));
        o.put("i_sn", BaseInfoHelper.getSN(context));
    }

    private static void collectAndReport(final Context context) {
        // Set before any filling because fillPackageInfo subtracts from it, and the debug timing
        // below also measures from it.
        lastReportTime = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject();

            fillPackageInfo(context, json);
            fillSystemInfo(context, json);
            fillHardwareInfo(context, json);

            // Runs after all three fill steps, so every value sent is a string.
            stringifyValues(json);

            if (DebugConfig.DEBUG) {
                LogUtils.logFormat("AFInfoHelper", "full json: %s", json.toString());
                LogUtils.logFormat("AFInfoHelper", "Time cost: %d ms", System.currentTimeMillis() - lastReportTime);
            }
            JSONObject wrapper = new JSONObject();
            // The collected fields are sent nested under a single key rather than at the top
            // level.
            wrapper.put("ipl_afc", json);

            IPLLib.reportJson(wrapper);

            // Reached only after every fill and the reportJson call return without a
            // JSONException.
            ClientPrefs.getInstance(context).markReported();
        } catch (JSONException e) {
            if (DebugConfig.DEBUG) {
                LogUtils.logException("AFInfoHelper", "fill error", e);
            }
        }
    }

    private static void fillHardwareInfo(final Context context, JSONObject o) throws JSONException {
        // ---main---
        o.put("hw_ma", BaseInfoHelper.getManufacturer(context));
        o.put("hw_mo", BaseInfoHelper.getModel(context));

        // ---battery---
        o.put("ba_l", HardwareInfo.getBatteryLevel(context));
        o.put("ba_t", HardwareInfo.getBatteryTemperature(context));
        o.put("ba_p", HardwareInfo.getBatteryPlugged(context));

        // ---storage---
        long storageTotalBytes = HardwareInfo.getTotalStorage(context);
        // Percentage of storage in use, in integer arithmetic: 30 GB available of 120 GB total
        // gives 100 - 25 = 75.
        o.put("sto_up", 100L - (HardwareInfo.getAvailableStorage(context) * 100L / storageTotalBytes));
        // Stores the raw checkSelfPermission result, PERMISSION_GRANTED (0) or PERMISSION_DENIED
        // (-1), which stringifyValues later turns into text.
        o.put("sto_pg", ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // ---display---
        o.put("d_h", BaseInfoHelper.getHeight(context));
        o.put("d_w", BaseInfoHelper.getWidth(context));
        o.put("d_dp", BaseInfoHelper.getDpi(context));
        o.put("n_s", BaseInfoHelper.getNetworkType(context));
        o.put("t_up", HardwareInfo.getUptime(context));
    }
}
