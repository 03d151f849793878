/*
 * The activity that hosts the game. onCreate stores it in a static field so Utils and callers from
 * Unity reach it through GetInstance. It forwards its lifecycle to the ad SDK and to billing,
 * sends back presses to the ad SDK's exit panel, and offers Payment and SetPushText for Unity to
 * call by name.
 */
package com.bellaren.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bellaren.baidu.BaiduAdsApp;
import com.bellaren.google.AppBilling;

public class MainGame extends Activity {

    // 开发者的更多游戏
    static final String MORE_GAMES_URL = "market://search?q=pub:Tordazo";

    /**
     * Set in onCreate and never cleared here, so after onDestroy it still refers to the old
     * activity until a new one is created.
     */
    static MainGame _instance;

    AppBilling mBilling;

    public static MainGame GetInstance() {
        return _instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        BaiduAdsApp.GetInstance().Init(this);
        mBilling = new AppBilling();
        // Each activity gets its own billing, released again in onDestroy.
        mBilling.SetUpBilling(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaiduAdsApp.GetInstance().OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaiduAdsApp.GetInstance().OnPause();
    }

    @Override
    protected void onDestroy() {
        // Ads and billing are released before super.onDestroy.
        BaiduAdsApp.GetInstance().OnDestroy();
        mBilling.OnDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaiduAdsApp.GetInstance().ShowExitPanel();
            // Consuming back keeps the activity from finishing; leaving is left to the exit panel.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees each result first; only results it reports as not handled go on to the
        // activity.
        if (!mBilling.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Unity调用: 购买道具
    public void Payment(String itemId, String payload) {
        mBilling.Payment(itemId, payload);
    }

    // Unity调用: 每日提醒的文字
    public void SetPushText(String text) {
        // Each call stores the text and resets the daily alarm to 19:00:00, replacing the previous
        // one.
        getSharedPreferences("lock", MODE_PRIVATE).edit().putString("Push", text).apply();
        new AlarmLogic().SetAlarm(this, 19, 0, 0);
    }

    public void enterMoreGame() {
        // Opens a market: link; with no app to handle it, startActivity throws.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
    }
}
