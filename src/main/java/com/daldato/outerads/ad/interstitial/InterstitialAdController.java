package com.daldato.outerads.ad.interstitial;

/**
 * Only used as the lock that the ad controllers' singletons are created under.
 */
public class InterstitialAdController {
}
