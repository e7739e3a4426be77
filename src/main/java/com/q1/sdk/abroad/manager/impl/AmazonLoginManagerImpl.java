/*
 * Builds an Amazon AuthorizationManager when its class is present and passes sign-in, sign-out and
 * activity results to it. The base class tracks the init outcome and guards signIn. The answers of
 * authorize are forwarded to the base's onSucceed or onFailed.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Intent;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.ReportConstants;

/**
 * Login with Amazon; the customer id and access token are what it answers.
 */
public class AmazonLoginManagerImpl extends PlatformLoginManager {

    private AuthorizationManager mClient;

    public AmazonLoginManagerImpl() {
        super(ReportConstants.PLATFORM_AM, ReportConstants.AM_LOGIN_CALLED, ReportConstants.AM_LAUNCH_LOGIN);
        try {
            // Probes for the optional library first; a missing class throws, which is caught here
            // and leaves mClient null with the exception text as the init message.
            Class.forName("com.amazon.identity.auth.device.api.authorization.AuthorizationManager");
            mClient = new AuthorizationManager();
        } catch (Exception e) {
            mInitMsg = e.getMessage();
        }
        // Runs after the build attempt, so isReady reflects its outcome.
        trackInit(ReportConstants.AM_LOGIN_INIT_SUC, ReportConstants.AM_LOGIN_INIT_FAIL);
    }

    @Override
    protected boolean isReady() {
        return mClient != null;
    }

    @Override
    protected void launch(Activity activity, final LoginCallback callback) {
        // Only reached when isReady is true, so mClient is non-null here.
        mClient.authorize(activity, new AuthorizationManager.Callback() {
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
        // Skipped when the client was never built, so without the library sign-out does nothing.
        if (mClient != null) {
            mClient.signOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same guard: results are forwarded only to a built client.
        if (mClient != null) {
            mClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
