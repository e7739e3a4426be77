/*
 * Declares the three results the SDK hands to the game; CallbackMgr forwards each one to the
 * instance held by SdkConfig.
 */
package com.q1.sdk.abroad.callback;

import com.q1.sdk.abroad.entity.BindingResult;
import com.q1.sdk.abroad.entity.LoginResult;
import com.q1.sdk.abroad.entity.PaymentResult;

/**
 * The game's listener for login, binding and payment results (set in SdkConfig).
 */
public interface Callback {
    void onLoginCallback(LoginResult loginResult);

    void onBindingCallback(BindingResult bindingResult);

    void onPaymentCallback(PaymentResult paymentResult);
}
