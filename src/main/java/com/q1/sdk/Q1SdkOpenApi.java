/*
 * Carries out the game's account calls: login by platform, session refresh, the saved current
 * user, binding, logout and pay. Platform logins resolve a LOGIN_BY_* type to the manager that
 * Q1PlatformSDK registered for the channel and call its signIn. Guest login, session refresh and
 * binding go to the server through HttpHelper. Results reach the game only through CallbackMgr or
 * the given SessionCallback. The saved account in AccountUtils is written by
 * DefaultLoginCallbackImpl.saveAccount on success and cleared on logout or an expired session. A
 * manager missing because onCreate did not register it is reported as a failure, not retried.
 */
package com.q1.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import bolts.CancellationTokenSource;

import com.q1.sdk.abroad.callback.CallbackMgr;
import com.q1.sdk.abroad.callback.DefaultLoginCallbackImpl;
import com.q1.sdk.abroad.callback.DefaultRequestCallback;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.callback.SessionCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.BindingResult;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.entity.PayParams;
import com.q1.sdk.abroad.entity.UserInfo;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.manager.LoginManager;
import com.q1.sdk.abroad.manager.PayManager;
import com.q1.sdk.abroad.pay.common.ApplyOrder;
import com.q1.sdk.abroad.pay.common.PayCallback;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.report.Reporter;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's public calls for the game: login by platform, saved session, binding, logout (and pay).
 */
public class Q1SdkOpenApi {

    /**
     * signIn callback for the channel managers (SN, TW, SH, TW V3): they log a sign-in in on the
     * server and report its failures to CallbackMgr themselves, so this only logs.
     */
    private static final class ChannelSignInCallback implements LoginCallback {
        @Override
        public void onSucceed(LoginParams params) {
            LogUtils.d("platform sign-in succeeded, userId = " + params.userId);
        }

        @Override
        public void onFailed(int code, String message) {
            LogUtils.w("platform sign-in failed, code = " + code + ", message = " + message);
        }
    }

    /**
     * Logs in with a CommConstants.LOGIN_PLATFORM_*; the result reaches the game's callback.
     */
    public static void loginWithPlatform(int platform) {
        LogUtils.d("loginWithPlatform: " + platform);
        // Recorded before any branch runs; the unsupported branch below resets it to 0.
        DefaultLoginCallbackImpl.setLoginPlatform(platform);
        switch (platform) {
            case CommConstants.LOGIN_PLATFORM_GUEST:
                // Guest login needs no manager: it sets the login type itself and logs in on the
                // server with a fresh cancellation source.
                Q1Sdk.sharedInstance().setLoginType(CommConstants.LOGIN_BY_GUEST);
                ReportHelper.track(ReportConstants.GUEST_LOGIN_CALLED);
                HttpHelper.guestLogin(new DefaultLoginCallbackImpl(CommConstants.LOGIN_BY_GUEST, null), new CancellationTokenSource());
                break;
            case CommConstants.LOGIN_PLATFORM_GOOGLE:
                signIn(CommConstants.LOGIN_BY_GOOGLE);
                break;
            case CommConstants.LOGIN_PLATFORM_FACEBOOK:
                signIn(CommConstants.LOGIN_BY_FACEBOOK);
                break;
            case CommConstants.LOGIN_PLATFORM_HUAWEI:
                signIn(CommConstants.LOGIN_BY_HUAWEI);
                break;
            case CommConstants.LOGIN_PLATFORM_AMAZON:
                signIn(CommConstants.LOGIN_BY_AMAZON);
                break;
            case CommConstants.LOGIN_PLATFORM_TWITTER:
                signIn(CommConstants.LOGIN_BY_TWITTER);
                break;
            // The three SN platforms share one login manager, as do the three TW ones; only the
            // platform recorded above tells them apart.
            case CommConstants.LOGIN_PLATFORM_SN:
            case CommConstants.LOGIN_PLATFORM_SN_GOOGLE:
            case CommConstants.LOGIN_PLATFORM_SN_FACEBOOK:
                signIn(CommConstants.LOGIN_BY_SN);
                break;
            case CommConstants.LOGIN_PLATFORM_TW:
            case CommConstants.LOGIN_PLATFORM_TW_GOOGLE:
            case CommConstants.LOGIN_PLATFORM_TW_FACEBOOK:
                signIn(CommConstants.LOGIN_BY_TW);
                break;
            case CommConstants.LOGIN_PLATFORM_SH:
                signIn(CommConstants.LOGIN_BY_SH);
                break;
            case CommConstants.LOGIN_PLATFORM_TW_V3:
                signIn(CommConstants.LOGIN_BY_TW_V3);
                break;
            default:
                // AW has no login manager in this SDK
                DefaultLoginCallbackImpl.setLoginPlatform(0);
                // Only AW keeps a real login type for the error. Any other unknown value reports
                // type 0; for example, platform 99 gives a failure with loginType 0 and the
                // matching error form.
                int loginType = platform == CommConstants.LOGIN_PLATFORM_AW ? CommConstants.LOGIN_BY_AW : 0;
                CallbackMgr.getInstance().onLoginFailed(CommConstants.CODE_LOGIN_FAILURE,
                        "No login manager for platform " + platform, loginType, DefaultLoginCallbackImpl.errorFormOf(loginType));
                break;
        }
    }

