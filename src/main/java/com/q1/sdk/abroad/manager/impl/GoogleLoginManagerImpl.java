/*
 * Reads a Google client id from manifest meta-data, builds a GoogleSignInClient with it and passes
 * sign-in, sign-out and activity results to that client. A missing library or an empty client id
 * leaves the client null, and the base's signIn then fails with the recorded code and message. The
 * answers of signIn go to the base's onSucceed or onFailed.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.MetaConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.util.MetaUtils;

/**
 * Google sign-in with the manifest's Q1_Google_Client_Id; the account id and id token are what it
 * answers.
 */
public class GoogleLoginManagerImpl extends PlatformLoginManager {

    private GoogleSignInClient mClient;

    public GoogleLoginManagerImpl() {
        super(ReportConstants.PLATFORM_GL, ReportConstants.GL_LOGIN_CALLED, ReportConstants.GL_LAUNCH_LOGIN);
        try {
            // Probes for the optional library; a missing class throws and is caught below, storing
            // the exception text as the message.
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInClient");
            // Read through MetaUtils from the manifest; an absent entry counts as empty.
            String clientId = MetaUtils.getString(MetaConstants.KEY_GOOGLE_CLIENT_ID);
            if (TextUtils.isEmpty(clientId)) {
                // Only this case sets a specific init code; the exception case keeps the base
                // default CODE_LOGIN_FAILURE.
                mInitCode = CommConstants.CODE_GOOGLE_CLIENT_ID_NOT_FOUND;
                mInitMsg = ReportConstants.MSG_GOOGLE_CLIENT_ID_EMPTY;
            } else {
                mClient = new GoogleSignInClient(clientId);
            }
        } catch (Exception e) {
            mInitMsg = e.getMessage();
        }
        trackInit(ReportConstants.GL_LOGIN_INIT_SUC, ReportConstants.GL_LOGIN_INIT_FAIL);
    }

    @Override
    protected boolean isReady() {
        return mClient != null;
    }

    @Override
    protected void launch(Activity activity, final LoginCallback callback) {
        mClient.signIn(activity, new GoogleSignInClient.Callback() {
            @Override
            public void onSuccess(String userId, String idToken) {
                // The id token, not an access token, is what goes into LoginParams.token.
                onSucceed(callback, userId, idToken);
            }

            @Override
            public void onError(int code, String message) {
                onFailed(callback, code, message);
            }
        });
    }

    @Override
    public void signOut() {
        // Skipped when the client was never built, so sign-out and result forwarding do nothing
        // then.
        if (mClient != null) {
            mClient.signOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mClient != null) {
            mClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
