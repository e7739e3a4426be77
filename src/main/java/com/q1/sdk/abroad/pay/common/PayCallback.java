/*
 * Static entry point: with creates a PaymentBuilder that carries the pay type into the result
 * callback.
 */
package com.q1.sdk.abroad.pay.common;

/**
 * Entry to report a payment result: PayCallback.with(payType).params(paymentInfo).end()/fail()/cancel().
 */
public class PayCallback {

    public static PaymentBuilder with(int payType) {
        return new PaymentBuilder(payType);
    }
}
