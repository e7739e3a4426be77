package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Facebook Login client (the login service is not served here): logIn answers on
 * the main looper with the Facebook user it makes and keeps for this install and an access token
 * it makes per log-in (the same one until logOut); a cancelled log-in screen (activity result
 * RC_LOGIN, RESULT_CANCELED) answers LOGIN_CANCELLED instead.
 */
public class LoginClient {
    public static final int RC_LOGIN = 64206;
    public static final int LOGIN_CANCELLED = 4201;
    private static long sNextId = 10150000000000001L;
    private static String sAccountId;
    private final String mAppId;
    private String mAccessToken;
    private Callback mPending;

    public interface Callback {
        void onSuccess(String userId, String accessToken);

        void onError(int code, String message);
    }

    public LoginClient(String appId) {
        mAppId = appId;
    }

    /**
     * The activity is not used and no log-in screen opens, unlike Facebook Login, which shows the
     * user a log-in screen before it answers.
     */
    public void logIn(Activity activity, Callback callback) {
        mPending = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPending != callback) return;
            mPending = null;
            if (sAccountId == null) sAccountId = String.valueOf(sNextId++);
            if (mAccessToken == null) mAccessToken = "EAA" + mAppId + UUID.randomUUID().toString().replace("-", "");
            callback.onSuccess(sAccountId, mAccessToken);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_LOGIN && resultCode == Activity.RESULT_CANCELED && mPending != null) {
            Callback callback = mPending;
            mPending = null;
            callback.onError(LOGIN_CANCELLED, "User canceled log in");
        }
    }

    public void logOut() {
        mAccessToken = null;
    }
}
