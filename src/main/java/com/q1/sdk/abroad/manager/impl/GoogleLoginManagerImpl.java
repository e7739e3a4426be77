package com.q1.sdk.abroad.manager.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.MetaConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;

/**
 * Google sign-in with the manifest's Q1_Google_Client_Id. The account id and id token go to the
 * signIn callback, which logs in on the server; failures go to
 * it too, as Twitter's do.
 */
public class GoogleLoginManagerImpl implements LoginManager {

    private GoogleSignInClient mClient;
    private int mInitCode = 1002;
    private String mInitMsg = "GoogleLoginManagerImpl not init";

    public GoogleLoginManagerImpl() {
        try {
            Class.forName("com.google.android.gms.auth.api.signin.GoogleSignInClient");
            String clientId = MetaUtils.getString(MetaConstants.KEY_GOOGLE_CLIENT_ID);
            if (TextUtils.isEmpty(clientId)) {
                mInitCode = CommConstants.CODE_GOOGLE_CLIENT_ID_NOT_FOUND;
                mInitMsg = ReportConstants.MSG_GOOGLE_CLIENT_ID_EMPTY;
            } else {
                mClient = new GoogleSignInClient(clientId);
            }
        } catch (Exception e) {
            mInitMsg = e.getMessage();
        }
        if (mClient != null) {
            ReportHelper.track(ReportConstants.GL_LOGIN_INIT_SUC);
        } else {
            ReportHelper.track(ReportConstants.GL_LOGIN_INIT_FAIL, ParamsHelper.createParams(ReportConstants.MSG, mInitMsg));
        }
    }

    @Override
    public void signIn(final LoginCallback callback) {
        ReportHelper.track(ReportConstants.GL_LOGIN_CALLED);
        if (mClient == null) {
            onFailed(callback, mInitCode, mInitMsg);
            return;
        }
        ReportHelper.track(ReportConstants.GL_LAUNCH_LOGIN);
        mClient.signIn(Q1Sdk.sharedInstance().getActivity(), new GoogleSignInClient.Callback() {
            @Override
            public void onSuccess(String userId, String idToken) {
                LogUtils.d("Google login isSuccessful, userId = " + userId);
                LoginParams params = new LoginParams();
                params.token = idToken;
                params.userId = userId;
                if (callback != null) {
                    callback.onSucceed(params);
                }
            }

            @Override
            public void onError(int code, String message) {
                onFailed(callback, code, message);
            }
        });
    }

    @Override
    public void signOut() {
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

    private void onFailed(LoginCallback callback, int code, String msg) {
        LogUtils.d("Google login error, code = " + code + ", msg = " + msg);
        ReportHelper.track(ReportConstants.Q1_LOGIN_FAIL, ReportHelper.getPropertiesMap(ReportConstants.PLATFORM_GL, msg, code));
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
