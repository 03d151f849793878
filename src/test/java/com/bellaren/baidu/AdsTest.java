/*
 * Robolectric tests of the ad bridge that the Unity game calls through ShowAds with a method name,
 * a case number and a report string. Each test checks the message sent back to Unity or the state
 * of ADBaidu's interstitial, rewarded video and exit ad. Covered are video readiness and the
 * 3-second reload rule, fixed answers and the no-ads switch, interstitial shows, the rotation on
 * returns after a minute away, the back-key exit panel, release on destroy, checkpoint reports and
 * the notification video flag.
 */
package com.bellaren.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.bellaren.my.MainGame;
import com.daldato.outerads.Constant;
import com.duapps.ad.InterstitialListener;
import com.duapps.ad.base.DuAdNetwork;
import com.tordazo.snakeline.GameTest;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import reportserver.ReportServer;

public class AdsTest extends GameTest {

    /**
     * Calls the bridge the way the game does, then calls idle so posted work has run before the
     * assertions read the result.
     */
    private void showAds(String method, int caseType, String report) {
        BaiduAdsApp.GetInstance().ShowAds(method, caseType, report);
        idle();
    }

    /** Counts the presentations of the interstitial that is loaded now. */
    private List<String> watchInterstitial() {
        // The returned list grows by one entry each time onAdPresent fires on the interstitial
        // held at this moment.
        List<String> seen = new ArrayList<>();
        ADBaidu.mInterstitialAd.setInterstitialListener(new InterstitialListener() {
            public void onAdReceive() { }
            public void onAdFail(int errorCode) { }
            public void onAdDismissed() { }
            public void onAdPresent() { seen.add("present"); }
            public void onAdClicked() { }
        });
        return seen;
    }

    @Test
    public void startAndInitLoadEveryAd() {
        assertEquals("popup placement from the ad config in assets", 10086, Constant.popupSid);
        startGame();
        assertTrue(ADBaidu.mInterstitialAdIsReady);
        assertTrue(ADBaidu.mRewardedVideoAd.isAdPlayable());
        assertTrue(ADBaidu.instance.mExitSceneAd != null);
    }

    @Test
    public void videoAnswersReadyThenPlaysToTheEnd() {
        startGame();
        // Case 8 asks whether a video is ready and answers under the method name given.
        showAds("OnVideoReady", 8, "");
        assertEquals("Unity: AndroidManager.OnVideoReady(true)", lastUnity());
        // Case 7 plays the video. A complete view answers true.
        showAds("OnVideoDone", 7, "");
        assertEquals("Unity: AndroidManager.OnVideoDone(true)", lastUnity());
        // With lastTime at now, the used-up video is not reloaded, because a reload needs more
        // than 3 seconds since lastTime.
        ADBaidu.lastTime = System.currentTimeMillis();
        showAds("OnVideoReady", 8, "");
        assertEquals("used up, and no reload within 3 s", "Unity: AndroidManager.OnVideoReady(false)", lastUnity());
        idle();
        assertFalse(ADBaidu.mRewardedVideoAd.isAdPlayable());
        // 3001 ms is just past the 3-second limit, so this readiness check loads a new video.
        ADBaidu.lastTime = System.currentTimeMillis() - 3001;
        showAds("OnVideoReady", 8, "");
        assertTrue("reloaded past 3 s", ADBaidu.mRewardedVideoAd.isAdPlayable());
    }

    @Test
    public void cutShortVideoAnswersFalse() {
        startGame();
        // With cutShort set, the played video is not a successful view, so the answer is false.
        DuAdNetwork.cutShort = true;
        showAds("OnVideoDone", 7, "");
        assertEquals("Unity: AndroidManager.OnVideoDone(false)", lastUnity());
    }

