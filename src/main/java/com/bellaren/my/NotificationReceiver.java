/*
 * One static helper writing the boolean "Notify" into the "lock" preferences, the same file
 * MainGame and Utils write.
 */
package com.bellaren.my;

import android.content.Context;

public class NotificationReceiver {

    // 通知广告视频是否看完
    public static void SaveNotify(Context context, boolean watched) {
        context.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putBoolean("Notify", watched).apply();
    }
}