    public static void googleLogin() {
        loginWithPlatform(CommConstants.LOGIN_PLATFORM_GOOGLE);
    }

    public static void facebookLogin() {
        loginWithPlatform(CommConstants.LOGIN_PLATFORM_FACEBOOK);
    }

    public static void hwLogin() {
        loginWithPlatform(CommConstants.LOGIN_PLATFORM_HUAWEI);
    }

    public static void amazonLogin() {
        loginWithPlatform(CommConstants.LOGIN_PLATFORM_AMAZON);
    }

    /**
     * The registered sign-in manager of a LOGIN_BY_* type, or null on a channel without it.
     */
    private static LoginManager loginManager(int loginType) {
        String key;
        switch (loginType) {
            case CommConstants.LOGIN_BY_GOOGLE: key = CommConstants.GOOGLE_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_FACEBOOK: key = CommConstants.FB_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_HUAWEI: key = CommConstants.HW_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_AMAZON: key = CommConstants.AM_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_TWITTER: key = CommConstants.Twitter_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_SN: key = CommConstants.SN_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_TW: key = CommConstants.TW_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_SH: key = CommConstants.SH_LOGIN_MANAGER; break;
            case CommConstants.LOGIN_BY_TW_V3: key = CommConstants.TW_V3_LOGIN_MANAGER; break;
            default: return null;
        }
        // Null both when the type has no key and when the channel registered nothing, or a
        // non-LoginManager, under that key. Callers treat both as unavailable.
        Object manager = Q1Sdk.sharedInstance().getManager(key);
        return manager instanceof LoginManager ? (LoginManager) manager : null;
    }

    /**
     * Types whose managers report their own sign-in failures, so signIn gives them
     * ChannelSignInCallback instead of the default login callback.
     */
    private static boolean isChannel(int loginType) {
        return loginType == CommConstants.LOGIN_BY_SN || loginType == CommConstants.LOGIN_BY_TW
                || loginType == CommConstants.LOGIN_BY_SH || loginType == CommConstants.LOGIN_BY_TW_V3;
    }

    private static void signIn(int loginType) {
        LoginManager manager = loginManager(loginType);
        // A missing manager sets no login type; the failure goes straight to CallbackMgr with the
        // type's error form.
        if (manager == null) {
            CallbackMgr.getInstance().onLoginFailed(CommConstants.CODE_LOGIN_FAILURE,
                    "Login type " + loginType + " is not available on this channel", loginType,
                    DefaultLoginCallbackImpl.errorFormOf(loginType));
            return;
        }
        // Set before signIn so the login type is already in place while the manager's sign-in
        // runs.
        Q1Sdk.sharedInstance().setLoginType(loginType);
        manager.signIn(isChannel(loginType) ? new ChannelSignInCallback() : new DefaultLoginCallbackImpl(loginType, null));
    }

    /**
     * Refreshes the saved session on the server: success(new session), or failure when there is no
     * saved session or the server refuses it (then the saved session is forgotten).
     */
    public static void getLatestSession(final SessionCallback callback) {
        ReportHelper.track(ReportConstants.AUTO_LOGIN_CALLED);
        String userId = AccountUtils.getUserId();
        String refreshToken = AccountUtils.getRefreshToken();
        // Without both a saved user id and a refresh token, the callback fails at once with
        // CODE_LOGIN_EXPIRED and no request is made.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(refreshToken)) {
            callback.failure(CommConstants.CODE_LOGIN_EXPIRED, "No saved session");
            return;
        }
        HttpHelper.refreshToken(userId, refreshToken, new DefaultRequestCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The refreshed account overwrites the saved one before the game receives the new
                // session.
                DefaultLoginCallbackImpl.saveAccount(userInfo);
                ReportHelper.track(ReportConstants.REQUEST_REFRESH_SESSION_SUC);
                callback.success(userInfo.getSession());
            }

