/*
 * Base for Robolectric tests that start MainGame and check the Unity messages and reports it
 * sends. The report server starts once per JVM. Each test begins with background work drained and
 * old reports dropped. It ends with the listed classes' non-final statics, the video ad map, the
 * Unity messages and the billing answers put back, so no test's state reaches the next.
 */
package com.tordazo.snakeline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alvarex.iplclient.util.BackgroundExecutor;
import com.bellaren.baidu.ADBaidu;
import com.bellaren.baidu.BaiduAdsApp;
import com.bellaren.google.util.IabHelper;
import com.bellaren.my.MainGame;
import com.daldato.outerads.ADDataPipeMgr;
import com.daldato.outerads.ad.notification.NotificationAdController;
import com.daldato.outerads.ad.notification.NotificationDataManager;
import com.daldato.outerads.ad.popup.PopupAdController;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdsManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import reportserver.ReportServer;

/** Runs the app as Android starts it, with the stand-in report server, and resets its singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    private static boolean serverStarted;
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        if (!serverStarted) ReportServer.start();
        serverStarted = true;
    }

    @Before
    public void forgetStartReport() throws Exception {
        // Drain first so that reports queued by the application's start arrive before the clear,
        // not during the test.
        drain();
        ReportServer.received.clear();
    }

    @After
    public void resetStatics() throws Exception {
        drain();
        for (Class<?> c : new Class<?>[] {ADBaidu.class, BaiduAdsApp.class, MainGame.class, NotificationAdController.class,
                NotificationDataManager.class, PopupAdController.class, ADDataPipeMgr.class, DuAdNetwork.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Field.set throws on static final fields, and instance fields have no object to
                // set here.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                Class<?> t = f.getType();
                // A static of any other primitive type would get null here and make set throw.
                f.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null);
            }
        }
        // ADS is final, so the loop skips it; clearing it makes getVideoAd build videos that have
        // no listeners.
        Field videos = DuVideoAdsManager.class.getDeclaredField("ADS");
        videos.setAccessible(true);
        ((android.util.SparseArray<?>) videos.get(null)).clear();
        UnityPlayer.messages.clear();
        IabHelper.answerForTest(IabHelper.BILLING_RESPONSE_RESULT_OK, null, IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                IabHelper.BILLING_RESPONSE_RESULT_OK);
    }

    protected ActivityController<MainGame> startGame() {
        ActivityController<MainGame> game = Robolectric.buildActivity(MainGame.class).setup();
        // Runs the tasks that start-up posted to the main looper.
        idle();
        return game;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the reports queued so far, and those that they queue, to be sent. */
    protected static void drain() throws InterruptedException {
        // The second round waits for work that the first round's tasks queued in turn.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.execute(done::countDown);
            done.await();
        }
    }

    protected static String lastUnity() {
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }
}
