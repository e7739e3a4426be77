/*
 * Drives one login attempt in two stages. A platform sign-in arrives through onSucceed or
 * onFailed, and onSucceed posts its token to HttpHelper.thirdLogin with this object as the answer
 * callback, so the server's reply comes back through onSuccess or onError. Every failure at either
 * stage ends in CallbackMgr.onLoginFailed. On success the account is saved through AccountUtils
 * before the game is told.
 */
package com.q1.sdk.abroad.callback;

import android.text.TextUtils;

import bolts.CancellationTokenSource;

import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.entity.LoginResult;
import com.q1.sdk.abroad.entity.UserInfo;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.report.Reporter;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Login callback of one login type (CommConstants.LOGIN_BY_*). As a LoginCallback it takes a
 * platform sign-in and logs it in on the server (thirdLogin with the type's USER_TYPE_*), or
 * reports the sign-in failure. As a RequestCallback it takes the server's answer: saves the account
 * and hands the LoginResult to CallbackMgr. userTypes (comma-separated, may be empty) are user types
 * a channel reports as bound; they join the server's list.
 */
public class DefaultLoginCallbackImpl extends DefaultRequestCallback<UserInfo> implements LoginCallback {
    /** USER_TYPE_* by LOGIN_BY_* (null: no third login of its own). */
    private static final String[] USER_TYPES = {null, CommConstants.USER_TYPE_GOOGLE, CommConstants.USER_TYPE_FACEBOOK,
            null, null, CommConstants.USER_TYPE_HUAWEI, CommConstants.USER_TYPE_AMAZON, CommConstants.USER_TYPE_AW,
            CommConstants.USER_TYPE_SN, CommConstants.USER_TYPE_TW, CommConstants.USER_TYPE_SH,
            CommConstants.USER_TYPE_TWITTER, CommConstants.USER_TYPE_TW_V3};
    /** ERROR_FORM_* of a platform sign-in failure by LOGIN_BY_*. */
    private static final int[] ERROR_FORMS = {CommConstants.ERROR_FORM_Q1, CommConstants.ERROR_FORM_GOOGLE,
            CommConstants.ERROR_FORM_FACEBOOK, CommConstants.ERROR_FORM_Q1, CommConstants.ERROR_FORM_Q1,
            CommConstants.ERROR_FORM_HUAWEI, CommConstants.ERROR_FORM_AMAZON, CommConstants.ERROR_FORM_AW,
            CommConstants.ERROR_FORM_SN, CommConstants.ERROR_FORM_TW, CommConstants.ERROR_FORM_SH,
            CommConstants.ERROR_FORM_TWITTER, CommConstants.ERROR_FORM_TW_V3};

    /** The LOGIN_PLATFORM_* being logged in, saved as the latest platform on success. */
    private static int sLoginPlatform;

    /**
     * Indexes USER_TYPES and ERROR_FORMS; values outside them fall back to null and ERROR_FORM_Q1.
     */
    private final int mLoginType;
    private final String mUserTypes;

    public DefaultLoginCallbackImpl(int loginType, String userTypes) {
        mLoginType = loginType;
        mUserTypes = userTypes;
    }

    /**
     * Static, so the value applies to whichever instance answers next; a value of 0 or below is
     * never saved.
     */
    public static void setLoginPlatform(int platform) {
        sLoginPlatform = platform;
    }

    /**
     * Returns null for indexes 0, 3 and 4 and for anything out of range, for example -1 or 13,
     * which makes onSucceed fail.
     */
    public static String userTypeOf(int loginType) {
        return loginType >= 0 && loginType < USER_TYPES.length ? USER_TYPES[loginType] : null;
    }

    public static int errorFormOf(int loginType) {
        return loginType >= 0 && loginType < ERROR_FORMS.length ? ERROR_FORMS[loginType] : CommConstants.ERROR_FORM_Q1;
    }

    @Override
    public void onSucceed(LoginParams params) {
        String userType = userTypeOf(mLoginType);
        // A type without its own user type, a null params or an empty token all end as
        // CODE_LOGIN_FAILURE, reported with the type's platform error form.
        if (userType == null || params == null || TextUtils.isEmpty(params.token)) {
            onFailed(CommConstants.CODE_LOGIN_FAILURE, "No platform account to log in (login type " + mLoginType + ")");
            return;
        }
        // Huawei and Amazon logins use their fixed app ids; every other type uses the app id from
        // Q1Sdk's Configuration.
        String appId = mLoginType == CommConstants.LOGIN_BY_HUAWEI ? CommConstants.APP_ID_HUAWEI
                : mLoginType == CommConstants.LOGIN_BY_AMAZON ? CommConstants.APP_ID_AMAZON
                : Q1Sdk.sharedInstance().getConfiguration().getAppId();
        HttpHelper.thirdLogin(appId, params.token, userType, params.userId, this, new CancellationTokenSource());
    }

    @Override
    public void onFailed(int code, String message) {
        // Platform sign-in failures carry the platform's error form, unlike the server failures in
        // onError.
        CallbackMgr.getInstance().onLoginFailed(code, message, mLoginType, errorFormOf(mLoginType));
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        // An answer missing the user id or the session is treated as a server refusal, and nothing
        // is saved.
        if (TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getSession())) {
            onError(CommConstants.CODE_LOGIN_FAILURE, "The server answered no account");
            return;
        }
        if (!TextUtils.isEmpty(mUserTypes)) {
            Set<String> types = new LinkedHashSet<>();
            // Example: a server list "2,1" and mUserTypes "1, 5" split into "2","1","1"," 5".
            // Trimming and the LinkedHashSet keep the first order and drop the repeat, giving
            // "2,1,5". An empty server list adds only an empty piece, which is skipped.
            for (String type : (userInfo.getUserTypeList() + "," + mUserTypes).split(",")) {
                if (!TextUtils.isEmpty(type.trim())) {
                    types.add(type.trim());
                }
            }
            userInfo.setUserTypeList(TextUtils.join(",", types));
        }
        // Saved before the game's callback, so the game already finds the account in AccountUtils
        // when it is told.
        saveAccount(userInfo);
        if (sLoginPlatform > 0) {
            AccountUtils.saveLatestLoginPlatform(sLoginPlatform);
        }
        LogUtils.d("login succeeded, userId = " + userInfo.getUserId() + ", loginType = " + mLoginType);
        Reporter.getInstance().trackSdkLogin(new EventParams.Builder().userId(userInfo.getUserId())
                .extra("loginType=" + mLoginType).build());
        ReportHelper.login(userInfo.getUserId());
        ReportHelper.track(ReportConstants.Q1_USER_LOGIN_SUC, ParamsHelper.createParams(ReportConstants.LOGINTYPE, mLoginType));

        LoginResult loginResult = new LoginResult();
        loginResult.setResult(CommConstants.CODE_SUCCESS);
        loginResult.setMessage("ok");
        loginResult.setUserInfo(userInfo);
        CallbackMgr.getInstance().onLoginCallback(loginResult);
    }

    /**
     * The server refused the login.
     */
    @Override
    public void onError(int code, String message) {
        // Overrides the logging-only onError of DefaultRequestCallback so that server refusals
        // reach the game, always with ERROR_FORM_Q1.
        CallbackMgr.getInstance().onLoginFailed(code, message, mLoginType, CommConstants.ERROR_FORM_Q1);
    }

    /**
     * Keeps the account the server answered: user id, session, refresh token, open info and its
     * user type list (a missing refresh token keeps the saved one).
     */
    public static void saveAccount(UserInfo userInfo) {
        AccountUtils.saveUserId(userInfo.getUserId());
        AccountUtils.saveSession(userInfo.getSession());
        // An empty refresh token in the answer leaves the stored one untouched; user id and
        // session are written even when empty.
        if (!TextUtils.isEmpty(userInfo.getRefreshToken())) {
            AccountUtils.saveRefreshToken(userInfo.getRefreshToken());
        }
        // Stores openInfo together with the user type list read from it, which onSuccess may have
        // just merged.
        AccountUtils.saveOpenInfo(userInfo.getOpenInfo(), userInfo.getUserTypeList());
    }
}
