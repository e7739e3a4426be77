package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

/**
 * Stand-in for the Twitter Kit sign-in client (Twitter Kit is not served here): authorize answers
 * on the main looper with the Twitter user it makes and keeps for this install and a new token,
 * and makes it the active session; a cancelled authorize screen (activity result) answers a
 * failure.
 */
public class TwitterAuthClient {
    private static long sNextUserId = 1400000001L;
    private static long sUserId;
    private Callback<TwitterSession> mPending;

    public TwitterAuthClient() {
        Twitter.getConfig();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (mPending != null) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        mPending = callback;
        // Unlike Twitter Kit, no authorize screen opens. The answer comes on a later main-looper
        // turn and is skipped if cancelAuthorize ran first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPending != callback) return;
            mPending = null;
            if (sUserId == 0) sUserId = sNextUserId++;
            TwitterSession session = new TwitterSession(new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()), sUserId);
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        });
    }

    public void cancelAuthorize() {
        mPending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED && mPending != null) {
            Callback<TwitterSession> callback = mPending;
            mPending = null;
            callback.failure(new TwitterException("Authorize failed."));
        }
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        // Twitter Kit asks the API for the email, while this derives it from the user id and never
        // fails.
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>("user" + session.getUserId() + "@twitter.example")));
    }
}
