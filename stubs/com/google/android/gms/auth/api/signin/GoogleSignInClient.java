package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Google Sign-In client (the sign-in service is not served here): signIn answers
 * on the main looper with the Google account it makes and keeps for this install and an id token
 * it makes per sign-in (the same one until signOut); a cancelled sign-in screen (activity result
 * RC_SIGN_IN, RESULT_CANCELED) answers SIGN_IN_CANCELLED instead.
 */
public class GoogleSignInClient {
    public static final int RC_SIGN_IN = 9001;
    public static final int SIGN_IN_CANCELLED = 12501;
    private static long sNextId = 104000000000000001L;
    private static String sAccountId;
    private final String mClientId;
    private String mIdToken;
    private Callback mPending;

    public interface Callback {
        void onSuccess(String userId, String idToken);

        void onError(int code, String message);
    }

    public GoogleSignInClient(String serverClientId) {
        mClientId = serverClientId;
    }

    /**
     * The activity is not used and no account chooser opens, unlike the real client, whose sign-in
     * runs through the intent from getSignInIntent() and answers in the activity result.
     */
    public void signIn(Activity activity, Callback callback) {
        mPending = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPending != callback) return;
            mPending = null;
            if (sAccountId == null) sAccountId = String.valueOf(sNextId++);
            if (mIdToken == null) mIdToken = mClientId + "." + UUID.randomUUID();
            callback.onSuccess(sAccountId, mIdToken);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_CANCELED && mPending != null) {
            Callback callback = mPending;
            mPending = null;
            callback.onError(SIGN_IN_CANCELLED, "Sign in cancelled");
        }
    }

    public void signOut() {
        mIdToken = null;
    }
}
