/*
 * Routes login, binding and payment outcomes from the SDK to the game's Callback. The callback is
 * looked up from the current SdkConfig on every call, so a later init takes effect. Login failures
 * and binding outcomes are tracked through Reporter and ReportHelper before the game sees them.
 * When no callback is set, results are logged and dropped.
 */
package com.q1.sdk.abroad.callback;

import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.BindingResult;
import com.q1.sdk.abroad.entity.LoginResult;
import com.q1.sdk.abroad.entity.PaymentResult;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.report.Reporter;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.LogUtils;

/**
 * Hands login, binding and payment results to the game's Callback (SdkConfig.getCallback()).
 */
public class CallbackMgr {
    private static final CallbackMgr INSTANCE = new CallbackMgr();

    public static CallbackMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null both when Q1Sdk has no config yet and when the config has no callback, logging
     * a warning either way.
     */
    private Callback callback() {
        SdkConfig config = Q1Sdk.sharedInstance().getConfig();
        Callback callback = config == null ? null : config.getCallback();
        if (callback == null) {
            LogUtils.w("CallbackMgr: the game set no callback, result dropped");
        }
        return callback;
    }

    public void onLoginCallback(LoginResult loginResult) {
        LogUtils.d("CallbackMgr login result = " + loginResult.getResult());
        Callback callback = callback();
        if (callback != null) {
            callback.onLoginCallback(loginResult);
        }
    }

    /**
     * A failed login of loginType (CommConstants.LOGIN_BY_*) at errorForm (ERROR_FORM_*): tracked,
     * then handed to the game as a LoginResult with the code and message.
     */
    public void onLoginFailed(int code, String msg, int loginType, int errorForm) {
        // 0 would read as success to the game
        int result = code == CommConstants.CODE_SUCCESS ? CommConstants.CODE_LOGIN_FAILURE : code;
        LogUtils.w("login failed, code = " + result + ", msg = " + msg + ", loginType = " + loginType + ", form = " + errorForm);
        // Reports the normalized code, so a failure passed in with CODE_SUCCESS is tracked as
        // CODE_LOGIN_FAILURE rather than as success.
        Reporter.getInstance().trackSdkLoginError(new EventParams.Builder().userId(AccountUtils.getUserId())
                .extra("code=" + result + ";form=" + errorForm + ";msg=" + msg).build());
        // Tracks the same failure a second time through ReportHelper, with the login type passed
        // as text.
        ReportHelper.track(ReportConstants.Q1_USER_LOGIN_FAIL,
                ReportHelper.getPropertiesMap(errorForm, msg, result, String.valueOf(loginType)));
        LoginResult loginResult = new LoginResult();
        loginResult.setResult(result);
        loginResult.setMessage(msg);
        // Goes through onLoginCallback, so a failure is logged and the missing-callback case is
        // handled the same way as a success.
        onLoginCallback(loginResult);
    }

    public void onBindingResult(BindingResult bindingResult) {
        // Only CODE_SUCCESS counts as success; any other code is tracked as a failure together
        // with its message, and tracking happens before the game is called.
        if (bindingResult.getResult() == CommConstants.CODE_SUCCESS) {
            ReportHelper.track(ReportConstants.Q1_BIND_SUC);
        } else {
            ReportHelper.track(ReportConstants.Q1_BIND_FAIL,
                    ReportHelper.getPropertiesMap(bindingResult.getMessage(), bindingResult.getResult()));
        }
        Callback callback = callback();
        if (callback != null) {
            callback.onBindingCallback(bindingResult);
        }
    }

    public void onPaymentCallback(PaymentResult paymentResult) {
        LogUtils.d("CallbackMgr payment result = " + paymentResult.getResult());
        Callback callback = callback();
        if (callback != null) {
            callback.onPaymentCallback(paymentResult);
        }
    }
}
