/*
 * Connects this SDK's login and pay flow to the external API singleton for the TW V3 channel. The
 * constructor runs init, which loads the API class and starts a permission check. When permissions
 * are granted and the API is not yet initialized, init registers one listener that turns the API's
 * login, logout, pay and bind events into calls on this class. Login results go through onSucceed
 * to HttpHelper.thirdLogin, or through onFailed to CallbackMgr, and pay codes go to the onPay
 * helpers. mInit gates the entry points: signIn reports a failure, and the lifecycle, UI and
 * account methods return silently until init has finished without an exception.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import bolts.CancellationTokenSource;

import com.happyhour.mobilesdk.API;
import com.happyhour.mobilesdk.haiwai.HhCallBack;
import com.happyhour.mobilesdk.net.status.TwUserInfo;
import com.happyhour.mobilesdk.permission.PermissionApply;
import com.happyhour.mobilesdk.permission.PermissionCallBack;
import com.q1.sdk.abroad.callback.CallbackMgr;
import com.q1.sdk.abroad.callback.DefaultLoginCallbackImpl;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.callback.PaymentCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.BindingResult;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.entity.PaymentResult;
import com.q1.sdk.abroad.entity.UserInfo;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;

/**
 * Implements LoginCallback itself, so the API listener sends outcomes through this object's own
 * onSucceed and onFailed rather than through the callback passed to signIn.
 */
public class TwV3LoginManagerImpl implements LoginManager, LoginCallback {

    /**
     * Set true at the end of init and again by onInitResult; nothing here sets it back to false.
     */
    private boolean mInit = false;

    /**
     * Holds the user from the most recent successful login, with the token doubling as the
     * session. onBindResult updates it in place and onLogoutResult clears it.
     */
    private UserInfo mUserInfo;

    /**
     * Optional extra receiver for pay outcomes. The onPay helpers notify it before CallbackMgr,
     * and it stays null unless setPaymentCallback runs after init.
     */
    private PaymentCallback mPaymentCallback;

    /**
     * Initialization runs inside the constructor, so Q1Sdk must already hold an activity when this
     * object is created. If any setup step throws, mInit stays false and the object does nothing.
     */
    public TwV3LoginManagerImpl() {
        init();
    }

    @Override
    public void signIn(LoginCallback callback) {
        LogUtils.d("TwV3LoginManagerImpl:signIn, do signIn");
        if (!mInit) {
            onFailed(CommConstants.CODE_LOGIN_FAILURE, "TwV3LoginManagerImpl:signIn, TwV3LoginManagerImpl not init");
            return;
        }

        // A login starts only when the API reports itself initialized and the configured channel
        // is TW V3; otherwise the call ends with no callback at all. The result arrives later
        // through onLoginResult in the listener that init registered.
        if (API.getInstance().isAPPinit == true && Q1Sdk.sharedInstance().getConfig().getChannelType() == CommConstants.CHANNEL_TW_V3) {
            Q1Sdk.sharedInstance().setLoginType(CommConstants.LOGIN_BY_TW_V3);
            LogUtils.d("TwV3LoginManagerImpl:signIn, do API.getInstance().gameLogin()");
            API.getInstance().gameLogin(Q1Sdk.sharedInstance().getActivity());
        }
    }

    @Override
    public void signOut() {
        if (!mInit) {
            return;
        }
        LogUtils.d("TwV3LoginManagerImpl:signOut, do API.getInstance().twLogout()");
        // mUserInfo is not cleared here; only onLogoutResult clears it.
        API.getInstance().twLogout(Q1Sdk.sharedInstance().getActivity());
    }

    /**
     * 切换账号登录，返回 SDK 登陆界面
     */
    public void switchAccount() {
        if (!mInit) {
            return;
        }
        LogUtils.d("TwV3LoginManagerImpl:switchAccount, do API.getInstance().switchAccount()");
        // Uses the activity currently held by Q1Sdk, while the overload further down takes an
        // explicit activity.
        API.getInstance().switchAccount(Q1Sdk.sharedInstance().getActivity());
    }

