package com.twitter.sdk.android.core;

/** Stand-in for the Twitter Kit result (Twitter Kit is not served here). */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
