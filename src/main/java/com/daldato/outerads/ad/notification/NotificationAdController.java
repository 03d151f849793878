/*
 * Decides whether to post a rewarded-video notification and posts it. loadNotifyAd is the entry
 * point. It sets the loading flag so that only one run happens at a time, picks the interval,
 * timeout and probability for this user, and stops if notifications are off or the interval has
 * not passed. Otherwise it posts probabilityCheck to the main looper. That check rolls against the
 * probability and makes sure the video ad is playable, loading it under a timeout if needed.
 * showNotification then takes the next NotificationData in a stored rotation and has
 * NotificationAdCardController build the notification. It posts the result with a tap intent for
 * NotificationClickReceiver and saves the next rotation index.
 */
package com.daldato.outerads.ad.notification;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import com.daldato.outerads.ADDataPipeMgr;
import com.daldato.outerads.ADLimitConfigMgr;
import com.daldato.outerads.Constant;
import com.daldato.outerads.utils.Utils;
import com.duapps.ad.AdError;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.stats.c;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

public class NotificationAdController {
    private static final String TAG = "NotificationAdController";

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static NotificationAdController instance;
    private Context context;
    private Handler handler;
    /**
     * True from the start of a run in loadNotifyAd until one of its exits clears it; while true,
     * new loadNotifyAd calls return at once.
     */
    private volatile boolean loading;

    private DuVideoAd videoAd;
    /**
     * Set by timeoutRunnable and read by onAdPlayable, so a video that becomes playable after the
     * timeout is not shown.
     */
    private volatile boolean timedOut;

    private int intervalHours;
    private int timeoutMillis;
    private int probability;

    /**
     * Static and fetched lazily on the first successful post, then reused.
     */
    private static NotificationManager notificationManager;
    /**
     * Position in the NotificationData rotation, loaded from ADLimitConfigMgr before each show and
     * saved back after a successful post.
     */
    private volatile int showIndex;
    private INotificationCallback callback;

