package com.daldato.outerads;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The outer-ads settings, read once from assets/outerads.json. The notification ad's user type
 * is 0 for nobody, 1 for organic users, 2 for the others and any other value for everyone; its
 * timeout is in seconds there and is handed on in milliseconds. The popup has one section for
 * organic users and one for the others.
 */
public class ADDataPipeMgr {
    /**
     * One instance per process, holding the application context.
     */
    private static ADDataPipeMgr instance;
    /**
     * Cached once per process. A failed read caches an empty object, so defaults hold until the
     * process restarts.
     */
    private static JSONObject settings;

    private final Context context;

    private ADDataPipeMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ADDataPipeMgr getInstance(Context context) {
        if (instance == null) {
            instance = new ADDataPipeMgr(context);
        }
        return instance;
    }

    public static synchronized JSONObject getSettings(Context context) {
        if (settings == null) {
            try (InputStream in = context.getAssets().open("outerads.json")) {
                // The \A delimiter makes the whole stream one token. An empty file throws, which
                // is caught and gives empty settings.
                settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                settings = new JSONObject();
            }
        }
        return settings;
    }

    private static JSONObject section(Context context, String... path) {
        JSONObject o = getSettings(context);
        for (String name : path) {
            o = o.optJSONObject(name);
            if (o == null) {
                // A missing or non-object step anywhere on the path reads as empty, so every
                // getter falls back to its default.
                return new JSONObject();
            }
        }
        return o;
    }

    public static int getNotificationUserType(Context context) {
        // Missing gives 0, which means nobody.
        return section(context, "notification").optInt("userType");
    }

    public static int getNotificationIntervalTime(Context context) {
        // 24 when not set.
        return section(context, "notification").optInt("intervalHours", 24);
    }

    public static int getNotificationTimeout(Context context) {
        // For example, 10 seconds gives 10000 ms, and a missing timeout also gives 10000.
        return section(context, "notification").optInt("timeout", 10) * 1000;
    }

    public static int getNotificationProbability(Context context) {
        // 0 when not set.
        return section(context, "notification").optInt("probability");
    }

    private static JSONObject popup(Context context, boolean isOrganic) {
        // For example, popup.organic.showLimit for an organic user.
        return section(context, "popup", isOrganic ? "organic" : "other");
    }

    public boolean getPopupAdSwitch(boolean isOrganic) {
        // Off unless the section says true.
        return popup(context, isOrganic).optBoolean("switch");
    }

    public int getPopupAdProTime(boolean isOrganic) {
        // 0 when not set.
        return popup(context, isOrganic).optInt("protectHours");
    }

    public static int getPopupAdShowLimit(Context context, boolean isOrganic) {
        return popup(context, isOrganic).optInt("showLimit");
    }
}
