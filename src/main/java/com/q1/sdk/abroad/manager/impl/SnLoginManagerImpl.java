/*
 * Adapts the UserPaymentInterface of SimpleNativeAndroidSDK to LoginManager. The constructor
 * fetches that interface and starts the SDK's asynchronous init on a new thread. Only the init
 * success callback sets mInit, which gates signIn, signOut and the lifecycle pass-throughs. signIn
 * maps the configured login type to the SDK's LOGIN_TYPE and logs in, then reports success to the
 * caller. It then queries which platforms the account is linked to and sends them, with the
 * session token, to the server through HttpHelper.thirdLogin. A failure at the SDK login step
 * reaches both the caller and CallbackMgr; a failed linked-platform query reaches only
 * CallbackMgr.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import bolts.CancellationTokenSource;

import com.google.gson.Gson;
import com.q1.sdk.abroad.callback.CallbackMgr;
import com.q1.sdk.abroad.callback.DefaultLoginCallbackImpl;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.util.LogUtils;
import com.simplesdk.base.SimpleCallback;
import com.simplesdk.base.userpayment.LOGIN_TYPE;
import com.simplesdk.base.userpayment.LoginResult;
import com.simplesdk.base.userpayment.PlatformAccountInfo;
import com.simplesdk.base.userpayment.SDKCallback;
import com.simplesdk.base.userpayment.State;
import com.simplesdk.base.userpayment.UserInfoResult;
import com.simplesdk.base.userpayment.UserPaymentInterface;
import com.simplesdk.simplenativeandroidsdk.SimpleNativeAndroidSDK;

import java.util.List;

/**
 * Wraps SimpleNativeAndroidSDK login. mInit is set when sdkInit reports success, on a background
 * thread, so signIn fails with 1002 until then.
 */
public class SnLoginManagerImpl implements LoginManager {

    /**
     * Assigned in init as soon as the SDK class resolves, even if sdkInit later reports failure.
     * It stays null when the class lookup throws.
     */
    public UserPaymentInterface userPayment;
    /**
     * Written from the sdkInit callback and read from the callers' threads, hence volatile.
     */
    public volatile boolean mInit = false;

    public SnLoginManagerImpl() {
        super();
        init();
    }

