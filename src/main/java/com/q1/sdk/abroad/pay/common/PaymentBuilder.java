/*
 * Carries the pay type and, once params is called, the order. params stores the order and hands
 * this same builder to a new DefaultPayCallback, and both values are read back through the
 * getters.
 */
package com.q1.sdk.abroad.pay.common;

/**
 * Holds the pay type reported to the game and the order a result is about.
 */
public class PaymentBuilder {
    private final int platform;
    private PaymentInfo paymentInfo;

    public PaymentBuilder(int platform) {
        this.platform = platform;
    }

    public DefaultPayCallback params(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
        return new DefaultPayCallback(this);
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public int getPlatform() {
        return platform;
    }
}
