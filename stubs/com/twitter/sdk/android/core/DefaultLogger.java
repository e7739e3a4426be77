package com.twitter.sdk.android.core;

import android.util.Log;

/** Stand-in for the Twitter Kit logger (Twitter Kit is not served here): logs at or above its level. */
public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    void d(String msg) {
        if (logLevel <= Log.DEBUG) Log.d("Twitter", msg);
    }
}
