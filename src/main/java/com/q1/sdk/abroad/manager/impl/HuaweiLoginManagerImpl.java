/*
 * Builds a HUAWEI AccountAuthManager when its class is present and passes sign-in, sign-out and
 * activity results to it. The base class tracks the init outcome and guards signIn. The answers of
 * signIn are forwarded to the base's onSucceed or onFailed.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.account.AccountAuthManager;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.ReportConstants;

/**
 * HUAWEI ID sign-in; the open id and access token are what it answers.
 */
public class HuaweiLoginManagerImpl extends PlatformLoginManager {

    private AccountAuthManager mClient;

    public HuaweiLoginManagerImpl() {
        super(ReportConstants.PLATFORM_HW, ReportConstants.HW_LOGIN_CALLED, ReportConstants.HW_LAUNCH_LOGIN);
        try {
            // Probes for the optional library; a missing class throws, which is caught here and
            // leaves mClient null.
            Class.forName("com.huawei.hms.support.account.AccountAuthManager");
            mClient = new AccountAuthManager();
        } catch (Exception e) {
            mInitMsg = e.getMessage();
        }
        // Runs after the build attempt, so isReady reflects its outcome.
        trackInit(ReportConstants.HW_LOGIN_INIT_SUC, ReportConstants.HW_LOGIN_INIT_FAIL);
    }

    @Override
    protected boolean isReady() {
        return mClient != null;
    }

    @Override
    protected void launch(Activity activity, final LoginCallback callback) {
        // Only reached when isReady is true, so mClient is non-null here.
        mClient.signIn(activity, new AccountAuthManager.Callback() {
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
