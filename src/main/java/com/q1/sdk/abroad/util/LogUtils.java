/*
 * Wraps android.util.Log behind one process-wide switch. Every method checks sLogcat at call time,
 * and the one-argument forms use the Q1SDK tag.
 */
package com.q1.sdk.abroad.util;

import android.util.Log;

/**
 * SDK log lines through android.util.Log, tag "Q1SDK" unless one is given; SdkConfig.logcat
 * switches them through setLogcat.
 */
public class LogUtils {
    private static final String TAG = "Q1SDK";
    /**
     * On by default, so lines written before setLogcat runs are logged. It is volatile, so a
     * change made on one thread is seen by the others.
     */
    private static volatile boolean sLogcat = true;

    public static void setLogcat(boolean logcat) {
        sLogcat = logcat;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogcat) {
            // String.valueOf turns a null message into "null", because Log throws on a null
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogcat) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLogcat) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLogcat) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