    private NotificationAdController(Context context) {
        this.context = context.getApplicationContext();

        handler = new Handler(Looper.getMainLooper());

        videoAd = DuVideoAdsManager.getVideoAd(this.context, Constant.videoSid);

        // 8.0渠道创建，通知中动画视频广告通知用
        if (Utils.isTargetBeyondO(this.context)) {
            // The channel is needed for posting on Android O and later; creating it again with the
            // same id on a later construction does not duplicate it.
            NotificationChannel channel =
                    new NotificationChannel("game", "Rewards Message", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 判断是否禁用了通知栏
     *
     * @return true开启 false禁用
     */
    private boolean isNotificationEnabled(Context context) {
        // Stays true below KitKat and whenever the reflection below fails, so only a definite
        // answer from the system counts as disabled.
        boolean isEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return manager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null; // API 19 with hidden API
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so the argument passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                isEnabled = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return isEnabled;
    }

    private Runnable probabilityCheck = new Runnable() {
        @Override
        public void run() {
            checkProbabilityAndLoad();
        }
    };

    private void checkProbabilityAndLoad() {
        // Probability 0, which out-of-audience users always get, ends the run here.
        if (probability < 1) {
            loading = false;
            return;
        }

        Random random = new Random();
        // nextInt(100) gives 0..99 and the run goes on when the value is below the probability.
        // For example, probability 30 passes 30 of the 100 values, and 100 or more always passes.
        int i = random.nextInt(100);
        LogHelper.d(TAG, "probability : " + probability + ", random : " + i);
        if (i >= probability) {
            loading = false;
            return;
        }

        // The listener stays attached until a notification is posted successfully, where it is
        // removed.
        videoAd.addListener(videoListener);
        // A video that is already playable is shown at once, with no timeout posted.
        if (!videoAd.isAdPlayable()) {
            LogHelper.d(TAG, "video is not playable , now load video");
            // Reset before the timer is posted so that a timeout from an earlier run does not
            // block this one.
            timedOut = false;
            // In milliseconds, as ADDataPipeMgr hands it on. If it fires first, a later
            // onAdPlayable only clears the loading flag.
            handler.postDelayed(timeoutRunnable, timeoutMillis);
            videoAd.load();
        } else {
            showNotification();
        }
    }

    /**
     * Runs on the main handler timeoutMillis after the load starts and frees the loading flag so a
     * later loadNotifyAd can start again.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.d(TAG, "video load timeout");
            loading = false;
            timedOut = true;
        }
    };

    /**
     * onAdError only logs, leaving the pending timeout to clear the loading flag.
     */
    private DuVideoAdListener videoListener = new DuVideoAdListener() {
        @Override
        public void onAdStart() {

        }

        @Override
        public void onAdEnd(AdResult adResult) {

        }

        @Override
        public void onAdError(AdError adError) {
            LogHelper.d(TAG, "adError " + adError.getErrorMessage());
        }

        @Override
        public void onAdPlayable() {
            LogHelper.d(TAG, "onAdPlayable mIsTimeOut : " + timedOut);
            if (!timedOut) {
                LogHelper.d(TAG, "remove timeout runnable");
                // The timer is cancelled before showing, so it cannot later mark this run as timed
                // out.
                handler.removeCallbacks(timeoutRunnable);
                showNotification();
            } else {
                LogHelper.d(TAG, "load video time out");
                loading = false;
            }
        }
    };

    private void showNotification() {
        LogHelper.d(TAG, "showNotify");
        // Held final because the success callback below uses its size to advance the index.
        final ArrayList<NotificationData> mData = NotificationDataManager.getInstance(context).getNotificationData();
        if (mData.size() == 0) {
            LogHelper.d(TAG, "mData.size() == 0");
            loading = false;
            return;
        }
        //按照数组顺序轮播
        showIndex = ADLimitConfigMgr.getNOShowIndex(context);
        // Wraps a stale stored index when the list has shrunk, e.g. stored 5 with 3 entries shows
        // entry 0.
        if (showIndex >= mData.size()) {
            showIndex = 0;
        }
        LogHelper.d(TAG, "current index : " + showIndex + ", data size : " + mData.size());
        NotificationData nd = mData.get(showIndex);
        NotificationDataManager.getInstance(context).updateNoData(nd);

        // The listener is set before getRemoteView is called at the end of this method; its
        // callbacks end the run.
        NotificationAdCardController controller = new NotificationAdCardController(context, nd);
        controller.setAdNotificationListener(new NotificationAdListener() {
            @Override
            public void onSuccess(Notification notification) {
                loading = false;
                if (null == notification) {
                    return;
                }

                Intent intent = new Intent(context, NotificationClickReceiver.class);
                intent.setAction("game.notification.click");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every
                // post.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // The fixed id 1 makes each new notification replace the previous one.
                notificationManager.notify(1, notification);

                // The show time is stored only after a real post, so the interval check in
                // loadNotifyAd counts from the last posted notification.
                ADLimitConfigMgr.setNOLastShowTime(context);
                // Advances with wrap-around: with 3 entries the index goes 0, 1, 2, 0.
                if (showIndex >= mData.size() - 1) {
                    showIndex = 0;
                } else {
                    showIndex++;
                }
                ADLimitConfigMgr.setNOShowIndex(context, showIndex);
                c.b(context);

                videoAd.removeListener(videoListener);

                LogHelper.d(TAG, "next index : " + showIndex);
            }

            @Override
            public void onError(int error) {
                loading = false;
            }
        });

        controller.getRemoteView();
    }

    /**
     * Double-checked creation; the application context of the first caller is kept.
     */
    public static NotificationAdController getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationAdController.class) {
                if (instance == null) {
                    instance = new NotificationAdController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Read by NotificationClickReceiver when a video ends; null until setCallback is called.
     */
    public INotificationCallback getCallback() {
        return callback;
    }

    public void loadNotifyAd() {
        c.a(context);

        LogHelper.d(TAG, "loadNotifyAd mLoading : " + loading);
        // Only one run at a time; the flag is cleared on each exit of that run.
        if (loading) {
            return;
        }

        loading = true;
        boolean isOrganic = ADLimitConfigMgr.isOrganicUser(context);
        int notificationUserType = ADDataPipeMgr.getNotificationUserType(context);
        // Users outside the configured audience get fixed values: a 24-hour interval, timeout
        // 10 seconds and probability 0, so nothing is shown to them.
        if ((notificationUserType == 0)
                || ((notificationUserType == 1) && !isOrganic)
                || ((notificationUserType == 2) && isOrganic)) {
            intervalHours = 24;
            timeoutMillis = 10000;
            probability = 0;
        } else {
            // The interval is in hours; it is turned into milliseconds below.
            intervalHours = ADDataPipeMgr.getNotificationIntervalTime(context);
            timeoutMillis = ADDataPipeMgr.getNotificationTimeout(context);
            probability = ADDataPipeMgr.getNotificationProbability(context);
        }

        if (!isNotificationEnabled(context)) {
            c.f(context, 0);
            loading = false;
            LogHelper.d(TAG, "app no switch 0");
            return;
        } else {
            c.f(context, 1);
        }

        //间隔时间
        long lastShowTime = ADLimitConfigMgr.getNOLastShowTime(context);
        long now = System.currentTimeMillis();
        // The long literal keeps the multiplication in long arithmetic, so large hour counts
        // cannot overflow int.
        long limit = intervalHours * 3600000L;
        // A stored time of 0 means nothing was shown yet, so there is no wait. Example: with a
        // 24-hour interval and the last show 10 hours ago, 10h minus 24h is negative, so the run
        // stops. Reaching exactly the limit also stops it.
        if (lastShowTime > 0 && now - lastShowTime - limit <= 0) {
            loading = false;
            LogHelper.d(TAG, "in intervaltime");
            return;
        }

        // The probability check and video load run on the main looper whatever thread called this;
        // the method returns with loading still true.
        handler.post(probabilityCheck);
    }

    public void setCallback(INotificationCallback callback) {
        this.callback = callback;
    }
}
