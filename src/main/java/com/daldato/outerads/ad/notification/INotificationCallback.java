/*
 * Receives the AdResult of the video played for a notification ad.
 */
package com.daldato.outerads.ad.notification;

import com.duapps.ad.video.AdResult;

public interface INotificationCallback {
    void result(AdResult result);
}
