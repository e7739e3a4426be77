/*
 * Supplies logging-only defaults for a request's start, error and finish, so a subclass need only
 * implement onSuccess. An error is just logged unless the subclass overrides onError.
 */
package com.q1.sdk.abroad.callback;

import com.q1.sdk.abroad.util.LogUtils;

/**
 * RequestCallback whose start, finish and error only log; subclasses handle the answer.
 */
public abstract class DefaultRequestCallback<T> implements RequestCallback<T> {
    @Override
    public void onStart() {
        LogUtils.d("request start: " + getClass().getName());
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.w("request error, code = " + code + ", message = " + message);
    }

    @Override
    public void onFinish() {
        LogUtils.d("request finish: " + getClass().getName());
    }
}
