/*
 * Channel logins are driven end to end under Robolectric, and each test checks both what reached
 * the fake backend and what the game side was told. Each test starts the main activity through
 * Launcher and re-initialises the platform SDK for one channel. It then clears Unity's recorded
 * messages, starts a login and settles the looper so queued work and backend answers run. Requests
 * are read from BackendServer.received() and game callbacks from UnityPlayer.messages() through
 * message(). Clearing messages just before login matters because message() returns the first
 * match, and an earlier answer would otherwise be read.
 */
package com.q1.sdk.abroad.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.q1.backend.BackendServer;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.unity3d.player.Launcher;
import com.unity3d.player.MyMainActivity;
import com.unity3d.player.Q1SdkHelper;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A channel sign-in reaches the server login and the game; a cancelled sign-in fails. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    @Test
    public void twV3ChannelLoginSucceeds() throws Exception {
        MyMainActivity activity = Launcher.start().get();
        // Reuses the callback from the config the launch already installed instead of passing a
        // new one, so only the channel and pay settings change.
        Q1PlatformSDK.onCreate(activity, new SdkConfig.Builder().loginType(1).payType(CommConstants.PAY_TYPE_TW_V3)
                .environment(4).callback(Q1Sdk.sharedInstance().getConfig().getCallback()).logcat(true)
                .channelType(CommConstants.CHANNEL_TW_V3).build());
        Launcher.settle();
        UnityPlayer.clearMessages();
        // Only starts the flow; nothing is answered until the settle below runs the queued tasks
        // and backend replies.
        Q1SdkHelper.loginWithPlatform(CommConstants.LOGIN_PLATFORM_TW_V3);
        Launcher.settle();

        // Keeps the last thirdlogin request seen; if none was sent, login stays null and the next
        // assertion fails with a NullPointerException rather than an assertion message.
        BackendServer.Request login = null;
        for (BackendServer.Request r : BackendServer.received()) {
            if (r.path.endsWith("thirdlogin")) login = r;
        }
        // The server login must carry this channel's user type and a non-empty third-party user
        // id.
        assertEquals("21", login.params().get("userType"));
        assertFalse(login.params().get("thirdUserId").isEmpty());
        JSONObject answer = new JSONObject(message("LoginSucceed"));
        // param1 of the game's success message must equal the SDK's current user id, and param2
        // only has to be present and non-empty.
        assertEquals(Q1SdkHelper.currentUser().getUserId(), answer.getString("param1"));
        assertFalse(answer.getString("param2").isEmpty());
    }

    @Test
    public void twLoginStartsOnceTheStartPermissionIsGranted() throws Exception {
        MyMainActivity activity = Launcher.start().get();
        // Denying INTERNET before init makes onCreate ask for it, which gives the test a request
        // to answer below.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        Q1PlatformSDK.onCreate(activity, new SdkConfig.Builder().loginType(1).environment(4)
                .callback(Q1Sdk.sharedInstance().getConfig().getCallback()).channelType(CommConstants.CHANNEL_TW).build());
        Launcher.settle();
        // Answers the SDK's own request with its request code and permission list, as the system
        // would; the login is only attempted after that grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Launcher.settle();
        UnityPlayer.clearMessages();
        Q1SdkHelper.loginWithPlatform(CommConstants.LOGIN_PLATFORM_TW);
        Launcher.settle();
        assertEquals(Q1SdkHelper.currentUser().getUserId(), new JSONObject(message("LoginSucceed")).getString("param1"));
    }

    @Test
    public void snSignOutBeforeTheUserQueryFailsTheLogin() throws Exception {
        MyMainActivity activity = Launcher.start().get();
        Q1PlatformSDK.onCreate(activity, new SdkConfig.Builder().loginType(1).environment(4)
                .callback(Q1Sdk.sharedInstance().getConfig().getCallback()).channelType(CommConstants.CHANNEL_SN).build());
        Launcher.settle();
        UnityPlayer.clearMessages();
        Q1SdkHelper.loginWithPlatform(CommConstants.LOGIN_PLATFORM_SN);
        shadowOf(Looper.getMainLooper()).runOneTask();  // the SDK login answers, the user query is queued
        ((SnLoginManagerImpl) Q1Sdk.sharedInstance().getManager(CommConstants.SN_LOGIN_MANAGER)).signOut();
        // Settling after the sign-out lets the queued user query run on a signed-out manager,
        // which must end in LoginFail with code 1002.
        Launcher.settle();
        assertEquals("1002", new JSONObject(message("LoginFail")).getString("param1"));
    }

    @Test
    public void cancelledGoogleSignInFails() throws Exception {
        // No onCreate here, so the SDK runs with the setup that Launcher already gave it.
        Launcher.start();
        UnityPlayer.clearMessages();
        Q1SdkHelper.googleLogin();
        // Hands the cancelled result to the helper directly with no data intent, standing in for
        // the sign-in screen returning.
        Q1SdkHelper.onActivityResult(GoogleSignInClient.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        Launcher.settle();
        JSONObject answer = new JSONObject(message("LoginFail"));
        assertEquals(String.valueOf(GoogleSignInClient.SIGN_IN_CANCELLED), answer.getString("param1"));
    }

    /**
     * Messages are recorded as "AndroidCallBack.<method> <payload>"; the prefix includes the
     * space, so asking for LoginFail never matches a longer method name. It returns everything
     * after the first space, so "AndroidCallBack.LoginFail {...}" gives "{...}". The first match
     * wins, and the list is included in the error when none matches.
     */
    private static String message(String method) {
        List<String> messages = UnityPlayer.messages();
        for (String m : messages) {
            if (m.startsWith("AndroidCallBack." + method + " ")) return m.substring(m.indexOf(' ') + 1);
        }
        throw new AssertionError("no " + method + " in " + messages);
    }
}