    /**
     * 登录
     *
     * @param callback
     */
    @Override
    public void signIn(final LoginCallback callback) {
        Log.d("Q1Sdk", "start " + "signIn=====");
        // The callback is used here without a null check, so it must be non-null before init has
        // succeeded.
        if (!mInit) {
            Log.d("Q1Sdk", "not init,not  " + "signIn=====");
            callback.onFailed(CommConstants.CODE_LOGIN_FAILURE, "SnLoginManagerImpl:signIn, SnLoginManagerImpl not init");
            return;
        }
        try {
            LOGIN_TYPE loginType = LOGIN_TYPE.DEVICE;
            int thirdLoginType;
            int login_type;
            // Example: a config value of 2 gives FACEBOOK, thirdLoginType 1 and LOGIN_BY_FACEBOOK.
            // Any value other than 1 or 2 falls to device login with thirdLoginType 0 and
            // LOGIN_BY_SN. The default branch is what keeps both ints definitely assigned.
            switch (Q1Sdk.sharedInstance().getConfig().getLoginType()) {
                case 1:
                    loginType = LOGIN_TYPE.GOOGLE_PLAY;
                    thirdLoginType = 2;
                    login_type = CommConstants.LOGIN_BY_GOOGLE;
                    break;
                case 2:
                    loginType = LOGIN_TYPE.FACEBOOK;
                    thirdLoginType = 1;
                    login_type = CommConstants.LOGIN_BY_FACEBOOK;
                    break;
                case 0:
                default:
                    loginType = LOGIN_TYPE.DEVICE;
                    thirdLoginType = 0;
                    login_type = CommConstants.LOGIN_BY_SN;
                    break;

            }
            Log.d("Q1Sdk", "login_type is:" + login_type);
            // Copied into finals so the anonymous callbacks can capture them. finalLoginType picks
            // the login kind for DefaultLoginCallbackImpl; finalLoginTypeCall is the type code
            // CallbackMgr receives on failure.
            final int finalLoginType = login_type;
            final int finalLoginTypeCall = thirdLoginType;
            userPayment.loginWithTypeAsync(loginType, new SDKCallback<LoginResult>() {
                @Override
                public void success(LoginResult loginResult) {
                    // A null result counts as a failure for the caller only. CallbackMgr is not
                    // notified and no failure event is reported on this path.
                    if (loginResult == null) {
                        Log.d("Q1Sdk", "loginResult is null =====");
                        if (callback != null) {
                            callback.onFailed(CommConstants.CODE_LOGIN_FAILURE, "SnLoginManagerImpl:init:success, loginResult is null");
                        }
                        return;
                    }
                    final LoginParams loginParams = new LoginParams();
                    loginParams.token = loginResult.getSessionToken();
                    // The numeric game account id becomes the string user id, which both the
                    // caller and the server login use.
                    loginParams.userId = String.valueOf(loginResult.getGameAccountId());
                    Log.d("Q1Sdk", " loginParams.token =====" + (loginParams.token == null ? "null" : "***"));
                    Log.d("Q1Sdk", " loginParams.userId =====" + loginParams.userId);
                    // The caller is told about success before the bind-type query. The server
                    // login only happens if that query succeeds; else the game gets a login failure.
                    if (callback != null) {
                        callback.onSucceed(loginParams);
                    }
                    ReportHelper.track("q1_login_suc", ParamsHelper.createParams("platform", ReportConstants.PLATFORM_SN));
                    LogUtils.d("snLoginManager.signIn onSucceed:" + loginParams.userId);

                    userPayment.getUserInfoAsync(new SDKCallback<UserInfoResult>() {
                        @Override
                        public void success(UserInfoResult userInfoResult) {
                            List<PlatformAccountInfo> loginInfos = userInfoResult.getLoginInfo();
                            StringBuilder thirdBindTypes = new StringBuilder();
                            // Only linked accounts count, and only the platform names FACEBOOK,
                            // GOOGLE_PLAY and DEVICE map to a user type; other platforms are
                            // skipped. Each match appends its type followed by a comma.
                            for (PlatformAccountInfo accountInfo : loginInfos) {
                                if (accountInfo.isHasLinked()) {
                                    Log.d("Q1Sdk", " accountInfo msg: =====" + new Gson().toJson(accountInfo));
                                    if (accountInfo.getPlatform().equals("FACEBOOK")){
                                        thirdBindTypes.append(CommConstants.USER_TYPE_FACEBOOK).append(",");
                                    } else if (accountInfo.getPlatform().equals("GOOGLE_PLAY")){
                                        thirdBindTypes.append(CommConstants.USER_TYPE_GOOGLE).append(",");
                                    }else if (accountInfo.getPlatform().equals("DEVICE")){
                                        thirdBindTypes.append(CommConstants.USER_TYPE_SN).append(",");
                                    }
                                }
                            }
                            // Drops the trailing comma, so linked FACEBOOK and DEVICE accounts
                            // give the two types joined by one comma. With nothing linked, the
                            // string stays empty and the server login still runs with an empty
                            // bind list.
                            if (thirdBindTypes.length() > 0) {
                                thirdBindTypes.deleteCharAt(thirdBindTypes.length() - 1);
                            }
                            Log.d("Q1Sdk", " query third sdk bind type : =====" + thirdBindTypes);
                            // The server login always uses the SN app id and SN user type,
                            // whichever platform signed in. The actual sign-in kind travels in
                            // finalLoginType inside the callback.
                            HttpHelper.thirdLogin(CommConstants.APP_ID_SN, loginParams.token, CommConstants.USER_TYPE_SN,
                                    loginParams.userId, new DefaultLoginCallbackImpl(finalLoginType, thirdBindTypes.toString()), new CancellationTokenSource());
                        }

                        @Override
                        public void fail(State state) {
                            Log.d("Q1Sdk", " query third sdk bind type : failed,state code:" + state.getCode() + ",state msg:" + state.getMsg());
                            // The caller was already told of success, so this failure reaches only
                            // CallbackMgr, and no server login is made.
                            CallbackMgr.getInstance().onLoginFailed(CommConstants.CODE_LOGIN_FAILURE, state.getMsg(), finalLoginTypeCall, CommConstants.ERROR_FORM_SN);
                        }
                    });
                }

                @Override
                public void fail(State state) {
                    if (callback != null) {
                        callback.onFailed(CommConstants.CODE_LOGIN_FAILURE, state.getMsg());
                    }
                    // A failed SDK login reaches the caller, CallbackMgr and the failure report,
                    // and the report also carries the SDK's state code.
                    CallbackMgr.getInstance().onLoginFailed(CommConstants.CODE_LOGIN_FAILURE, state.getMsg(), finalLoginTypeCall, CommConstants.ERROR_FORM_SN);
                    ReportHelper.track("q1_login_fail", ReportHelper.getPropertiesMap(ReportConstants.PLATFORM_SN, state.getMsg(), state.getCode()));
                }
            });
        } catch (Exception e) {
            // An exception while starting login, such as one from reading the config, is printed
            // and swallowed. In that case the caller receives no callback at all.
            e.printStackTrace();
        }
    }

    @Override
    public void signOut() {
        // Before init succeeds, signOut is silently skipped. Errors from the SDK logout are only
        // printed.
        if (!mInit) {
            return;
        }
        try {
            LogUtils.e("SN signOut");
            userPayment.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void init() {
        try {
            Class.forName("com.simplesdk.simplenativeandroidsdk.SimpleNativeAndroidSDK");
            // userPayment is assigned before the thread starts, so it is already set by the time mInit
            // becomes true.
            userPayment = SimpleNativeAndroidSDK.getUserPaymentInterface();
            // sdkInit runs off the constructing thread, so the constructor returns before init
            // completes, and mInit stays false until the callback reports success. A failed init
            // only logs and leaves mInit false for good.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SimpleCallback cb = new SimpleCallback() {
                        public void callback(boolean isSuc, String resultContent) {
                            if (isSuc) {
                                Log.d("Q1Sdk", "sdk init success ======");
                                mInit = true;
                                Log.d("Q1Sdk", "mInit is======" + mInit);
                                ReportHelper.track("sn_login_init_suc");
                            } else {
                                Log.d("Q1Sdk", "sdk init failed ======");
                            }
                        }
                    };
                    // sdkInit receives whatever Activity Q1Sdk holds at the moment this thread
                    // runs.
                    SimpleNativeAndroidSDK.sdkInit(Q1Sdk.sharedInstance().getActivity(), cb);
                }
            }).start();
        } catch (Exception e) {
            // Reached when the class lookup, getUserPaymentInterface or the thread start throws. A
            // failure reported later by sdkInit itself does not produce this event.
            ReportHelper.track("sn_login_init_fail");
        }
    }

    /**
     * This passes through to userPayment and does nothing until init has finished.
     */
    public void onResume(Activity activity) {
        if (!mInit) {
            return;
        }
        try {
            userPayment.onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards to userPayment only after init has succeeded; errors are printed and swallowed.
     */
    public void onPause(Activity activity) {
        if (!mInit) {
            return;
        }
        try {
            userPayment.onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
