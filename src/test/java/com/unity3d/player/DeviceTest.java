/*
 * Device-facing behaviour of the main activity and SDK helpers is exercised under Robolectric.
 * setUp starts the fake backend, creates MyMainActivity through its full setup and idles the main
 * looper so startup work is done before any test runs. Permission outcomes land in answers as text
 * through one shared callback, so each test compares them by string. Push, web and dialog checks
 * read Robolectric shadows rather than real system services.
 */
package com.unity3d.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.google.firebase.messaging.FirebaseMessaging;
import com.q1.backend.BackendServer;
import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.callback.PermissionCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.entity.PayParams;
import com.q1.sdk.abroad.firebase.FirebasePushManager;
import com.q1.sdk.abroad.ui.devconfig.CheckTipDialog;
import com.q1.sdk.abroad.ui.devconfig.DebugTipDialog;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.Q1SpUtils;
import com.q1.sdk.abroad.util.SpUtils;
import com.q1.sdk.abroad.webview.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Permissions, notifications, clipboard, order sign, push, web page, dev dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private MyMainActivity activity;
    private final List<String> answers = new ArrayList<>();
    /**
     * Each outcome is stored as its prefix plus the list's toString, for example
     * "granted[android.permission.CAMERA]".
     */
    private final PermissionCallback callback = new PermissionCallback() {
        @Override public void onPermissionsGranted(List<String> list) { answers.add("granted" + list); }
        @Override public void onPermissionsDenied(List<String> list) { answers.add("denied" + list); }
        @Override public void onPermissionsPermanentlyDenied(List<String> list) { answers.add("permanent" + list); }
    };

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void permissionGrantedAtOnceOrAskedWithTipAndPermanentlyDenied() {
        // With the permission already granted, the callback fires at once, with no request and no
        // idling, so the next assertion runs straight after the call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Q1SdkHelper.requestPermissions("tip", new String[]{Manifest.permission.CAMERA}, callback);
        assertEquals("[granted[android.permission.CAMERA]]", answers.toString());

        // When the permission is missing, the tip text is shown as a toast and a request goes out
        // under REQUEST_CODE_PERMISSION.
        Q1SdkHelper.requestPermissions("需要存储卡权限", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
        assertEquals("需要存储卡权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CommConstants.REQUEST_CODE_PERMISSION, request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A single denial is reported as permanently denied here; it is the second entry, after
        // the earlier grant.
        assertEquals("permanent[android.permission.WRITE_EXTERNAL_STORAGE]", answers.get(1));
    }

    @Test
    public void onceAlarmPostsNotificationAndRemoveCancels() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The id 7 is the notification id read back below, and 5 is a delay: the alarm must be
        // more than 4000 ms ahead, which allows for test run time.
        activity.AddOncePushTimer(7, "Title", "Text", 5);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 4000);
        // Firing only delivers the alarm; idling the looper lets the receiver post the
        // notification.
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", n.extras.getString(Notification.EXTRA_TEXT));

        // A second timer that is removed before it fires must leave no scheduled alarm behind.
        activity.AddOncePushTimer(8, "T", "X", 60);
        activity.RemovePushTimer(8);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void clipboardCopyAndReadBack() throws Exception {
        new AClipboardHelper().copyTextToClipboard(activity, "hello");
        assertEquals("hello", new AClipboardHelper().getTextFromClipboard());
    }

    @Test
    public void orderSignIsMd5OfFieldsAndDebugSecret() {
        PayParams params = new PayParams();
        params.orderItem = "item";
        params.orderNo = "no1";
        params.money = "1.99";
        params.userId = "u1";
        params.currencyType = "USD";
        // md5("itemno11.99u1USD12345678"), Q1_DEBUG is true in the manifest
        assertEquals("06da43e581a460aee816758e55c53cc1", Utils.orderSign(params));
        // getMd5 must give the standard lowercase hex MD5 digest.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Utils.getMd5("hello"));
    }

    @Test
    public void tokenIsSavedAndAnsweredOnFailureAndOpenPushNeedsBothExtras() throws Exception {
        final List<String> tokens = new ArrayList<>();
        // The first fetch succeeds, and the issued token is both answered and saved.
        FirebasePushManager.getInstance().getFirebaseToken(tokens::add);
        shadowOf(getMainLooper()).idle();
        assertFalse(tokens.get(0).isEmpty());
        assertEquals(tokens.get(0), Q1SpUtils.getFirebaseToken());
        Q1SpUtils.saveFirebaseToken("saved-token"); // told apart from the issued token
        // The next fetch fails, so the manager must answer with the stored token instead.
        FirebaseMessaging.failNextToken();
        FirebasePushManager.getInstance().getFirebaseToken(tokens::add);
        shadowOf(getMainLooper()).idle();
        assertEquals("saved-token", tokens.get(1));

        // Only MessageId is given, so no open_push event is recorded; with PushId as well, exactly
        // one is.
        FirebasePushManager.getInstance().getFirebasePushData(new Intent().putExtra("MessageId", "m1"));
        assertEquals(0, openPushCount());
        FirebasePushManager.getInstance().getFirebasePushData(
                new Intent().putExtra("MessageId", "m1").putExtra("PushId", "p1"));
        assertEquals(1, openPushCount());
    }

    private static int openPushCount() throws Exception {
        int count = 0;
        for (JSONObject event : ThinkingAnalyticsSDK.received()) {
            if ("open_push".equals(event.optString("#event_name"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void webActivityLoadsUrlWithSessionHeaderAndCloses() {
        // The stored session must travel as the q1-passport-session header on the page load.
        AccountUtils.saveSession("session-1");
        WebActivity.launch(activity, "https://pages.example/help", true, true);
        // The activity is built from the intent that launch() started, so it gets the same url and
        // flags.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.web_content);
        ShadowWebView shadowWeb = shadowOf(webView);
        assertEquals("https://pages.example/help", shadowWeb.getLastLoadedUrl());
        assertEquals("session-1", shadowWeb.getLastAdditionalHttpHeaders().get("q1-passport-session"));
        // The loading dialog stays up until the page-finished callback dismisses it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowWeb.getWebViewClient().onPageFinished(webView, "https://pages.example/help");
        assertFalse(loading.isShowing());
        // With activity checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. The download below therefore only passes if its handler
        // checks first or catches that.
        shadowOf(web.getApplication()).checkActivities(true);  // no app opens this download
        shadowWeb.getDownloadListener().onDownloadStart("nosuchapp://files/game.bin", "", "", "application/octet-stream", 1);
        web.findViewById(R.id.iv_close).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void devDialogsShowCheckIdAndStoredDebugFlag() {
        // The hint text must include the checkId given to the constructor, and the title button
        // must dismiss the dialog.
        CheckTipDialog check = new CheckTipDialog("abc123");
        check.show();
        assertEquals("checkId工具已开启\ncheckId：abc123", ((TextView) check.findViewById(R.id.tv_hint)).getText().toString());
        assertEquals("checkId工具", ((TextView) check.findViewById(R.id.title_text)).getText().toString());
        check.findViewById(R.id.title_close).performClick();
        assertFalse(check.isShowing());

        // The stored q1_debug flag is set before the dialog is built, so the dialog finds it on.
        SpUtils.putBoolean("q1_debug", true);
        DebugTipDialog debug = new DebugTipDialog();
        debug.show();
        assertEquals("debug工具已开启", ((TextView) debug.findViewById(R.id.tv_hint)).getText().toString());
    }
}
