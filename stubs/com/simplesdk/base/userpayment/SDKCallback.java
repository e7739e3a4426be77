package com.simplesdk.base.userpayment;

/** Stand-in for the SimpleSDK async result callback (not served here). */
public interface SDKCallback<T> {
    void success(T result);

    void fail(State state);
}
