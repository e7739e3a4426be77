/**
 * Part of the Unity stand-in: starts the game shell the way the Unity player does, under
 * Robolectric. It starts the backend stand-in, grants the manifest's permissions as an install
 * would, runs MyMainActivity through create, start and resume, then performs the Unity calls of the
 * calls file named on the command line, one a line ("Q1SdkHelper loginWithPlatform 3"; a class
 * outside com.unity3d.player by its full name; a callback argument is one that prints each answer;
 * "wait N" moves the clock on N seconds), and at the end pauses, stops and destroys the activity. It prints
 * what the game and the device see: UnitySendMessage lines, return values, dialogs, notifications.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q1.backend.BackendServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Launcher {
    private static final Set<Dialog> seenDialogs = new HashSet<>();
    private static final Set<Integer> seenNotifications = new HashSet<>();
    private static long waitedMs;

    public static void main(String[] args) {
        System.setProperty("calls", args.length > 0 ? args[0] : "calls.txt");
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")));
        ShadowLog.stream = System.out;
        ActivityController<MyMainActivity> controller = start();
        MyMainActivity activity = controller.get();
        report();
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            if (words.get(0).equals("wait")) {
                advance(Long.parseLong(words.get(1)));
            } else {
                Object ret = call(activity, words);
                if (ret != null) {
                    System.out.println("returned " + ret);
                }
                settle();
            }
            report();
        }
        controller.pause().stop().destroy();
        settle();
        report();
    }

    /** Starts the backend, grants the manifest's permissions and runs MyMainActivity to resumed. */
    public static ActivityController<MyMainActivity> start() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String[] requested = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(requested);
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until it and the background work that posts to it have been quiet a while. */
    public static void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 8; i++) {
            boolean idle = Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(25);
        }
    }

    /**
     * Moves the clock on, so that alarms, retries and countdowns that fall due run. The wall clock
     * is not shadowed here, so wall-clock alarms fall due against it plus the time waited.
     */
    public static void advance(long seconds) throws InterruptedException {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (long s = 0; s < seconds; s++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitedMs += 1000;
            for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(am).getScheduledAlarms()) {
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                long now = wall ? System.currentTimeMillis() + waitedMs : SystemClock.elapsedRealtime();
                if (alarm.getTriggerAtMs() <= now) {
                    Shadows.shadowOf(am).fireAlarm(alarm);
                }
            }
            settle();
        }
    }

    private static Object call(Activity activity, List<String> words) throws Exception {
        String name = words.get(0);
        Class<?> cls = Class.forName(name.contains(".") ? name : "com.unity3d.player." + name);
        List<String> args = words.subList(2, words.size());
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(words.get(1))) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            int plain = 0;
            for (Class<?> t : types) {
                plain += Context.class.isAssignableFrom(t) || t.isInterface() ? 0 : 1;
            }
            if (plain != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = Context.class.isAssignableFrom(types[i]) ? activity
                        : types[i].isInterface() ? printer(types[i]) : convert(types[i], args.get(a++));
            }
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                target = cls.isInstance(activity) ? activity : cls.getConstructor().newInstance();
            }
            return method.invoke(target, values);
        }
        throw new NoSuchMethodException(words.get(0) + "." + words.get(1) + " with " + args.size() + " arguments");
    }

    /** A callback that prints each answer it is given. */
    private static Object printer(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println(type.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
            return null;
        });
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(value);
        if (type == long.class || type == Long.class) return Long.parseLong(value);
        if (type == double.class || type == Double.class) return Double.parseDouble(value);
        if (type == float.class || type == Float.class) return Float.parseFloat(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /** Prints the dialogs and notifications that appeared since the last report. */
    private static void report() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (seenDialogs.add(dialog) && dialog.getWindow() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("dialog shown: " + dialog.getClass().getSimpleName() + " " + texts);
            }
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (seenNotifications.add(sbn.getId())) {
                Notification n = sbn.getNotification();
                System.out.println("notification posted: id=" + sbn.getId()
                        + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
