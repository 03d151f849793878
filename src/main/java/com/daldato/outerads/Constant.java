package com.daldato.outerads;

/**
 * Placements handed in by the ad SDK: the reward video of the notification ad and the native ad
 * of the popup.
 */
public class Constant {
    /**
     * Both stay 0 until assigned; nothing in this class sets them.
     */
    public static int videoSid;
    public static int popupSid;
}
