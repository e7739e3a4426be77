/*
 * Adapts the Tw platform SDK to the LoginManager interface, and the class is also its own
 * LoginCallback. The constructor runs init. init sets up Facebook, logging and the recharge type,
 * then asks for startup permissions, and starts the platform SDK only once they are granted. The
 * platform's listener sets mInit, which gates nearly every public method. It also feeds login
 * results into onSucceed or onFailed, payment codes into the private pay handlers and bind results
 * into CallbackMgr. mUserInfo is shared state: login fills it, logout clears it and binding reuses
 * it.
 */
package com.q1.sdk.abroad.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import bolts.CancellationTokenSource;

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
import com.tanwan.mobile.TwPlatform;
import com.tanwan.mobile.haiwai.FaceBookShareControl;
import com.tanwan.mobile.haiwai.TwCallBack;
import com.tanwan.mobile.net.status.TwUserInfo;
import com.tanwan.mobile.permission.PermissionApply;
import com.tanwan.mobile.permission.PermissionCallBack;
import com.tanwan.mobile.utils.ImageUtils;
import com.tanwan.mobile.utils.RechargeType;
import com.tanwan.mobile.utils.UtilCom;

/**
 * Every entry point other than the constructor and the permission forwarder waits on mInit,
 * because the platform listener is registered only inside the permission callback.
 */
public class TwLoginManagerImpl implements LoginManager, LoginCallback {
    /**
     * Optional game-side payment listener; each pay handler notifies it before CallbackMgr, and it
     * stays null unless setPaymentCallback runs after init has finished.
     */
    private PaymentCallback mPaymentCallback;
    /**
     * Cached account from the last successful platform login; null before login, after logout, or
     * when the login result had no token.
     */
    private UserInfo mUserInfo;

    /**
     * Written only from the platform's onInitResult, which may arrive long after construction or
     * never if permissions are refused.
     */
    private boolean mInit = false;

    /**
     * init reads the activity from Q1Sdk at construction time, so that activity is the one used
     * for Facebook setup and the permission request.
     */
    public TwLoginManagerImpl() {
        init();
    }

    @Override
    public void signIn(LoginCallback loginCallback) {
        // Before init, a sign-in attempt fails at once through onFailed, so CallbackMgr still
        // receives a login failure instead of silence.
        if (!mInit) {
            onFailed(CommConstants.CODE_LOGIN_FAILURE, "TwLoginManagerImpl:signIn, TwLoginManagerImpl not init");
            return;
        }
        // If the platform itself reports it is not initialised, the method returns with no
        // callback at all.
        if (TwPlatform.getInstance().isAPPinit) {
            // On the TW channel the user picks a login method in a chooser; other channels record
            // LOGIN_BY_TW first and go straight to gameLogin.
            if (Q1Sdk.sharedInstance().getConfig().getChannelType() == CommConstants.CHANNEL_TW) {
                // 弹出登录选择框
                TwPlatform.getInstance().chooselogin(Q1Sdk.sharedInstance().getActivity(), true);
            } else {
                // 其他渠道，直接登录
                Q1Sdk.sharedInstance().setLoginType(CommConstants.LOGIN_BY_TW);
                TwPlatform.getInstance().gameLogin(Q1Sdk.sharedInstance().getActivity());
            }
        }
    }

    @Override
    public void signOut() {
        if (!mInit)
            return;
        Log.e("Q1SDK", "signOut()");

        TwPlatform.getInstance().twLogout(Q1Sdk.sharedInstance().getActivity());
    }

    public void switchAccount() {
        if (!mInit)
            return;
        Log.e("Q1SDK", "switchAccount()");
        switchAccount(Q1Sdk.sharedInstance().getActivity());
    }

