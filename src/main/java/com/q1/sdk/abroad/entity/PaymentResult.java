/*
 * Carries one payment outcome to the game's onPaymentCallback through CallbackMgr, tagged with the
 * pay type that produced it.
 */
package com.q1.sdk.abroad.entity;

/**
 * 支付结果 handed to the game: result 0 is success, 1 is cancel, any other code a failure.
 */
public class PaymentResult {
    /**
     * Defaults to 0, which reads as success, so any other outcome must be set.
     */
    private int result;
    private int payType;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
