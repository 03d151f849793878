/*
 * Splash ad callbacks: result code, dismissal with click flag, readiness.
 */
package com.daldato.outerads.ad.splash;

public interface ISplashCallback {
    void callback(int code);

    void splashAdDismissed(boolean adClicked);

    void onReady();
}
