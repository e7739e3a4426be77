/*
 * Reports a channel payment as paid, failed with a code and message, or cancelled.
 */
package com.q1.sdk.abroad.callback;

/**
 * 支付结果回调 of a channel pay manager: paid, failed with a code, or cancelled by the user.
 */
public interface PaymentCallback {

    void onSucceed();

    void onFailed(int code, String message);

    void onCancel();
}
