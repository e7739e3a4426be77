/*
 * Formats device and install facts as strings for Properties. Every call reads the SDK context
 * fresh from Q1Sdk, with nothing cached, so values follow a rotation or an app update. The two
 * date methods share packageInfo and format.
 */
package com.q1.sdk.abroad.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device and install values for Properties, read live from the SDK context.
 */
public class DeviceService {

    /**
     * "true" when the build values name an emulator (generic/goldfish/ranchu/sdk builds).
     */
    public String isSimulator() {
        // One match among these build values is enough to mark an emulator.
        boolean simulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.MANUFACTURER.contains("Genymotion");
        return String.valueOf(simulator);
    }

    public String screenOrientation() {
        int orientation = context().getResources().getConfiguration().orientation;
        // Every orientation other than landscape, undefined included, reads as portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    /**
     * 宽x高, e.g. "1080x1920".
     */
    public String screenResolution() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public String appUpdateDate() {
        PackageInfo info = packageInfo();
        // Gives "" when the package lookup failed, otherwise the local time of the last install or
        // update.
        return info == null ? "" : format(info.lastUpdateTime);
    }

    public String installTime() {
        PackageInfo info = packageInfo();
        return info == null ? "" : format(info.firstInstallTime);
    }

    private static Context context() {
        return Q1Sdk.sharedInstance().getContext();
    }

    private static PackageInfo packageInfo() {
        try {
            // Any failure, a missing context included, is logged and returns null, which both
            // callers turn into "".
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e("packageInfo error: " + e.getMessage());
            return null;
        }
    }

    private static String format(long time) {
        // A new formatter is made per call because SimpleDateFormat instances must not be shared
        // between threads; times are in the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
