/*
 * Records the launch and posts JSON reports over HTTP to the address in the report_url string
 * resource. init stores the application context and launch time in static fields, counts the
 * launch and starts the device report. It has to run before reportJson, which reads the resource
 * through the stored context. Sending runs on the BackgroundExecutor's single thread, so reports
 * go out one at a time in the order they were queued.
 */
package com.alvarex.iplclient.basic;

import android.content.Context;

import com.alvarex.iplclient.info.DeviceInfoReporter;
import com.alvarex.iplclient.prefs.ClientPrefs;
import com.alvarex.iplclient.util.BackgroundExecutor;
import com.alvarex.iplclient.util.LogUtils;
import com.tordazo.snakeline.R;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the app's reports to the report server named by the report_url resource.
 */
public class IPLLib {
    /**
     * The application context, so no activity is held by this static.
     */
    private static Context sContext;
    /**
     * Wall-clock milliseconds at init; 0 before init.
     */
    private static long sLaunchTime;

    /**
     * Called once at the app's start: records the launch and sends the device report.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sLaunchTime = System.currentTimeMillis();
        // countLaunch commits on the calling thread, before the device report is queued.
        ClientPrefs.getInstance(sContext).countLaunch();
        DeviceInfoReporter.collectInBackground(sContext);
    }

    public static long getLaunchTime() {
        return sLaunchTime;
    }

    /**
     * POSTs the JSON text on the background executor; a failure is only logged.
     */
    public static void reportJson(JSONObject json) {
        // Address and body are read before queuing, so the report holds the JSON as it was when
        // reportJson was called.
        final String address = sContext.getString(R.string.report_url);
        final byte[] body = json.toString().getBytes();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // A connect or read longer than 10 seconds throws an IOException, which is
                    // logged like any other failure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Having output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    // Waits for the reply; any code but 200, including other 2xx codes, is logged
                    // as refused.
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code != HttpURLConnection.HTTP_OK) {
                        LogUtils.logFormat("IPLLib", "report refused: %d", code);
                    }
                } catch (IOException e) {
                    LogUtils.logException("IPLLib", "report failed", e);
                }
            }
        });
    }
}
