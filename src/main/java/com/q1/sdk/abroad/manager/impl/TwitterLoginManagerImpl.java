/*
 * Runs Twitter sign-in for the default channel and hands the resulting token to the caller's
 * LoginCallback. The constructor calls init only for CHANNEL_DEFAULT. init checks that the Twitter
 * SDK class is present and that a consumer key and secret exist, then initializes Twitter and
 * creates the TwitterAuthClient. signIn reuses an active session if there is one and otherwise
 * starts authorization, whose outcome comes back through onActivityResult into mTwitterCallback.
 * Both paths meet in dispatchTwitterLoginSuccess, which builds LoginParams and starts an email
 * request on the side.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.Q1Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterLoginManagerImpl implements LoginManager {

    /**
     * Set on each signIn and read by both dispatch methods. An authorization failure before any
     * signIn has no receiver.
     */
    private LoginCallback mCallback;
    /**
     * Created only when init succeeds; every method that uses it sits behind the mInit gate or
     * runs from an authorize result.
     */
    private TwitterAuthClient mTwitterAuthClient;

    private Callback<TwitterSession> mTwitterCallback;

    private boolean mInit = false;

    public TwitterLoginManagerImpl() {
        // On any other channel init is skipped, mInit stays false, and every method here returns
        // without action or callback.
        if (Q1Sdk.sharedInstance().getConfig().getChannelType() != CommConstants.CHANNEL_DEFAULT) {
            LogUtils.e("非冰川平台,不初始化twitter");
            return;
        }
        init();
    }

    private void init() {

        boolean needTwitterLogin = false;
        try {
            // Probes for the Twitter SDK on the classpath. A ClassNotFoundException is reported
            // and leaves the manager inactive.
            Class.forName("com.twitter.sdk.android.core.identity.TwitterAuthClient");
            needTwitterLogin = true;
        } catch (Exception e) {
            needTwitterLogin = false;
            ReportHelper.track("twitter_login_init_fail", ParamsHelper.createParams("msg", e.getMessage()));
        }
        LogUtils.d("needTwitterLogin: " + needTwitterLogin);
        if (!needTwitterLogin) {
            mInit = false;
            return;
        }
        mTwitterCallback = new com.twitter.sdk.android.core.Callback<TwitterSession>() {

            @Override
            public void success(final Result<TwitterSession> result) {

                LogUtils.d("Twitter login isSuccessful");

                TwitterSession session = result.data;
                dispatchTwitterLoginSuccess(session);
            }

            @Override
            public void failure(TwitterException exception) {
                LogUtils.d("Twitter login error" + exception);
                // Cancels the in-progress authorization before the error is passed on.
                mTwitterAuthClient.cancelAuthorize();
                dispatchTwitterLoginError(CommConstants.CODE_LOGIN_FAILURE, exception.getMessage());
            }
        };
        final Activity activity = Q1Sdk.sharedInstance().getActivity();
        final String consumerKey = Q1Utils.TwitterConsumerKey();
        final String consumerSecret = Q1Utils.TwitterConsumerSecret();
        // Both values must be non-empty; if either is missing, Twitter is never initialized and
        // signIn does nothing.
        if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)) {
            TwitterConfig config = new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                    .debug(true)
                    .build();
            Twitter.initialize(config);

            mTwitterAuthClient = new TwitterAuthClient();

            ReportHelper.track("twitter_login_init_suc");

            mInit = true;
        } else {

            mInit = false;
            ReportHelper.track("twitter_login_init_fail", ParamsHelper.createParams("msg", "Cannot config twitter key or secret in string.xml"));

            LogUtils.d("Cannot find Twitter Consumer Key or Secret in AndroidManifest.xml");
        }
    }

    @Override
    public void signIn(LoginCallback callback) {

        if (!mInit) {
            return;
        }

        LogUtils.d("twitter login");

        // Stored before either branch, so both the cached-session path and the later authorize
        // result can reach it.
        this.mCallback = callback;
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        // An existing session skips the login screen, and its stored token and secret are reused.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            dispatchTwitterLoginSuccess(session);
        } else {

            ReportHelper.track("twitter_launch_login");

            mTwitterAuthClient.authorize(activity, mTwitterCallback);
        }
    }

    /**
     * The email request does not block login: AccountUtils saves the email whenever it arrives,
     * and a failure is only logged.
     */
    private void requestEmail(TwitterSession session) {
        if (!mInit) {
            return;
        }
        mTwitterAuthClient.requestEmail(session, new Callback<String>() {
            @Override
            public void success(Result<String> result) {
                AccountUtils.saveEmail(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                LogUtils.d("Twitter cannot get email");
            }
        });
    }

    @Override
    public void signOut() {

        if (!mInit) {
            return;
        }

        // Clearing the stored session makes the next signIn go through authorize instead of
        // reusing it.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        mTwitterAuthClient.cancelAuthorize();
    }

    /**
     * The host activity must forward results here, since TwitterAuthClient delivers the authorize
     * outcome to mTwitterCallback from this call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!mInit) {
            return;
        }

        if (mTwitterAuthClient != null)
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    private void dispatchTwitterLoginError(int errorCode, String extra) {
        if (mCallback != null) {
            mCallback.onFailed(errorCode, extra);
        }
    }

    private void dispatchTwitterLoginSuccess(TwitterSession session) {
        TwitterAuthToken authToken = session.getAuthToken();
        LoginParams params = new LoginParams();
        // For example, token "abc" and secret "xyz" become "abc|xyz", and a user id of 12345
        // becomes the string "12345".
        params.token = authToken.token + "|" + authToken.secret;
        params.userId = "" + session.getUserId();
        requestEmail(session);
        if (mCallback != null) {
            mCallback.onSucceed(params);
        }
    }

}