    @Test
    public void fixedAnswersAndNoAds() {
        startGame();
        // Case 17 answers false and case 19 answers true, each under the given method name.
        showAds("A", 17, "");
        assertEquals("Unity: AndroidManager.A(false)", lastUnity());
        showAds("B", 19, "");
        assertEquals("Unity: AndroidManager.B(true)", lastUnity());
        // Case 18 sets the no-ads flag from the report string, "true" or "false".
        showAds("", 18, "true");
        assertTrue(ADBaidu.isNoAds);
        showAds("", 18, "false");
        assertFalse(ADBaidu.isNoAds);
    }

    @Test
    public void interstitialShowsOnlyWhenLoaded() {
        startGame();
        // lastTime is set to now so that no reload follows the show, which keeps the used-up state
        // visible.
        ADBaidu.lastTime = System.currentTimeMillis();
        List<String> seen = watchInterstitial();
        // Case 2 shows the loaded interstitial. Case 6, run afterwards, finds none ready and
        // presents nothing.
        showAds("", 2, "");
        assertEquals(1, seen.size());
        assertFalse("used up", ADBaidu.mInterstitialAdIsReady);
        showAds("", 6, "");
        assertEquals(1, seen.size());
    }

    @Test
    public void interstitialThatFailedToLoadIsNotShown() {
        // noFill is set before the start, so the first interstitial load fails.
        DuAdNetwork.noFill = true;
        startGame();
        assertFalse(ADBaidu.mInterstitialAdIsReady);
        List<String> seen = watchInterstitial();
        showAds("", 2, "");
        assertTrue(seen.isEmpty());
    }

    @Test
    public void resumeAfterAMinuteCyclesInterstitialVideoInterstitial() {
        ActivityController<MainGame> game = startGame();
        game.pause();
        game.resume();
        idle();
        assertEquals("a short pause counts nothing", 0, ADBaidu._backTimes);
        List<String> seen = watchInterstitial();
        for (int i = 1; i <= 3; i++) {
            // Each pass moves lastTime back by just over a minute, so OnResume treats the call as
            // a return after a minute away. The three returns rotate interstitial, video,
            // interstitial, and only one presentation reaches this listener.
            ADBaidu.lastTime = System.currentTimeMillis() - 60_001;
            BaiduAdsApp.GetInstance().OnResume();
            idle();
        }
        assertEquals("interstitial on the 1st and 3rd", 1, seen.size());
        assertEquals("video on the 2nd", "Unity: AndroidManager.(true)", lastUnity());
        assertEquals(0, ADBaidu._backTimes);
    }

    @Test
    public void backKeyShowsTheExitPanel() throws Exception {
        ActivityController<MainGame> game = startGame();
        // The back key opens the exit panel. Its neutral button starts a market: view intent, its
        // negative button closes the panel with the game still running, and its positive button
        // finishes the game.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        panel.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market:"));
        BaiduAdsApp.GetInstance().ShowExitPanel();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.get().isFinishing());
        BaiduAdsApp.GetInstance().ShowExitPanel();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void destroyReleasesTheAds() {
        // Destroying the activity clears the exit ad, after which ShowExitPanel shows no dialog.
        startGame().pause().stop().destroy();
        assertNull(ADBaidu.instance.mExitSceneAd);
        ShadowAlertDialog.reset();
        BaiduAdsApp.GetInstance().ShowExitPanel();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checkPointIsReported() throws Exception {
        startGame();
        // The four checkpoint arguments are reported as a JSON object with the string keys type,
        // source, remark and number, in that order.
        BaiduAdsApp.GetInstance().CheckPoint("level", "start", "3", "0");
        drain();
        assertTrue(ReportServer.received.contains("{\"type\":\"level\",\"source\":\"start\",\"remark\":\"3\",\"number\":\"0\"}"));
    }

    @Test
    public void watchedNotificationVideoSavesTheFlag() throws Exception {
        startGame();
        // Sending the content intent of notification 1 acts as the tap. The watched video then
        // sets Notify in the lock preferences.
        shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1).contentIntent.send();
        idle();
        assertTrue(app.getSharedPreferences("lock", Context.MODE_PRIVATE).getBoolean("Notify", false));
    }
}