    private void init() {
        try {
            // Throws ClassNotFoundException when the API library is absent. The catch below then
            // logs and reports the failure, and mInit stays false.
            Class.forName("com.happyhour.mobilesdk.API");
            final Activity activity = Q1Sdk.sharedInstance().getActivity();
            API.getInstance().hhInitFacebook(activity);

            // 初始化权限管理
            PermissionApply.getInstance().initPermission();
            //权限检测
            PermissionApply.getInstance().checkStartMustPermission(activity, new PermissionCallBack.PermissionCallBackListener() {
                @Override
                public void onPCBResult(boolean granted) {
                    // The listener is registered only when permissions are granted; on denial this
                    // callback does nothing. The isAPPinit check skips hhInitSDK when the API is
                    // already initialized, so a second instance of this class does not call it
                    // again.
                    if (granted) {
                        // 初始化贪玩调用
                        if (!API.getInstance().isAPPinit) {
                            // This listener receives every later login, logout, switch, pay and
                            // bind event from the API, including results of payments launched by
                            // TwV3PayManagerImpl.
                            API.getInstance().hhInitSDK(Q1Sdk.sharedInstance().getActivity(), new HhCallBack.HhCallBackListener() {
                                @Override
                                public void onInitResult(boolean success) {
                                    LogUtils.d("TwV3LoginManagerImpl:init:onInitResult, init success=" + success);
                                    // mInit is set whatever the success flag says; the flag is
                                    // only logged.
                                    mInit = true;
                                }

                                @Override
                                public void onLoginResult(TwUserInfo twUserInfo) {
                                    LogUtils.d("TwV3LoginManagerImpl:init:onLoginResult");
                                    // A null user or an empty token counts as a failed login and
                                    // is reported through onFailed with CODE_LOGIN_FAILURE.
                                    if (twUserInfo == null || TextUtils.isEmpty(twUserInfo.getToken())) {
                                        LogUtils.d("TwV3LoginManagerImpl:init:onLoginResult, userInfo or token is null");
                                        onFailed(CommConstants.CODE_LOGIN_FAILURE, "TwV3LoginManagerImpl:init:onLoginResult, userInfo or userInfo.getToken() is null");
                                    } else {
                                        // A new UserInfo replaces any earlier one, so after an
                                        // account switch the previous user's data is dropped.
                                        mUserInfo = new UserInfo();
                                        mUserInfo.setSession(twUserInfo.getToken());
                                        mUserInfo.setUserId(twUserInfo.getUid());

                                        LoginParams params = new LoginParams();
                                        params.token = twUserInfo.getToken();
                                        params.userId = twUserInfo.getUid();
                                        // The upgrade value travels as authorizationCode, and
                                        // onSucceed passes it on only when it is exactly "1".
                                        params.authorizationCode = twUserInfo.getUpgrade();

                                        onSucceed(params);
                                        LogUtils.d("TwV3LoginManagerImpl:init:onLoginResult, userId = " + twUserInfo.getUid());
                                    }
                                }

                                @Override
                                public void onLogoutResult() {
                                    LogUtils.d("TwV3LoginManagerImpl:init:onLogoutResult");
                                    if (mUserInfo != null) {
                                        mUserInfo = null;
                                    }
                                }

                                @Override
                                public void onAccountUpgrade(TwUserInfo userInfo) {
                                    // Account upgrades are only logged; no state changes and no
                                    // callback fires.
                                    String whiteListFlag = userInfo.getWhiteListFlag();
                                    String uid = userInfo.getUid();
                                    LogUtils.d("TwV3LoginManagerImpl:init:onAccountUpgrade, " + whiteListFlag + " uid = " + uid);
                                }

                                @Override
                                public void onSwitchAccount() {
                                    LogUtils.d("TwV3LoginManagerImpl:init:onSwitchAccount");
                                    // Reopens the login chooser with the activity captured when
                                    // init ran, not the activity Q1Sdk holds now.
                                    API.getInstance().chooselogin(activity, false);
                                }

                                @Override
                                public void onPayResult(int resultCode) {
                                    LogUtils.d("TwV3LoginManagerImpl:init:onPayResult , result Code = " + resultCode);
                                    // Any code other than these three is logged and otherwise
                                    // ignored, so neither mPaymentCallback nor CallbackMgr hears
                                    // about it.
                                    if (resultCode == -63) { // 支付成功
                                        LogUtils.d("TwV3LoginManagerImpl:init:onPayResult , 贪玩v3 支付成功");
                                        onPaySuccess();
                                    } else if (resultCode == -62) { // 支付失败
                                        LogUtils.d("TwV3LoginManagerImpl:init:onPayResult , 贪玩v3 支付失败");
                                        onPayFail();
                                    } else if (resultCode == -61) { // 支付取消
                                        onPayCancel();
                                        LogUtils.d("TwV3LoginManagerImpl:init:onPayResult , 贪玩v3 支付取消");
                                    }
                                }

                                @Override
                                public void onBindResult(final String result) {
                                    LogUtils.d("TwV3LoginManagerImpl:init:onBindResult , result  = " + result);

                                    // Only the exact string "1" produces a binding callback. A
                                    // null, empty or any other result is only logged.
                                    if (!TextUtils.isEmpty(result) && result.equals("1")) {
                                        BindingResult bindingResult = new BindingResult();

                                        // Before any login there is no mUserInfo, so a fresh
                                        // UserInfo carries only the user-type value, with no id or
                                        // session.
                                        if (mUserInfo != null) {
                                            mUserInfo.setUserTypeList(result);
                                            bindingResult.setUserInfo(mUserInfo);
                                        } else {
                                            UserInfo userInfo = new UserInfo();
                                            userInfo.setUserTypeList(result);
                                            bindingResult.setUserInfo(userInfo);
                                        }

                                        bindingResult.setResult(CommConstants.CODE_SUCCESS);
                                        CallbackMgr.getInstance().onBindingResult(bindingResult);
                                    }

                                }


                            });
                        }

                    }
                }
            });

            // 初始化实名认证
            ReportHelper.track("tw_v3_login_init_suc");
            // These steps do not depend on the permission answer: they run once
            // checkStartMustPermission returns, whether or not the listener is registered by then.
            API.getInstance().openRealNameFloatView(true);

            // mInit becomes true here once setup returns without throwing, whether or not
            // onInitResult has arrived.
            mInit = true;
        } catch (Exception e) {
            // Any exception, including ClassNotFoundException from the probe above, is swallowed
            // here. The steps after the throw are skipped, and mInit keeps its earlier value.
            LogUtils.e("TwV3LoginManagerImpl:init , ignored msg:" + e.getMessage());
            ReportHelper.track("tw_v3_login_init_fail");

        }
    }

