/*
 * On process start, before any activity is created, sets up the install time tracker, the report
 * library and the ad SDK in that order.
 */
package com.bellaren.my;

import android.app.Application;

import com.alvarex.iplclient.basic.IPLLib;
import com.bellaren.baidu.BaiduAdsApp;
import com.install.time.InstallTimeTracker;

public class MainApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        InstallTimeTracker.getInstance().init(this);
        IPLLib.init(this);
        BaiduAdsApp.GetInstance().onCreate(this, this);
    }
}
