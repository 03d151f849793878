/*
 * Hands the app's BuildConfig.DEBUG flag to the report library as a constant.
 */
package com.alvarex.iplclient.util;

import com.tordazo.snakeline.BuildConfig;

public class DebugConfig {
    public static final boolean DEBUG = BuildConfig.DEBUG;
}
