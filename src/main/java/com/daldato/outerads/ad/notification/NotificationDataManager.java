/*
 * Reads the notification ad entries from the outer-ads settings JSON and keeps a show counter for
 * each entry in private shared preferences. One process-wide instance holds the application
 * context, so callers can pass an activity context without it being kept.
 */
package com.daldato.outerads.ad.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldato.outerads.ADDataPipeMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The notification ad entries configured in the outer-ads settings, and how often each was shown.
 */
public class NotificationDataManager {
    private static NotificationDataManager instance;
    private final Context context;

    private NotificationDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDataManager(context);
        }
        return instance;
    }

    /**
     * Builds a fresh list in the order of notification.list. A missing notification object or a
     * missing list gives an empty list, and a missing title or text becomes an empty string.
     */
    public ArrayList<NotificationData> getNotificationData() {
        ArrayList<NotificationData> data = new ArrayList<>();
        JSONObject notification = ADDataPipeMgr.getSettings(context).optJSONObject("notification");
        JSONArray list = notification == null ? null : notification.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            data.add(new NotificationData(entry.optString("title"), entry.optString("text")));
        }
        return data;
    }

    /** Records one show of the entry. */
    public void updateNoData(NotificationData nd) {
        // Counts are keyed by title, so two entries with the same title share one counter. The
        // first show of an entry stores 1.
        SharedPreferences prefs = context.getSharedPreferences("outerads_notification", Context.MODE_PRIVATE);
        prefs.edit().putInt(nd.getTitle(), prefs.getInt(nd.getTitle(), 0) + 1).apply();
    }
}
