/*
 * Contract for a store's pay flow: pay starts the purchase, and onActivityResult passes activity
 * results on to the flow.
 */
package com.q1.sdk.abroad.pay.common.interf;

import android.content.Intent;

import com.q1.sdk.abroad.pay.common.PaymentInfo;

/**
 * A store's pay flow: starts the purchase of an order that has its SDK order id.
 */
public interface IPay {

    void pay(PaymentInfo paymentInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
