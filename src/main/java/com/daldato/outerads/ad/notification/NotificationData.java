/*
 * Immutable title and text of one notification ad. The title also serves as the key of its show
 * counter.
 */
package com.daldato.outerads.ad.notification;

/**
 * One configured notification ad entry.
 */
public class NotificationData {
    private final String title;
    private final String text;

    public NotificationData(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