    private void init() {
        try {
            // Throws if the platform classes are absent; the catch below reports
            // tw_login_init_fail and mInit stays false, so every gated method becomes a no-op.
            Class.forName("com.tanwan.mobile.TwPlatform");
            Activity activity = Q1Sdk.sharedInstance().getActivity();

            // 初始化 Facebook
            TwPlatform.getInstance().twInitFacebook(activity);
            // 设定 Log 输出开关
            UtilCom.setIsDebug(Q1Sdk.sharedInstance().isDebug());
            // 充值类型：Google
            RechargeType.setType(RechargeType.GOOGLE_TYPE);
            PermissionApply.getInstance().initPermission();
            // The result can come back asynchronously after the system permission dialog, which is
            // why onRequestPermissionsResult forwards to PermissionApply without an mInit check.
            PermissionApply.getInstance().checkStartMustPermission(activity, new PermissionCallBack.PermissionCallBackListener() {
                @Override
                public void onPCBResult(boolean isOK) {
                    //判断权限是否全部获得
                    if (isOK) {//权限已集齐，可进行SDK初始化
                        // 避免重复初始化
                        if (!TwPlatform.getInstance().isAPPinit) {
                            // 初始化 SDK
                            TwPlatform.getInstance().twInitSDK(Q1Sdk.sharedInstance().getActivity(), new TwCallBack.TwCallBackListener() {
                                @Override
                                public void onInitResult(boolean success) {
                                    Log.e("Q1SDK", "init success=" + success);
                                    // mInit turns true whenever the platform reports an init
                                    // result, whatever success holds, and every public method here stays
                                    // a no-op until then.
                                    mInit = true;
                                }

                                @Override
                                public void onLoginResult(TwUserInfo userInfo) {
                                    // 登录回调处理
                                    if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
                                        // A null user or an empty token is turned into a login
                                        // failure, and mUserInfo keeps its previous value.
                                        Log.e("Q1SDK", "onLoginResult()");
                                        onFailed(CommConstants.CODE_LOGIN_FAILURE, "TwLoginManagerImpl:init:onLoginResult, userInfo or userInfo.getToken() is null");
                                        return;
                                    }
                                    // The platform token is stored as the refresh token, alongside
                                    // the uid, so a later bind result can attach to this user.
                                    mUserInfo = new UserInfo();
                                    mUserInfo.setRefreshToken(userInfo.getToken());
                                    mUserInfo.setUserId(userInfo.getUid());

                                    LoginParams loginParams = new LoginParams();
                                    loginParams.token = userInfo.getToken();
                                    loginParams.userId = userInfo.getUid();
                                    // The upgrade value travels as authorizationCode; onSucceed
                                    // reads it to decide which third-party type to report.
                                    loginParams.authorizationCode = userInfo.getUpgrade();
                                    onSucceed(loginParams);

                                    Log.e("Q1SDK", "stringKeyForValue = " + ImageUtils.getStringKeyForValue(Q1Sdk.sharedInstance().getActivity(), "tanwan_account"));
                                    Log.e("Q1SDK", "userInfo uid = " + userInfo.getUid());
                                }

                                @Override
                                public void onLogoutResult() {
                                    Log.e("Q1SDK", "onLogoutResult()");

                                    Log.e("Q1SDK", "demo logout");
                                    // Clearing the cache means a bind result after logout builds a
                                    // fresh UserInfo instead of reusing the old account.
                                    if (null != mUserInfo) mUserInfo = null;
                                }

                                @Override
                                public void onAccountUpgrade(TwUserInfo twUserInfo) {
                                    // Only logs the account flags; no state here changes on an
                                    // upgrade.
                                    String uid = twUserInfo.getUid();
                                    Log.d("Q1SDK", twUserInfo.getWhiteListFlag() + " uid=" + uid);
                                }

                                @Override
                                public void onSwitchAccount() {
                                    // 切换账号
                                    if (Q1Sdk.sharedInstance().getConfig().getChannelType() == CommConstants.CHANNEL_TW) {
                                        // 弹出登录选择框
                                        TwPlatform.getInstance().chooselogin(Q1Sdk.sharedInstance().getActivity(), false);
                                        // The switch is reported through onFailed with
                                        // CODE_LOGIN_SWITCH, so it is tracked as q1_login_fail and
                                        // delivered via CallbackMgr.onLoginFailed like any other
                                        // failure; on other channels the event does nothing.
                                        onFailed(CommConstants.CODE_LOGIN_SWITCH, "TwLoginManagerImpl:init:onSwitchAccount, do SwitchAccount");
                                        LogUtils.d("TwLoginManagerImpl:init:onSwitchAccount");
                                    }
                                }

                                @Override
                                public void onPayResult(int payResultCode) {
                                    // 支付回调处理
                                    Log.d("Q1SDK", "result Code = " + payResultCode);
                                    // -63 goes to onPaySuccess, -62 to onPayFail and -61 to
                                    // onPayCancel; any other code is only logged, and no callback
                                    // fires.
                                    if (payResultCode == -63) {
                                        Log.d("Q1SDK", "贪玩 支付成功");
                                        //支付成功
                                        onPaySuccess();
                                    } else if (payResultCode == -62) {
                                        Log.d("Q1SDK", "贪玩 支付失败");
                                        //支付失败
                                        onPayFail();
                                    } else if (payResultCode == -61) {
                                        // 支付取消
                                        onPayCancel();
                                        Log.d("Q1SDK", "贪玩 支付取消");
                                    }
                                }

                                @Override
                                public void onBindResult(String result) {
                                    // 绑定账号回调
                                    Log.d("Q1SDK", "onBindResult result  = " + result);
                                    // 1：绑定成功；
                                    if (!TextUtils.isEmpty(result) && result.equals("1")) {
                                        // Only a result of exactly "1" is handled; null, empty or
                                        // any other string is only logged.
                                        BindingResult bindingResult = new BindingResult();
                                        // With a cached login the bind result carries that user;
                                        // otherwise it carries a new UserInfo whose only field is
                                        // the result string.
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
            // Tracked as success once setup calls return, though the platform init completes later
            // and only if permissions are granted.
            ReportHelper.track("tw_login_init_suc");
        } catch (Exception e) {
            // Any exception during setup, including a missing platform class, ends here, and none
            // of the listener callbacks get registered.
            Log.e("AW", "ignored:" + e.getMessage());
            ReportHelper.track("tw_login_init_fail");
        }
    }

    // 解除绑定
    public void unBind() {
        if (!mInit)
            return;
        TwPlatform.getInstance().unBind(Q1Sdk.sharedInstance().getActivity());
    }

    // 切换 Google 账号
    public void switchGoogleAccount() {
        if (!mInit)
            return;
        TwPlatform.getInstance().switchGoogleAccount(Q1Sdk.sharedInstance().getActivity());
    }

    // 切换 Facebook 账号
    public void switchFacebookAccount() {
        if (!mInit)
            return;
        TwPlatform.getInstance().switchFacebookAccount(Q1Sdk.sharedInstance().getActivity());
    }

    // 切换游客账号
    public void switchTouristsAccount() {
        if (!mInit)
            return;
        // As in signIn's non-TW branch, the login type is recorded before the platform switch, so
        // the resulting login is attributed to LOGIN_BY_TW.
        Q1Sdk.sharedInstance().setLoginType(CommConstants.LOGIN_BY_TW);
        TwPlatform.getInstance().switchTouristsAccount(Q1Sdk.sharedInstance().getActivity());
    }

    // Google 绑定
    public void bindGoogle() {
        if (!mInit)
            return;
        TwPlatform.getInstance().bindGoogle(Q1Sdk.sharedInstance().getActivity());
    }

    // Facebook 绑定
    public void bindFaceBook() {
        if (!mInit)
            return;
        TwPlatform.getInstance().bindFaceBook(Q1Sdk.sharedInstance().getActivity());
    }

    /**
     * Lifecycle events arriving before init are dropped, not queued for later.
     */
    public void onResume(Activity activity) {
        if (!mInit)
            return;
        TwPlatform.getInstance().twOnResume(activity);
    }

    public void onPause(Activity activity) {
        if (!mInit)
            return;
        TwPlatform.getInstance().twOnPause(activity);
    }


    public void onDestroy(Activity activity) {
        if (!mInit)
            return;
        TwPlatform.getInstance().twOnDestroy(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Not gated on mInit: init itself waits for this result before the platform can start.
        //权限回调处理
        PermissionApply.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results arriving before init are dropped as well, so third-party login screens
        // launched before then get no result here.
        if (!mInit)
            return;
        // 第三方回调处理
        TwPlatform.getInstance().twOnActivityResult(requestCode, resultCode, data);
    }

    public void showUserCenter(Activity activity) {
        if (!mInit)
            return;
        TwPlatform.getInstance().showUserCenter(activity);
    }

    public void showCustomerService(Activity activity) {
        if (!mInit)
            return;
        TwPlatform.getInstance().showCustomerService(activity);
    }

    //用户账号切换
    public void switchAccount(Activity activity) {
        if (!mInit)
            return;
        TwPlatform.getInstance().switchAccount(activity);
    }

    //Facebook分享
    public void shareLink(Activity activity,
                          String linkName,
                          String linkCaption,
                          String linkDescription) {
        if (!mInit)
            return;
        FaceBookShareControl.getInstance().sharelink(activity, linkName, linkCaption, linkDescription);
    }

    /**
     * A call made before init is silently discarded, and mPaymentCallback stays null, so only
     * CallbackMgr hears about payments.
     */
    public void setPaymentCallback(PaymentCallback callback) {
        if (!mInit)
            return;
        this.mPaymentCallback = callback;
    }

    @Override
    public void onSucceed(LoginParams loginParams) {
        ReportHelper.track("q1_login_suc", ParamsHelper.createParams("platform", ReportConstants.PLATFORM_TW));
        LogUtils.d("twLoginManager.signIn onSucceed:" + loginParams.userId);
        int loginType = Q1Sdk.sharedInstance().getConfig().getLoginType();
        String thirdType = "";
        // authorizationCode "1" gives thirdType "1"; null, empty, "0" or any other value gives
        // USER_TYPE_TW. The request itself always sends USER_TYPE_TW, and thirdType reaches only
        // the callback.
        if(TextUtils.isEmpty(loginParams.authorizationCode) || !loginParams.authorizationCode.equals("1")) {
            thirdType = CommConstants.USER_TYPE_TW;
        } else {
            thirdType = loginParams.authorizationCode;
        }
        // A new CancellationTokenSource is built for each call and not kept, so nothing in this
        // class can cancel the request.
        HttpHelper.thirdLogin(
                MetaUtils.twAppId(), loginParams.token, CommConstants.USER_TYPE_TW, loginParams.userId,
                new DefaultLoginCallbackImpl(loginType, thirdType),
                new CancellationTokenSource());
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        LogUtils.d("twLoginManager.signIn onFailed:errorCode="+errorCode);
        ReportHelper.track("q1_login_fail", ReportHelper.getPropertiesMap(ReportConstants.PLATFORM_TW, msg, errorCode));
        CallbackMgr.getInstance().onLoginFailed(errorCode, msg, CommConstants.LOGIN_BY_TW, CommConstants.ERROR_FORM_TW);
    }

    /**
     * Each pay handler notifies the optional direct listener first, then always sends a
     * PaymentResult tagged PAY_TYPE_TW through CallbackMgr.
     */
    private void onPaySuccess() {
        if (null != mPaymentCallback) mPaymentCallback.onSucceed();
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setPayType(CommConstants.PAY_TYPE_TW);
        paymentResult.setResult(CommConstants.CODE_SUCCESS);//result of transaction
        paymentResult.setMessage("TanWan pay successful");//result message of transaction
        CallbackMgr.getInstance().onPaymentCallback(paymentResult);
    }

    /**
     * Failure uses CODE_PAY_FAILURE for both the direct listener and the CallbackMgr result.
     */
    private void onPayFail() {
        if (null != mPaymentCallback) mPaymentCallback.onFailed(CommConstants.CODE_PAY_FAILURE, "TanWan pay fail.");
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setPayType(CommConstants.PAY_TYPE_TW);
        paymentResult.setResult(CommConstants.CODE_PAY_FAILURE);//result of transaction
        paymentResult.setMessage("TanWan pay fail.");//result message of transaction
        CallbackMgr.getInstance().onPaymentCallback(paymentResult);
    }

    /**
     * A cancel calls onCancel on the direct listener, but CallbackMgr receives CODE_PAY_FAILURE,
     * so there it differs from a failure only by its message.
     */
    private void onPayCancel() {
        if (null != mPaymentCallback) mPaymentCallback.onCancel();
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setPayType(CommConstants.PAY_TYPE_TW);
        paymentResult.setResult(CommConstants.CODE_PAY_FAILURE);//result of transaction
        paymentResult.setMessage("User pay cancel");//result message of transaction
        CallbackMgr.getInstance().onPaymentCallback(paymentResult);
    }
}
