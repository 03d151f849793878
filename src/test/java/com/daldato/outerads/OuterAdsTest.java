/*
 * Tests of the outer ads. Notification ads are gated by audience type, probability, interval and
 * rotation, and a tap plays a video for the callback. The popup opens on unlock, and refusals are
 * reported by code. The tests edit the object that ADDataPipeMgr.getSettings returns, and the
 * limit values in the outerads preferences, to steer each case.
 */
package com.daldato.outerads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.daldato.outerads.ad.notification.NotificationAdController;
import com.daldato.outerads.ad.notification.NotificationClickReceiver;
import com.daldato.outerads.ad.popup.PopupAdActivity;
import com.daldato.outerads.ad.popup.PopupAdController;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdsManager;
import com.tordazo.snakeline.GameTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import reportserver.ReportServer;

public class OuterAdsTest extends GameTest {

    private SharedPreferences limits() {
        return app.getSharedPreferences("outerads", Context.MODE_PRIVATE);
    }

    /**
     * Follows the named objects down from the settings root. For example, settings("popup",
     * "organic") gives the organic object inside popup.
     */
    private JSONObject settings(String... path) {
        JSONObject o = ADDataPipeMgr.getSettings(app);
        for (String name : path) o = o.optJSONObject(name);
        return o;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Asks for a notification ad and returns the title posted, or null. */
    private String notifyAd() {
        // Cancelling everything first means any notification found afterwards was posted by this
        // request.
        notifications().cancelAll();
        NotificationAdController.getInstance(app).loadNotifyAd();
        idle();
        Notification n = shadowOf(notifications()).getNotification(1);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void notificationAdTapPlaysTheVideoForTheCallback() throws Exception {
        List<Boolean> results = new ArrayList<>();
        NotificationAdController.getInstance(app).setCallback((AdResult r) -> results.add(r.isSuccessfulView()));
        assertEquals("Free coins are waiting", notifyAd());
        // The cached video is used up here, so the single result comes from the video that the tap
        // loads and plays.
        DuVideoAdsManager.getVideoAd(app, Constant.videoSid).playAd(app);
        idle();
        shadowOf(notifications()).getNotification(1).contentIntent.send();
        idle();
        assertEquals("loaded again, then played", List.of(true), results);
    }

    /** Waits for the threads that taps started to hold their timeouts. */
    private static void tapThreadsEnd() throws InterruptedException {
        // Tap threads are found by the thread name "no", and each must end within 5 seconds.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getName().equals("no")) continue;
            t.join(5000);
            assertFalse("tap thread still runs", t.isAlive());
        }
    }

    @Test
    public void tapWithoutACachedVideoGivesUpOnAnErrorOrAfterTenSeconds() throws Exception {
        List<Boolean> results = new ArrayList<>();
        NotificationAdController.getInstance(app).setCallback((AdResult r) -> results.add(r.isSuccessfulView()));
        DuVideoAd video = DuVideoAdsManager.getVideoAd(app, Constant.videoSid);
        // With no fill, the tap's load fails and the tap gives up without a result. The video
        // loaded after it therefore stays unplayed.
        DuAdNetwork.noFill = true;
        app.sendBroadcast(new Intent("game.notification.click"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapThreadsEnd();
        DuAdNetwork.noFill = false;
        video.load();
        idle();
        assertTrue("a video after the tap's error is not played for it", video.isAdPlayable());
        video.playAd(app);
        idle();

        // In the second case the receiver is called directly and the clock is moved past 10
        // seconds, so the tap times out before any video is played for it.
        settings("notification").put("userType", 0);
        new NotificationClickReceiver().onReceive(app, new Intent("game.notification.click"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        tapThreadsEnd();
        idle();
        assertTrue("a video after the timeout is not played", video.isAdPlayable());
        assertEquals(List.of(), results);
    }

    @Test
    public void audienceTypes() throws Exception {
        // Each case is userType, organic flag, and whether a notification shows. Type 0 showed
        // nothing for an organic user, type 1 shows only for organic users, and type 2 only for
        // non-organic users. Clearing the limits lets each case start outside the interval.
        Object[][] cases = {{0, true, false}, {1, true, true}, {1, false, false}, {2, true, false}, {2, false, true}};
        for (Object[] c : cases) {
            limits().edit().clear().putBoolean("organic", (Boolean) c[1]).commit();
            settings("notification").put("userType", c[0]);
            assertEquals("type " + c[0] + " organic " + c[1], c[2], notifyAd() != null);
        }
    }

    @Test
    public void probabilityZeroShowsNothing() throws Exception {
        settings("notification").put("probability", 0);
        assertNull(notifyAd());
    }

    @Test
    public void intervalAndRotation() {
        assertEquals("Free coins are waiting", notifyAd());
        assertNull("within the interval", notifyAd());
        // Moving no_last back by a day and a second passes the 24-hour interval. Each pass shows
        // the next entry, wrapping to the first after the second.
        limits().edit().putLong("no_last", System.currentTimeMillis() - 24 * 3600_000L - 1000).commit();
        assertEquals("Your snake is hungry", notifyAd());
        limits().edit().putLong("no_last", System.currentTimeMillis() - 24 * 3600_000L - 1000).commit();
        assertEquals("back to the first", "Free coins are waiting", notifyAd());
    }

    @Test
    public void videoTimeoutFreesTheNextTry() {
        // With no fill, the request posts nothing. After 11 seconds the pending attempt has timed
        // out, so the next request tries again and shows.
        DuAdNetwork.noFill = true;
        assertNull(notifyAd());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        DuAdNetwork.noFill = false;
        assertEquals("Free coins are waiting", notifyAd());
    }

    private String popup(String scene) throws Exception {
        // Returns the started activity's class name if one opened, else the pop_fail code of the
        // first report, else null.
        ReportServer.received.clear();
        PopupAdController.getInstance(app).loadAd(scene);
        idle();
        drain();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) return started.getComponent().getClassName();
        return ReportServer.received.isEmpty() ? null : new JSONObject(ReportServer.received.get(0)).getString("pop_fail");
    }

    @Test
    public void unlockOpensThePopupWhichCountsItsShow() {
        startGame();
        // Unlocking the screen opens the popup activity. Setting that activity up counts the first
        // show and records the day's start time.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupAdActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PopupAdActivity.class, started).setup();
        assertEquals(1, ADLimitConfigMgr.getPopShowCounts(app));
        assertTrue(System.currentTimeMillis() - ADLimitConfigMgr.getPopBeginTimeOfDay(app) < 60_000);
    }

    @Test
    public void popupRefusals() throws Exception {
        startGame();
        settings("popup", "organic").put("switch", false);
        // With the organic switch off, the popup is refused with pasf4.
        assertEquals("pasf4", popup("a"));
        settings("popup", "organic").put("switch", true).put("protectHours", 2);
        // An install made just now falls inside the 2 protected hours, so the refusal is pasf5.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        assertEquals("pasf5", popup("b"));
        settings("popup", "organic").put("protectHours", 0);
        // Three shows counted in a day that began now trigger the limit refusal pasf3.
        limits().edit().putInt("pop_count", 3).putLong("pop_begin", System.currentTimeMillis()).commit();
        assertEquals("pasf3", popup("c"));
        limits().edit().putLong("pop_begin", System.currentTimeMillis() - 24 * 3600_000L - 1000).commit();
        assertEquals("reset after a day", PopupAdActivity.class.getName(), popup("d"));
        PopupAdController.getInstance(app).loadAd("e");
        // Cancelling right after loadAd reports pasf6 together with the scene passed in.
        PopupAdController.getInstance(app).cancel();
        idle();
        drain();
        assertEquals("{\"pop_fail\":\"pasf6\",\"scene\":\"e\"}", ReportServer.received.get(ReportServer.received.size() - 1));
        // The second argument delays the load by 5,000 ms. Destroying the controller inside that
        // delay means nothing starts, even after 6 seconds.
        PopupAdController.getInstance(app).loadAd("f", 5000);
        idle();
        PopupAdController.getInstance(app).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull("destroyed before the delay ended", shadowOf(app).getNextStartedActivity());
    }
}
