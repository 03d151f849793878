/*
 * Receives the built notification, or an error code when building fails.
 */
package com.daldato.outerads.ad.notification;

import android.app.Notification;

public interface NotificationAdListener {
    void onSuccess(Notification notification);

    void onError(int error);
}
