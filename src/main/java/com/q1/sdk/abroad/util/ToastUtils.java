/*
 * Shows short toasts from any thread using the SDK context. It does nothing when no context is set
 * or the message is empty.
 */
package com.q1.sdk.abroad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.q1.sdk.abroad.core.Q1Sdk;

public class ToastUtils {

    /**
     * Shows a short toast on the main thread.
     */
    public static void showTips(final String msg) {
        final Context context = Q1Sdk.sharedInstance().getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Posting to the main looper lets callers on worker threads show a toast. A toast needs a
        // thread with a Looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
