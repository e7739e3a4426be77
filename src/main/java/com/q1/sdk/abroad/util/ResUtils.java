/*
 * Reads a string resource through the SDK context, answering "" while no context is set.
 */
package com.q1.sdk.abroad.util;

import android.content.Context;

import com.q1.sdk.abroad.core.Q1Sdk;

public class ResUtils {

    public static String getString(int resId) {
        Context context = Q1Sdk.sharedInstance().getContext();
        return context == null ? "" : context.getString(resId);
    }
}
