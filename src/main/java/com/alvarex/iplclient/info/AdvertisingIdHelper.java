package com.alvarex.iplclient.info;

import android.content.Context;

public class AdvertisingIdHelper {
    /**
     * Google Play services' advertising id, looked up by reflection so that the app runs without
     * them; "" where the device has none. Call it off the main thread.
     */
    public static String getId(Context context) {
        // Any failure gives the same "" as a missing id, so callers can't tell the two apart.
        try {
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
