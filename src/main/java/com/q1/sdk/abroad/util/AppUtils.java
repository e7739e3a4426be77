/*
 * Looks up an installed app's versionName through the SDK context's PackageManager, for the Play
 * services and Play Store packages.
 */
package com.q1.sdk.abroad.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.q1.sdk.abroad.core.Q1Sdk;

/**
 * Versions of the Google apps that billing runs on ("" when the app is not installed).
 */
public class AppUtils {

    public static String getGoogleServiceVersion() {
        return getVersionName("com.google.android.gms");
    }

    public static String getPlayStoreVersion() {
        return getVersionName("com.android.vending");
    }

    private static String getVersionName(String packageName) {
        Context context = Q1Sdk.sharedInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
