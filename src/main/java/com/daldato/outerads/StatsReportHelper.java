package com.daldato.outerads;

import android.content.Context;

import com.alvarex.iplclient.basic.IPLLib;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReportHelper {

    /** Reports why a popup ad did not open: pasf1 to pasf6, with the scene that asked for it. */
    public static void reportPopAdFailedReason(Context context, String code, String scene) {
        try {
            // Sent as one flat object, for example {"pop_fail":"pasf6","scene":"e"}, which the
            // popup test expects.
            IPLLib.reportJson(new JSONObject().put("pop_fail", code).put("scene", scene));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
