/*
 * Receives a single result of type T once the step completes.
 */
package com.q1.sdk.abroad.callback;

/**
 * Hands back the result of an asynchronous step (a purchase refresh, an order check, a query).
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
