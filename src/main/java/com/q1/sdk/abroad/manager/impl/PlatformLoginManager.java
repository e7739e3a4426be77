/*
 * Template for vendor sign-ins: a subclass constructor calls the base constructor, tries to build
 * its client, then calls trackInit. signIn checks isReady and either fails with the stored init
 * code and message or calls launch. The subclass's launch answers feed onSucceed, which packs the
 * user id and token into LoginParams, or onFailed, which also tracks Q1_LOGIN_FAIL.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;

import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.util.LogUtils;

/**
 * What the Google, Facebook, HUAWEI and Amazon sign-ins share. Each builds its vendor client and
 * launches it; the user id and token go to the signIn callback, which logs in on the server, and
 * failures go to it too, as Twitter's do. Until the client is built, signIn fails with the init
 * code and message.
 */
abstract class PlatformLoginManager implements LoginManager {

    /**
     * Only used as a label: logged, and passed on to ReportHelper.getPropertiesMap on failure.
     */
    private final Object mPlatform;
    private final String mCalledEvent;
    private final String mLaunchEvent;
    /**
     * Stays at this default unless a subclass sets a more specific code, as Google does when its
     * client id is missing.
     */
    protected int mInitCode = CommConstants.CODE_LOGIN_FAILURE;
    /**
     * getClass() gives the runtime subclass, e.g. "GoogleLoginManagerImpl not init"; subclasses
     * replace it when init fails, and an exception without a message sets it to null.
     */
    protected String mInitMsg = getClass().getSimpleName() + " not init";

    PlatformLoginManager(Object platform, String calledEvent, String launchEvent) {
        mPlatform = platform;
        mCalledEvent = calledEvent;
        mLaunchEvent = launchEvent;
    }

    /** Whether the vendor client was built. */
    protected abstract boolean isReady();

    /** Starts the vendor sign-in; its answer goes to onSucceed or onFailed. */
    protected abstract void launch(Activity activity, LoginCallback callback);

    /** Tracks the init result, once the constructor has tried to build the client. */
    protected void trackInit(String sucEvent, String failEvent) {
        if (isReady()) {
            ReportHelper.track(sucEvent);
        } else {
            ReportHelper.track(failEvent, ParamsHelper.createParams(ReportConstants.MSG, mInitMsg));
        }
    }

    @Override
    public void signIn(LoginCallback callback) {
        // Tracked before the readiness check, so it counts every attempt, while the launch event
        // counts only those that reached the vendor.
        ReportHelper.track(mCalledEvent);
        if (!isReady()) {
            // An init failure is reported through the same onFailed path as vendor errors, so
            // callers see a single failure shape.
            onFailed(callback, mInitCode, mInitMsg);
            return;
        }
        ReportHelper.track(mLaunchEvent);
        // The current SDK activity is read at call time, not at construction.
        launch(Q1Sdk.sharedInstance().getActivity(), callback);
    }

    protected void onSucceed(LoginCallback callback, String userId, String token) {
        LogUtils.d(mPlatform + " login isSuccessful, userId = " + userId);
        LoginParams params = new LoginParams();
        params.token = token;
        params.userId = userId;
        // A null callback is allowed; the result is then only logged.
        if (callback != null) {
            callback.onSucceed(params);
        }
    }

    protected void onFailed(LoginCallback callback, int code, String msg) {
        LogUtils.d(mPlatform + " login error, code = " + code + ", msg = " + msg);
        // Tracked for init failures and vendor errors alike, before the callback runs.
        ReportHelper.track(ReportConstants.Q1_LOGIN_FAIL, ReportHelper.getPropertiesMap(mPlatform, msg, code));
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
