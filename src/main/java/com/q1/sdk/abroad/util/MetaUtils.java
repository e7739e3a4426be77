/*
 * Caches the application meta-data Bundle once and answers typed lookups from it. init loads the
 * Bundle from a context. Every getter goes through metaData(), which loads it on first use, so
 * callers need not call init first. getString is the base: getInt and getBoolean parse its text,
 * and the named accessors each pick a MetaConstants key.
 */
package com.q1.sdk.abroad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.q1.sdk.abroad.constants.MetaConstants;
import com.q1.sdk.abroad.core.Q1Sdk;

/**
 * Reads the application meta-data (MetaConstants keys). aapt stores numbers and booleans typed, so
 * every value is read as its String form.
 */
public class MetaUtils {
    /**
     * Stays null until a load succeeds; a failed load or one without a context leaves it null, so
     * the next lookup tries again.
     */
    private static Bundle sMetaData;

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data gets an empty Bundle, which counts as loaded, so later
            // lookups answer "" without reloading.
            sMetaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (Exception e) {
            LogUtils.e("MetaUtils init error: " + e.getMessage());
        }
    }

    /**
     * Before init the meta-data is read through Q1Sdk's context, or the running application's
     * (Router reads the debug flag when it loads).
     */
    private static Bundle metaData() {
        if (sMetaData == null) {
            Context context = Q1Sdk.sharedInstance().getContext();
            if (context == null) {
                try {
                    // Reflection on ActivityThread.currentApplication is tried only when Q1Sdk has
                    // no context yet. If it fails, init(null) returns and this lookup gives "".
                    context = (Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                } catch (Exception e) {
                    LogUtils.w("MetaUtils: no application yet, " + e);
                }
            }
            init(context);
        }
        return sMetaData;
    }

    public static String getString(String key) {
        Bundle bundle = metaData();
        Object value = bundle == null ? null : bundle.get(key);
        // Typed values are printed as text and trimmed: an Integer 1001 gives "1001", and an
        // absent key gives "".
        return value == null ? "" : String.valueOf(value).trim();
    }

    public static int getInt(String key) {
        try {
            // Empty or non-numeric text gives 0: "abc" gives 0, and " 12 " gives 12 because
            // getString has already trimmed it.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key);
        // Only "true", in any letter case, is true; other non-empty text such as "1" or "yes" is
        // false, and an absent key gives defValue.
        return TextUtils.isEmpty(value) ? defValue : Boolean.parseBoolean(value);
    }

    public static boolean isDebugMode() {
        // Debug mode is off when the key is absent.
        return getBoolean(MetaConstants.KEY_DEBUG, false);
    }

    public static String appId() {
        return getString(MetaConstants.KEY_APPID);
    }

    public static String appKey() {
        return getString(MetaConstants.KEY_APPKEY);
    }

    public static int pid() {
        return getInt(MetaConstants.KEY_PID);
    }

    /**
     * The Q1_Pid value as it is written in the manifest.
     */
    public static String pidName() {
        return getString(MetaConstants.KEY_PID);
    }

    public static String radid() {
        return getString(MetaConstants.KEY_RADID);
    }

    public static String rsid() {
        return getString(MetaConstants.KEY_RSID);
    }

    public static String sensorsServerUrl() {
        return getString(MetaConstants.KEY_SENSORS_SERVER_URL);
    }

    public static String thinkingAppId() {
        return getString(MetaConstants.KEY_THINKING_APPID);
    }

    public static String thinkingServerUrl() {
        return getString(MetaConstants.KEY_THINKING_URL);
    }

    public static boolean adjustBackTo() {
        return getBoolean(MetaConstants.KEY_ADJUST_BACKTO_THINKING, false);
    }

    public static String adjustAppToken() {
        return getString(MetaConstants.KEY_ADJUST_APP_TOKEN);
    }

    public static String twAppId() {
        return getString(MetaConstants.TW_APP_ID);
    }

    public static String twV3AppId() {
        return getString(MetaConstants.TW_V3_APP_ID);
    }
}
