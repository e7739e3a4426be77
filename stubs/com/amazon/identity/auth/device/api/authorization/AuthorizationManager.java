package com.amazon.identity.auth.device.api.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Login with Amazon client (the service is not served here): authorize answers on
 * the main looper with the Amazon customer it makes and keeps for this install and an access token
 * it makes per authorization (the same one until signOut); a cancelled authorization screen
 * (activity result RC_AUTHORIZE, RESULT_CANCELED) answers AUTHORIZE_CANCELLED instead.
 */
public class AuthorizationManager {
    public static final int RC_AUTHORIZE = 0xA3A2;
    public static final int AUTHORIZE_CANCELLED = 1;
    private static int sNextId = 1;
    private static String sAccountId;
    private String mAccessToken;
    private Callback mPending;

    public interface Callback {
        void onSuccess(String userId, String accessToken);

        void onError(int code, String message);
    }

    /**
     * The activity is not used and no authorization screen opens, unlike Login with Amazon, which
     * shows the user one before answering; here the posted task alone decides the answer.
     */
    public void authorize(Activity activity, Callback callback) {
        mPending = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPending != callback) return;
            mPending = null;
            if (sAccountId == null) sAccountId = "amzn1.account." + (100000 + sNextId++);
            if (mAccessToken == null) mAccessToken = "Atza|" + UUID.randomUUID();
            callback.onSuccess(sAccountId, mAccessToken);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_AUTHORIZE && resultCode == Activity.RESULT_CANCELED && mPending != null) {
            Callback callback = mPending;
            mPending = null;
            callback.onError(AUTHORIZE_CANCELLED, "User cancelled the authorization");
        }
    }

    public void signOut() {
        mAccessToken = null;
    }
}
