/*
 * Turns one NotificationData entry into a Notification and reports the outcome through a
 * NotificationAdListener. The notification's custom RemoteViews layout and its standard title and
 * text both carry the entry's title and text. The listener must be set before getRemoteView runs,
 * since both the success path and the failure path call it.
 */
package com.daldato.outerads.ad.notification;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.daldato.outerads.utils.Utils;
import com.tordazo.snakeline.R;

/**
 * Builds the notification of one entry and hands it to the listener.
 */
public class NotificationAdCardController {
    private final Context context;
    private final NotificationData data;
    private NotificationAdListener listener;

    public NotificationAdCardController(Context context, NotificationData data) {
        this.context = context;
        this.data = data;
    }

    public void setAdNotificationListener(NotificationAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns nothing. The result goes to the listener, as onSuccess with the built notification
     * or as onError(-1) when any step of building throws a RuntimeException.
     */
    public void getRemoteView() {
        Notification notification;
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_ad);
            views.setTextViewText(R.id.notification_title, data.getTitle());
            views.setTextViewText(R.id.notification_text, data.getText());
            // The builder that takes the channel id "game" is used only when both the device and
            // the app's target SDK are at O or above.
            Notification.Builder builder = Utils.isTargetBeyondO(context)
                    ? new Notification.Builder(context, "game") : new Notification.Builder(context);
            notification = builder.setSmallIcon(R.drawable.app_small_icon)
                    .setContentTitle(data.getTitle())
                    .setContentText(data.getText())
                    .setContent(views)
                    .setAutoCancel(true)
                    .build();
        } catch (RuntimeException e) {
            listener.onError(-1);
            return;
        }
        listener.onSuccess(notification);
    }
}
