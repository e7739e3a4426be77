/*
 * Gives the game a Callback whose methods only write each result to the log, so a game can
 * subclass it and override just the results it handles.
 */
package com.q1.sdk.abroad.callback;

import com.q1.sdk.abroad.entity.BindingResult;
import com.q1.sdk.abroad.entity.LoginResult;
import com.q1.sdk.abroad.entity.PaymentResult;
import com.q1.sdk.abroad.util.LogUtils;

/**
 * Callback that logs each result; the game overrides the ones it handles.
 */
public class DefaultCallbackImpl implements Callback {
    @Override
    public void onLoginCallback(LoginResult loginResult) {
        LogUtils.d("onLoginCallback: result = " + loginResult.getResult() + ", message = " + loginResult.getMessage());
    }

    @Override
    public void onBindingCallback(BindingResult bindingResult) {
        // Relies on BindingResult.toString, which adds the user id and open info only when
        // userInfo is set.
        LogUtils.d("onBindingCallback: " + bindingResult);
    }

    @Override
    public void onPaymentCallback(PaymentResult paymentResult) {
        LogUtils.d("onPaymentCallback: result = " + paymentResult.getResult() + ", message = " + paymentResult.getMessage());
    }
}
