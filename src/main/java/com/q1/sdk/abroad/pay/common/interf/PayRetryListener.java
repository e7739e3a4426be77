/*
 * A callback pair that a caller passes in to hear the user's retry choice.
 */
package com.q1.sdk.abroad.pay.common.interf;

/**
 * The user's answer in a pay retry dialog: try the payment again, or give it up.
 */
public interface PayRetryListener {

    void onRetry();

    void onRefuse();
}
