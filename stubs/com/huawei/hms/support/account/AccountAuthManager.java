package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the HUAWEI Account Kit client (HMS Core is not served here): signIn answers on the
 * main looper with the HUAWEI ID (open id) it makes and keeps for this install and an access token
 * it makes per sign-in (the same one until signOut); a cancelled sign-in screen (activity result
 * RC_SIGN_IN, RESULT_CANCELED) answers SIGN_IN_CANCELLED instead.
 */
public class AccountAuthManager {
    public static final int RC_SIGN_IN = 8888;
    public static final int SIGN_IN_CANCELLED = 2012;
    private static int sNextId = 1;
    private static String sAccountId;
    private String mAccessToken;
    private Callback mPending;

    public interface Callback {
        void onSuccess(String userId, String accessToken);

        void onError(int code, String message);
    }

    /**
     * The activity is not used and no sign-in screen opens, unlike HUAWEI Account Kit, which shows
     * the user a HUAWEI ID sign-in screen before it answers.
     */
    public void signIn(Activity activity, Callback callback) {
        mPending = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPending != callback) return;
            mPending = null;
            if (sAccountId == null) sAccountId = "hw-openid-" + sNextId++;
            if (mAccessToken == null) mAccessToken = "hwat." + UUID.randomUUID();
            callback.onSuccess(sAccountId, mAccessToken);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_CANCELED && mPending != null) {
            Callback callback = mPending;
            mPending = null;
            callback.onError(SIGN_IN_CANCELLED, "User cancelled the HUAWEI ID sign-in");
        }
    }

    public void signOut() {
        mAccessToken = null;
    }
}
