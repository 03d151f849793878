// Stand-in for the DU ad SDK, which no registry here serves.
package com.duapps.ad;

public interface InterstitialListener {
    void onAdReceive();

    void onAdFail(int errorCode);

    void onAdDismissed();

    void onAdPresent();

    void onAdClicked();
}