    /**
     * This method and the pause and destroy methods below are lifecycle forwarders that the host
     * activity must call so the API sees these events. They do nothing until init has succeeded.
     */
    public void onResume(final Activity activity) {
        if (!mInit) {
            return;
        }
        API.getInstance().twOnResume(activity);
    }

    public void onPause(Activity activity) {
        if (!mInit) {
            return;
        }
        API.getInstance().twOnPause(activity);

    }

    public void onDestroy(Activity activity) {
        if (!mInit) {
            return;
        }
        API.getInstance().twOnDestroy(activity);

    }

    /**
     * Passes runtime-permission results to PermissionApply, which issued the request in init.
     * Results that arrive while mInit is false are dropped.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!mInit) {
            return;
        }
        PermissionApply.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mInit) {
            return;
        }
        API.getInstance().twOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示用户中心
     */
    public void showUserCenter(Activity activity) {
        if (!mInit) {
            return;
        }
        API.getInstance().showUserCenter(activity);
    }

    /**
     * 启动贪玩客服页面
     */
    public void showCustomerService(Activity activity) {
        if (!mInit) {
            return;
        }
        API.getInstance().showCustomerService(activity);
    }

    public void launchAccountPage(Activity activity) {
        if (!mInit) {
            return;
        }
        API.getInstance().launchAccountPage(activity);
    }

    /**
     * 切换账号登录，返回 SDK 登陆界面
     */
    public void switchAccount(Activity activity) {
        if (!mInit) {
            return;
        }
        API.getInstance().switchAccount(activity);
    }

