/*
 * Exercises login flows end to end against the local fake backend. Each test starts the sample
 * activity, clears recorded backend requests, runs a game-side call and reads the messages sent
 * toward Unity. run clears earlier messages and lets Launcher.settle drain pending work, so its
 * result holds only that call's messages. param parses the JSON payload of the first message for a
 * callback method, and count tallies backend requests by path suffix.
 */
package com.q1.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.q1.backend.BackendServer;
import com.q1.sdk.abroad.callback.Callback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.BindingResult;
import com.q1.sdk.abroad.entity.LoginResult;
import com.q1.sdk.abroad.entity.UserInfo;
import com.q1.sdk.abroad.util.AccountUtils;
import com.unity3d.player.Launcher;
import com.unity3d.player.MyMainActivity;
import com.unity3d.player.Q1SdkHelper;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest login, saved session, binding, logout, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The activity started for this test. Binding is called on it directly.
     */
    private MyMainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Launcher.start().get();
        // Clears requests made during start-up, so counts in each test begin at zero.
        BackendServer.clear();
    }

    /** Runs a game call and answers the Unity messages it produced. */
    private static List<String> run(Runnable call) throws Exception {
        UnityPlayer.clearMessages();
        call.run();
        Launcher.settle();
        // Messages from asynchronous work that is still pending after settle would be missed here.
        return UnityPlayer.messages();
    }

    private static JSONObject param(List<String> messages, String method) throws Exception {
        for (String m : messages) {
            // Messages look like "AndroidCallBack.<method> <json>". The payload starts after the
            // first space.
            if (m.startsWith("AndroidCallBack." + method + " ")) return new JSONObject(m.substring(m.indexOf(' ') + 1));
        }
        throw new AssertionError("no " + method + " in " + messages);
    }

    private static int count(String pathEnd) {
        int n = 0;
        for (BackendServer.Request r : BackendServer.received()) {
            // Matches by suffix, so "guestbind" counts requests whatever the path prefix.
            if (r.path.endsWith(pathEnd)) n++;
        }
        return n;
    }

    @Test
    public void guestLoginSessionBindingLogout() throws Exception {
        JSONObject guest = param(run(() -> Q1SdkHelper.loginWithPlatform(CommConstants.LOGIN_PLATFORM_GUEST)), "LoginSucceed");
        assertEquals(AccountUtils.getUserId(), guest.getString("param1"));
        // A fresh guest reports "0" as param3. After the Google bind the same account reports "2".
        assertEquals("0", guest.getString("param3"));

        JSONObject auto = param(run(Q1SdkHelper::autoLogin), "LoginSucceed");
        assertEquals(guest.getString("param1"), auto.getString("param1"));
        // Auto login keeps param1, the user id, but param2 differs from the first login.
        assertNotEquals(guest.getString("param2"), auto.getString("param2"));

        List<String> bind = run(() -> activity.binding(CommConstants.BINDING_PLATFORM_GOOGLE));
        // The bind answers BindSucceed with 2, and exactly one guestbind request reached the
        // backend.
        assertTrue(bind.toString(), bind.contains("AndroidCallBack.BindSucceed 2"));
        assertEquals(1, count("guestbind"));

        // the bound Google account logs in to the guest's account
        JSONObject google = param(run(Q1SdkHelper::googleLogin), "LoginSucceed");
        assertEquals(guest.getString("param1"), google.getString("param1"));
        assertEquals("2", google.getString("param3"));

        // Logout clears the current user but keeps the latest login platform, which the next
        // autoLogin falls back on.
        run(Q1SdkHelper::logout);
        assertNull(Q1SdkHelper.currentUser());
        assertEquals(CommConstants.LOGIN_PLATFORM_GOOGLE, Q1SdkHelper.getLatestLoginPlatform());
        // no saved session: autoLogin logs in with the latest platform
        assertEquals(guest.getString("param1"), param(run(Q1SdkHelper::autoLogin), "LoginSucceed").getString("param1"));
    }

    @Test
    public void userWithoutTypeListGetsPaystateZero() throws Exception {
        // Builds a user whose openInfo is an empty JSON object and feeds it straight to the game
        // callback, without any backend call.
        UserInfo user = new UserInfo();
        user.setUserId("100077");
        user.setSession("session-77");
        user.setOpenInfo("{}");
        LoginResult login = new LoginResult();
        login.setUserInfo(user);
        BindingResult bind = new BindingResult();
        bind.setUserInfo(user);
        Callback game = Q1Sdk.sharedInstance().getConfig().getCallback();
        List<String> messages = run(() -> {
            game.onLoginCallback(login);
            game.onBindingCallback(bind);
        });
        assertEquals("0", param(messages, "LoginSucceed").getString("param3"));
        // Binding reports 0 for the same user, matching the login's param3.
        assertTrue(messages.contains("AndroidCallBack.BindSucceed 0"));
    }

    @Test
    public void refusedSessionFallsBackToLatestPlatform() throws Exception {
        String userId = param(run(() -> Q1SdkHelper.loginWithPlatform(CommConstants.LOGIN_PLATFORM_GUEST)), "LoginSucceed").getString("param1");
        // Replaces the saved refresh token with one the backend does not know, so autoLogin's
        // refresh is refused.
        AccountUtils.saveRefreshToken("stale-token");
        // The fallback login must land on the same guest account as before.
        assertEquals(userId, param(run(Q1SdkHelper::autoLogin), "LoginSucceed").getString("param1"));
        // the server refused the refresh, so the guest logged in again
        assertEquals(2, count("guestlogin"));
    }

    @Test
    public void bindingWithoutUserFails() throws Exception {
        // No login happened in this test, so binding answers BindFail with the not-logged-in code.
        assertTrue(run(() -> activity.binding(CommConstants.BINDING_PLATFORM_GOOGLE))
                .contains("AndroidCallBack.BindFail " + CommConstants.CODE_BINDING_USER_NOT_LOGGED_IN_ERROR));
    }

    @Test
    public void platformWithoutManagerFails() throws Exception {
        // LOGIN_PLATFORM_AW has no login manager, so the call answers LoginFail with
        // CODE_LOGIN_FAILURE as param1.
        JSONObject fail = param(run(() -> Q1SdkHelper.loginWithPlatform(CommConstants.LOGIN_PLATFORM_AW)), "LoginFail");
        assertEquals(String.valueOf(CommConstants.CODE_LOGIN_FAILURE), fail.getString("param1"));
    }
}
