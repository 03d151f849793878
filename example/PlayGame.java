/*
 * Drives the app under Robolectric as a scripted session. The test starts the report server, then
 * builds and sets up the main activity. It reads the calls file line by line, runs each line as a
 * command and settles after it. Settling drains the main looper and the background executor, then
 * prints any new notifications, started activities, the latest dialog's buttons, new log lines and
 * whether the game is finishing. Fields carry state between settle calls: notified and logged stop
 * output from repeating, dialog holds what click acts on, and finished keeps the finish message to
 * one per game instance.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.alvarex.iplclient.util.BackgroundExecutor;
import com.bellaren.baidu.ADBaidu;
import com.bellaren.baidu.BaiduAdsApp;
import com.bellaren.my.MainGame;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import reportserver.ReportServer;

/**
 * Plays Android and Unity for the app: starts it from its manifest, then runs the game's calls
 * from the file named by -Dcalls, one a line, and prints what comes back after each.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    /**
     * The application Robolectric created from the manifest; system services, broadcasts and
     * started activities are all read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notifications printed so far; add returns false for one already in the set, so settle skips
     * it.
     */
    private final Set<Notification> notified = new HashSet<>();
    /**
     * The order in which settle lists a dialog's buttons and click searches them.
     */
    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
    /**
     * Set once the finishing game has been reported; cleared when settle builds a new MainGame.
     */
    private boolean finished;
    /**
     * Index in ShadowLog's list of the next entry not yet printed.
     */
    private int logged;
    /**
     * Replaced in settle when MainGame is started again after the current one began finishing.
     */
    private ActivityController<MainGame> game;
    /**
     * The latest showing dialog that settle has seen; click acts on it, so click before any dialog
     * fails and is printed as failed.
     */
    private AlertDialog dialog;

    @BeforeClass
    public static void host() throws Exception {
        ReportServer.start();
    }

    @Test
    public void play() throws Exception {
        // setup takes the activity through create, start and resume; settle then runs what those
        // callbacks queued.
        game = Robolectric.buildActivity(MainGame.class).setup();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Everything from the first # on is cut, even inside quotes: Payment "a#b" becomes
            // Payment "a.
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // Each line is caught on its own so one bad command doesn't end the script; getCause
            // unwraps the InvocationTargetException that reflective calls throw.
            try {
                run(words(line));
            } catch (Exception e) {
                System.out.println("failed: " + (e.getCause() != null ? e.getCause() : e));
            }
            // Runs even after a failure, so output the failed line caused is still printed.
            settle();
        }
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        // A quoted run is one word without its quotes: Payment "gold pack" x gives Payment, gold
        // pack, x. Quotes can't be escaped, and a lone quote stays part of its word through the
        // second branch.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        return words;
    }

    private void run(List<String> w) throws Exception {
        // Never empty, since blank lines are skipped before run.
        String command = w.get(0);
        switch (command) {
            case "pause": game.pause(); return;
            case "resume": game.resume(); return;
            case "destroy": game.pause().stop().destroy(); return;
            case "back":
                // Only the key-down is sent, which is what MainGame.onKeyDown handles.
                game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return;
            // Fires the content intent of the notification with the latest when; fails when there
            // are none.
            case "tap": newestNotification().contentIntent.send(); return;
            case "alarm":
                AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                // The earliest pending alarm is fired at once rather than waiting for its time;
                // with none pending this fails.
                PendingIntent fired = shadowOf(alarms).getNextScheduledAlarm().operation;
                // Cancelled first so the next alarm command reaches the alarm after it.
                alarms.cancel(fired);
                app.sendBroadcast(shadowOf(fired).getSavedIntent());
                return;
            case "click":
                // The rest of the line is joined, so click Not now matches a button titled Not now
                // without quotes; every button with that text is clicked.
                String text = String.join(" ", w.subList(1, w.size()));
                for (int which : BUTTONS) {
                    Button button = dialog.getButton(which);
                    if (button != null && button.getText().toString().equals(text)) button.performClick();
                }
                return;
            case "broadcast":
                Intent intent;
                try {
                    // A loadable class name gives an explicit intent to that class; any other word
                    // is taken as an action.
                    intent = new Intent(app, Class.forName(w.get(1)));
                } catch (ClassNotFoundException e) {
                    intent = new Intent(w.get(1));
                }
                for (String extra : w.subList(2, w.size())) {
                    // Extras are key=value; a value of digits only becomes an int (level=5),
                    // anything else a string (level=-5 stays a string). A word with no = fails on
                    // kv[1], and too many digits fail in parseInt.
                    String[] kv = extra.split("=", 2);
                    if (kv[1].matches("\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    else intent.putExtra(kv[0], kv[1]);
                }
                app.sendBroadcast(intent);
                return;
            default:
                call(command, w.subList(1, w.size()));
        }
    }

    /** A call as Unity's AndroidJavaObject.Call makes it: by name and number of arguments. */
    private void call(String command, List<String> args) throws Exception {
        // BaiduAdsApp.X and ADBaidu.X go to those singletons, any other prefix to the current
        // MainGame: MainGame.SetPushText hi calls SetPushText("hi"). A command with no dot fails
        // on target[1].
        String[] target = command.split("\\.");
        Object on = target[0].equals("BaiduAdsApp") ? BaiduAdsApp.GetInstance()
                : target[0].equals("ADBaidu") ? ADBaidu.instance : MainGame.GetInstance();
        for (Method method : on.getClass().getMethods()) {
            // Public methods including inherited ones are searched; the first with the right name
            // and count is called, so overloads of equal count are not told apart.
            if (!method.getName().equals(target[1]) || method.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                String word = args.get(i);
                // Words convert to int, long, boolean or float by parameter type and stay strings
                // otherwise; Boolean.valueOf gives false for any word but true in any case.
                values[i] = type == int.class ? Integer.valueOf(word) : type == long.class ? Long.valueOf(word)
                        : type == boolean.class ? Boolean.valueOf(word) : type == float.class ? Float.valueOf(word) : word;
            }
            method.invoke(on, values);
            return;
        }
        // Also printed when the name exists with a different number of arguments.
        System.out.println("no such call: " + command + " with " + args.size() + " arguments");
    }

    private Notification newestNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Fails with none posted; of equal when values the earliest in the list is kept.
        Notification newest = all.get(0);
        for (Notification n : all) if (n.when > newest.when) newest = n;
        return newest;
    }

    /** Runs what the app queued, then prints what came back. */
    private void settle() throws Exception {
        // Three rounds of looper then executor. The executor runs one task at a time in order, so
        // the latch task runs only after work queued before it, and main-thread work that work
        // posts runs in the next round.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch drained = new CountDownLatch(1);
            BackgroundExecutor.execute(drained::countDown);
            drained.await();
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Intent started;
        // Drains every activity started since the last settle.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            String what = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            System.out.println("activity: " + what + (started.getData() != null ? " " + started.getData() : ""));
            // Implicit intents such as the market link are printed only.
            if (started.getComponent() == null) continue;
            Class<? extends Activity> activity = Class.forName(what).asSubclass(Activity.class);
            // Other activities are built and set up; a MainGame start builds a new game only when
            // the current one is finishing, and is otherwise ignored.
            if (activity != MainGame.class) {
                Robolectric.buildActivity(activity, started).setup();
            } else if (game.get().isFinishing()) {
                game = Robolectric.buildActivity(MainGame.class, started).setup();
                finished = false;
            }
        }
        AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog not seen before and still showing is printed and becomes the click target.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            List<String> buttons = new ArrayList<>();
            for (int which : BUTTONS) {
                if (dialog.getButton(which) != null) buttons.add(dialog.getButton(which).getText().toString());
            }
            System.out.println("dialog: " + String.join(" | ", buttons));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) System.out.println("log: " + logs.get(logged).tag + ": " + logs.get(logged).msg);
        // Printed once per game instance.
        if (game.get().isFinishing() && !finished) {
            finished = true;
            System.out.println("finished: " + MainGame.class.getName());
        }
    }
}
