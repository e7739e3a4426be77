package com.q1.sdk.abroad.manager.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginClient;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.util.LogUtils;

/**
 * Facebook login with the app id in the string resource facebook_app_id. The user id and access
 * token go to the signIn callback, which logs in on the server; failures go to
 * it too, as Twitter's do.
 */
public class FacebookLoginManagerImpl implements LoginManager {

    private LoginClient mClient;
    private String mInitMsg = "FacebookLoginManagerImpl not init";

    public FacebookLoginManagerImpl() {
        try {
            Class.forName("com.facebook.login.LoginClient");
            Context context = Q1Sdk.sharedInstance().getContext();
            int id = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
            String appId = id == 0 ? null : context.getString(id);
            if (TextUtils.isEmpty(appId)) {
                mInitMsg = ReportConstants.MSG_FACEBOOK_APP_ID_EMPTY;
            } else {
                mClient = new LoginClient(appId);
            }
        } catch (Exception e) {
            mInitMsg = e.getMessage();
        }
        if (mClient != null) {
            ReportHelper.track(ReportConstants.FB_LOGIN_INIT_SUC);
        } else {
            ReportHelper.track(ReportConstants.FB_LOGIN_INIT_FAIL, ParamsHelper.createParams(ReportConstants.MSG, mInitMsg));
        }
    }

    @Override
    public void signIn(final LoginCallback callback) {
        ReportHelper.track(ReportConstants.FB_LOGIN_CALLED);
        if (mClient == null) {
            onFailed(callback, 1002, mInitMsg);
            return;
        }
        ReportHelper.track(ReportConstants.FB_LAUNCH_LOGIN);
        mClient.logIn(Q1Sdk.sharedInstance().getActivity(), new LoginClient.Callback() {
            @Override
            public void onSuccess(String userId, String accessToken) {
                LogUtils.d("Facebook login isSuccessful, userId = " + userId);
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
            mClient.logOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mClient != null) {
            mClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onFailed(LoginCallback callback, int code, String msg) {
        LogUtils.d("Facebook login error, code = " + code + ", msg = " + msg);
        ReportHelper.track(ReportConstants.Q1_LOGIN_FAIL, ReportHelper.getPropertiesMap(ReportConstants.PLATFORM_FB, msg, code));
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
