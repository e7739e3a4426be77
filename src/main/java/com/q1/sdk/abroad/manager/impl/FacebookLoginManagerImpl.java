/*
 * Looks up the Facebook app id from resources, builds a LoginClient with it and passes login,
 * logout and activity results to that client. A missing library, an unknown resource or an empty
 * value each leave the client null, so the base's signIn fails with the recorded message. The
 * answers of logIn go to the base's onSucceed or onFailed.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginClient;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;

/**
 * Facebook login with the app id in the string resource facebook_app_id; the user id and access
 * token are what it answers.
 */
public class FacebookLoginManagerImpl extends PlatformLoginManager {

    private LoginClient mClient;

    public FacebookLoginManagerImpl() {
        super(ReportConstants.PLATFORM_FB, ReportConstants.FB_LOGIN_CALLED, ReportConstants.FB_LAUNCH_LOGIN);
        try {
            // Probes for the optional library; a missing class throws and is caught below, storing
            // the exception text as the init message.
            Class.forName("com.facebook.login.LoginClient");
            Context context = Q1Sdk.sharedInstance().getContext();
            // getIdentifier returns 0 when no such string resource exists; that case is mapped to
            // null so the empty-id branch handles it.
            int id = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
            String appId = id == 0 ? null : context.getString(id);
            if (TextUtils.isEmpty(appId)) {
                // No client is built; the init code stays the base default CODE_LOGIN_FAILURE,
                // with this message.
                mInitMsg = ReportConstants.MSG_FACEBOOK_APP_ID_EMPTY;
            } else {
                mClient = new LoginClient(appId);
            }
        } catch (Exception e) {
            mInitMsg = e.getMessage();
        }
        // Runs after every branch, so the success event is tracked only when a client was actually
        // built.
        trackInit(ReportConstants.FB_LOGIN_INIT_SUC, ReportConstants.FB_LOGIN_INIT_FAIL);
    }

    @Override
    protected boolean isReady() {
        return mClient != null;
    }

    @Override
    protected void launch(Activity activity, final LoginCallback callback) {
        // Only reached when isReady is true, so mClient is non-null here.
        mClient.logIn(activity, new LoginClient.Callback() {
            @Override
            public void onSuccess(String userId, String accessToken) {
                onSucceed(callback, userId, accessToken);
            }

            @Override
            public void onError(int code, String message) {
                onFailed(callback, code, message);
            }
        });
    }

    @Override
    public void signOut() {
        // Skipped when the client was never built, so logout and result forwarding do nothing
        // then.
        if (mClient != null) {
            mClient.logOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mClient != null) {
            mClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
