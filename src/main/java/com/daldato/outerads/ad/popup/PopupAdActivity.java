package com.daldato.outerads.ad.popup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.daldato.outerads.ADLimitConfigMgr;
import com.duapps.ad.DuNativeAd;
import com.tordazo.snakeline.R;

/**
 * Shows the popup's native ad and counts the show toward the day's limit.
 */
public class PopupAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_ad);
        // The controller must already hold a loaded ad, because its title and description are read
        // without a check.
        DuNativeAd ad = PopupAdController.getInstance(this).getDuNativeAd();
        ((TextView) findViewById(R.id.popup_title)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.popup_desc)).setText(ad.getShortDesc());
        findViewById(R.id.popup_close).setOnClickListener(v -> finish());

        // The first show of a day starts that day, so loadAd can reset the count after 24 hours.
        int count = ADLimitConfigMgr.getPopShowCounts(this);
        if (count == 0) {
            ADLimitConfigMgr.setPopBeginTimeOfDay(this, System.currentTimeMillis());
        }
        // Counted on every onCreate, including a recreation after a configuration change.
        ADLimitConfigMgr.setPopShowCounts(this, count + 1);
    }
}
