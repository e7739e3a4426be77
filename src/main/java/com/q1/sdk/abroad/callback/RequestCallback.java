/*
 * Defines the four steps of one HttpHelper request, typed by the answer T that onSuccess receives.
 */
package com.q1.sdk.abroad.callback;

/**
 * Answer of an HttpHelper request: onStart on the calling thread, then onSuccess or onError and
 * onFinish on the main thread.
 */
public interface RequestCallback<T> {
    void onStart();

    void onSuccess(T response);

    void onError(int code, String message);

    void onFinish();
}
