package com.q1.sdk.abroad.manager.impl;

import android.content.Intent;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.util.LogUtils;

/**
 * Login with Amazon. The customer id and access token go to the signIn callback, which logs in on
 * the server; failures go to
 * it too, as Twitter's do.
 */
public class AmazonLoginManagerImpl implements LoginManager {

    private AuthorizationManager mClient;
    private String mInitMsg = "AmazonLoginManagerImpl not init";

    public AmazonLoginManagerImpl() {
        try {
            Class.forName("com.amazon.identity.auth.device.api.authorization.AuthorizationManager");
            mClient = new AuthorizationManager();
            ReportHelper.track(ReportConstants.AM_LOGIN_INIT_SUC);
        } catch (Exception e) {
            mInitMsg = e.getMessage();
            ReportHelper.track(ReportConstants.AM_LOGIN_INIT_FAIL, ParamsHelper.createParams(ReportConstants.MSG, mInitMsg));
        }
    }

    @Override
    public void signIn(final LoginCallback callback) {
        ReportHelper.track(ReportConstants.AM_LOGIN_CALLED);
        if (mClient == null) {
            onFailed(callback, 1002, mInitMsg);
            return;
        }
        ReportHelper.track(ReportConstants.AM_LAUNCH_LOGIN);
        mClient.authorize(Q1Sdk.sharedInstance().getActivity(), new AuthorizationManager.Callback() {
            @Override
            public void onSuccess(String userId, String accessToken) {
                LogUtils.d("Amazon login isSuccessful, userId = " + userId);
                LoginParams params = new LoginParams();
                params.token = accessToken;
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
        LogUtils.d("Amazon login error, code = " + code + ", msg = " + msg);
        ReportHelper.track(ReportConstants.Q1_LOGIN_FAIL, ReportHelper.getPropertiesMap(ReportConstants.PLATFORM_AM, msg, code));
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
