/*
 * Typed wrappers over one private preferences file. Each call resolves the file again from the SDK
 * context, so nothing is cached and values become reachable as soon as a context exists. Getters
 * answer the given default and setters do nothing until then.
 */
package com.q1.sdk.abroad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.q1.sdk.abroad.core.Q1Sdk;

/**
 * Values kept in the app's SharedPreferences file "q1_sdk" (Q1Sdk's context). Without a context
 * reads give the default and writes are dropped.
 */
public class SpUtils {
    private static final String SP_FILE = "q1_sdk";

    /**
     * Answers null when no context is set. Every getter and setter below checks for that before
     * touching the file.
     */
    private static SharedPreferences sp() {
        Context context = Q1Sdk.sharedInstance().getContext();
        return context == null ? null : context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key, or no context at all, yields the empty string rather than null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // apply() writes to disk in the background, but the new value is visible to the next
            // read at once.
            sp.edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Same shape as the string and boolean pairs: the default covers both a missing key and a
     * missing context.
     */
    public static int getInt(String key, int defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static void remove(String key) {
        SharedPreferences sp = sp();
        if (sp != null) {
            // Removing a key that is not stored leaves the file as it was.
            sp.edit().remove(key).apply();
        }
    }
}