    public void shareLink(Activity activity, String shareCate, String shareTitle, String shareDesc) {
        if (!mInit) {
            return;
        }
        API.getInstance().sharelink(activity, shareCate, shareTitle, shareDesc);
    }

    // 对外提供支付回调接口
    public void setPaymentCallback(PaymentCallback paymentCallback) {
        // A callback set before init completes is discarded, not queued.
        if (!mInit) {
            return;
        }
        this.mPaymentCallback = paymentCallback;
    }

    @Override
    public void onSucceed(LoginParams params) {
        // Reports the success event, then trades the external token and uid for a server-side
        // login through HttpHelper.thirdLogin. The final result reaches the game through
        // DefaultLoginCallbackImpl, not from this method.
        ReportHelper.track("q1_login_suc", ParamsHelper.createParams("platform", ReportConstants.PLATFORM_TW_V3));
        LogUtils.d("TwV3LoginManagerImpl:onSucceed, userId = "+params.userId);
        int loginType = Q1Sdk.sharedInstance().getConfig().getLoginType();

        // For example, authorizationCode "1" gives upgrade "1", while null, "" or "0" gives
        // USER_TYPE_TW_V3.
        String upgrade = !TextUtils.isEmpty(params.authorizationCode) && params.authorizationCode.equals("1") ? params.authorizationCode : CommConstants.USER_TYPE_TW_V3;
        // The CancellationTokenSource is created inline and not stored, so nothing in this class
        // can cancel the request.
        HttpHelper.thirdLogin(MetaUtils.twV3AppId(), params.token, CommConstants.USER_TYPE_TW_V3, params.userId, new DefaultLoginCallbackImpl(loginType, upgrade), new CancellationTokenSource());
    }

    @Override
    public void onFailed(int errorCode, String message) {
        LogUtils.d("TwV3LoginManagerImpl:onFailed, errorCode = " + errorCode);
        ReportHelper.track("q1_login_fail", ReportHelper.getPropertiesMap(ReportConstants.PLATFORM_TW_V3, message, errorCode));
        // Passes the TW V3 login type and error-source constants along with the code and message.
        CallbackMgr.getInstance().onLoginFailed(errorCode, message, CommConstants.LOGIN_BY_TW_V3, CommConstants.ERROR_FORM_TW_V3);
    }

    /**
     * Each pay helper first notifies the optional mPaymentCallback, then always posts a
     * PaymentResult to CallbackMgr. A game that uses both receivers therefore hears each outcome
     * twice.
     */
    private void onPaySuccess() {
        if (mPaymentCallback != null) {
            mPaymentCallback.onSucceed();
        }
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setPayType(CommConstants.PAY_TYPE_TW_V3);
        paymentResult.setResult(CommConstants.CODE_SUCCESS);
        paymentResult.setMessage("TanWan V3 pay successful");
        CallbackMgr.getInstance().onPaymentCallback(paymentResult);
    }

    private void onPayFail() {
        if (mPaymentCallback != null) {
            mPaymentCallback.onFailed(CommConstants.CODE_PAY_FAILURE, "TanWan V3 pay fail.");
        }
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setPayType(CommConstants.PAY_TYPE_TW_V3);
        paymentResult.setResult(CommConstants.CODE_PAY_FAILURE);
        paymentResult.setMessage("TanWan V3 pay fail.");
        CallbackMgr.getInstance().onPaymentCallback(paymentResult);

    }

    private void onPayCancel() {
        if (mPaymentCallback != null) {
            mPaymentCallback.onCancel();
        }
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setPayType(CommConstants.PAY_TYPE_TW_V3);
        // A cancel reaches CallbackMgr with CODE_PAY_FAILURE and differs from a failure only by
        // its message. mPaymentCallback gets the distinct onCancel instead.
        paymentResult.setResult(CommConstants.CODE_PAY_FAILURE);
        paymentResult.setMessage("User pay cancel");
        CallbackMgr.getInstance().onPaymentCallback(paymentResult);
    }

}
