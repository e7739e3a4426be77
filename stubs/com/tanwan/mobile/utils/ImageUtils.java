package com.tanwan.mobile.utils;

import android.content.Context;

/** Stand-in for the Tanwan overseas SDK resource helper (not served here): a string resource by name. */
public class ImageUtils {

    /** The string resource named key, or "" when the app has none. */
    public static String getStringKeyForValue(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