            @Override
            public void onError(int code, String message) {
                ReportHelper.track(ReportConstants.REQUEST_REFRESH_SESSION_FAIL, ReportHelper.getPropertiesMap(message, code));
                // Only an expired answer clears the saved account; any other error keeps it so a
                // later call can retry.
                if (code == CommConstants.CODE_LOGIN_EXPIRED) {
                    AccountUtils.clear();
                }
                callback.failure(code, message);
            }
        }, new CancellationTokenSource());
    }

    /**
     * The saved account, or null when nobody is logged in.
     */
    public static UserInfo currentUser() {
        // Built anew from AccountUtils on each call; changes to the returned object are not saved
        // back.
        if (TextUtils.isEmpty(AccountUtils.getUserId())) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(AccountUtils.getUserId());
        userInfo.setSession(AccountUtils.getSession());
        userInfo.setRefreshToken(AccountUtils.getRefreshToken());
        userInfo.setOpenInfo(AccountUtils.getOpenInfo());
        try {
            // extra is a JSON object holding the saved email. If getEmail returns null, org.json
            // drops the key and extra is {}.
            userInfo.setExtra(new JSONObject().put("email", AccountUtils.getEmail()).toString());
        } catch (JSONException ignored) {
            // a plain string value, put cannot fail
        }
        return userInfo;
    }

    /**
     * The LOGIN_PLATFORM_* of the latest successful login; guest before any.
     */
    public static int getLatestLoginPlatform() {
        return AccountUtils.getLatestLoginPlatform(CommConstants.LOGIN_PLATFORM_GUEST);
    }

    /**
     * Binds a platform account (CommConstants.BINDING_PLATFORM_*) to the logged-in account: the
     * platform's sign-in, then guest bind (guest account) or user bind on the server.
     */
    public static void binding(int platform) {
        ReportHelper.track(ReportConstants.Q1_BIND_CALLED, ParamsHelper.createParams(ReportConstants.PLATFORM, platform));
        // Read once here, so the server bind below uses the account that was logged in when
        // binding started, even if it changes during the platform sign-in.
        final String userId = AccountUtils.getUserId();
        final String session = AccountUtils.getSession();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(session)) {
            bindingResult(CommConstants.CODE_BINDING_USER_NOT_LOGGED_IN_ERROR, "No user is logged in", null);
            return;
        }
        int loginType;
        // Only Facebook, Google, Huawei, Amazon, SN and Twitter can be bound. Any other value
        // becomes -1, which loginManager maps to null, giving the "not available" result.
        switch (platform) {
            case CommConstants.BINDING_PLATFORM_FACEBOOK: loginType = CommConstants.LOGIN_BY_FACEBOOK; break;
            case CommConstants.BINDING_PLATFORM_GOOGLE: loginType = CommConstants.LOGIN_BY_GOOGLE; break;
            case CommConstants.BINDING_PLATFORM_HUAWEI: loginType = CommConstants.LOGIN_BY_HUAWEI; break;
            case CommConstants.BINDING_PLATFORM_AMAZON: loginType = CommConstants.LOGIN_BY_AMAZON; break;
            case CommConstants.BINDING_PLATFORM_SN: loginType = CommConstants.LOGIN_BY_SN; break;
            case CommConstants.BINDING_PLATFORM_TWITTER: loginType = CommConstants.LOGIN_BY_TWITTER; break;
            default: loginType = -1;
        }
        LoginManager manager = loginManager(loginType);
        if (manager == null) {
            bindingResult(CommConstants.CODE_LOGIN_FAILURE, "Binding platform " + platform + " is not available", null);
            return;
        }
        final String userType = DefaultLoginCallbackImpl.userTypeOf(loginType);
        // Guest or not is decided from the latest login platform before sign-in, and this choice
        // picks guestBind or userBind later.
        final boolean guest = getLatestLoginPlatform() == CommConstants.LOGIN_PLATFORM_GUEST;
        // Every outcome of this callback, platform failure or server answer, ends in exactly one
        // bindingResult call.
        manager.signIn(new LoginCallback() {
            @Override
            public void onSucceed(LoginParams params) {
                DefaultRequestCallback<UserInfo> answer = new DefaultRequestCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A successful bind saves the returned account as the current one.
                        DefaultLoginCallbackImpl.saveAccount(userInfo);
                        bindingResult(CommConstants.CODE_SUCCESS, "ok", userInfo);
                    }

                    @Override
                    public void onError(int code, String message) {
                        bindingResult(code, message, null);
                    }
                };
                if (guest) {
                    HttpHelper.guestBind(userId, session, userType, params, answer, new CancellationTokenSource());
                } else {
                    HttpHelper.userBind(userId, session, userType, params, answer, new CancellationTokenSource());
                }
            }

            @Override
            public void onFailed(int code, String message) {
                bindingResult(code, message, null);
            }
        });
    }

    /**
     * Single exit for binding: it wraps the code, the message and the user (null on failure) and
     * passes them to CallbackMgr.
     */
    private static void bindingResult(int result, String message, UserInfo userInfo) {
        BindingResult bindingResult = new BindingResult();
        bindingResult.setResult(result);
        bindingResult.setMessage(message);
        bindingResult.setUserInfo(userInfo);
        CallbackMgr.getInstance().onBindingResult(bindingResult);
    }

    /**
     * Signs out of the latest platform, forgets the saved session and tracks sdkLogout.
     */
    public static void logout() {
        ReportHelper.track(ReportConstants.Q1_LOGOUT_CALLED);
        // Read before the saved session is cleared, and only logged.
        int platform = getLatestLoginPlatform();
        // Every registered login manager is signed out, whatever the latest platform was; types
        // with no manager on this channel are skipped.
        for (int loginType : new int[]{CommConstants.LOGIN_BY_GOOGLE, CommConstants.LOGIN_BY_FACEBOOK,
                CommConstants.LOGIN_BY_HUAWEI, CommConstants.LOGIN_BY_AMAZON, CommConstants.LOGIN_BY_TWITTER,
                CommConstants.LOGIN_BY_SN, CommConstants.LOGIN_BY_TW, CommConstants.LOGIN_BY_SH, CommConstants.LOGIN_BY_TW_V3}) {
            LoginManager manager = loginManager(loginType);
            if (manager != null) {
                manager.signOut();
            }
        }
        AccountUtils.clear();
        // Runs after the saved account is cleared.
        Reporter.getInstance().trackLogout();
        LogUtils.d("logout, latest platform " + platform + " kept");
    }

    /**
     * 支付: an order from the game's PayParams under the SDK's pay type. TW V3 (13) pays through its
     * channel manager; the others place the order on the SDK server, then pay with Google Play.
     */
    public static void googlePay(PayParams payParams) {
        pay(payParams, Q1Sdk.sharedInstance().getPayType());
    }

    /**
     * 订阅: as googlePay, with pay type SUBS_TYPE_GOOGLE (6).
     */
    public static void googleSubs(PayParams payParams) {
        pay(payParams, CommConstants.SUBS_TYPE_GOOGLE);
    }

    private static void pay(PayParams payParams, int payType) {
        // Built first for both routes: it is logged and used for a TW V3 failure, and the other
        // route hands it to ApplyOrder.
        PaymentInfo paymentInfo = new PaymentInfo.Builder().payType(payType).payParams(payParams).build();
        LogUtils.d("支付流程", "游戏发起支付, payType = " + payType + ", 游戏订单号 = " + paymentInfo.getOrderNo());
        // TW V3 pays through its channel pay manager with the game's ext params. Without that
        // manager the pay fails with CODE_PAY_INIT_FAILED through PayCallback instead of falling
        // back to Google Play.
        if (payType == CommConstants.PAY_TYPE_TW_V3) {
            Object manager = Q1Sdk.sharedInstance().getManager(CommConstants.TW_V3_PAY_MANAGER);
            if (manager instanceof PayManager) {
                ((PayManager) manager).pay(payParams, payParams.extParams, null);
            } else {
                PayCallback.with(payType).params(paymentInfo).fail(CommConstants.CODE_PAY_INIT_FAILED, "TW V3 pay is not available on this channel");
            }
            return;
        }
        // Every other pay type, subscriptions included, goes through ApplyOrder with the pay type
        // carried in paymentInfo.
        ApplyOrder.order(paymentInfo);
    }

    /**
     * Opens the system settings page of the Google Play Store app, where the user grants the
     * permissions its purchase window needs (pay result 6).
     */
    public static void openGooglePermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.android.vending", null));
        // NEW_TASK is needed because the start comes from Q1Sdk's context, which Android requires
        // for starts outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Q1Sdk.sharedInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.w("支付流程", "无法打开 Google Play 权限设置页: " + e.getMessage());
        }
    }
}
