/*
 * Gathers device, network and app facts as strings for SDK reporting. Most methods read the
 * context from Q1Sdk on every call. When the context is missing or a lookup fails, they give ""
 * (or "NONE") rather than throwing. uuid is the only value the class creates and stores itself,
 * and openPlayStore is its one action.
 */
package com.q1.sdk.abroad.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.core.Q1Sdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts the SDK reports: install uuid, imei, android id, MAC, IP, location,
 * connection type, app name/version, SDK version and keys.
 */
public class Q1Utils {
    private static final String SDK_VERSION = "2.9.10.1";
    /**
     * The SpUtils key under which uuid() keeps the install id.
     */
    private static final String SP_NAME_UUID = "q1_uuid";

    private static Context context() {
        return Q1Sdk.sharedInstance().getContext();
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public static synchronized String uuid() {
        // Synchronized so two first calls cannot each make and store a different id; once stored,
        // the id is returned until that stored value is removed.
        String uuid = SpUtils.getString(SP_NAME_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtils.putString(SP_NAME_UUID, uuid);
        }
        return uuid;
    }

    /**
     * The device IMEI when READ_PHONE_STATE is granted and the system gives it, else "".
     */
    @SuppressWarnings("deprecation")
    public static String imei() {
        Context context = context();
        // The permission is checked for this process's own pid and uid before TelephonyManager is
        // touched.
        if (context == null || context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can still throw, for example a SecurityException; the catch turns that
            // into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String imeiMD5() {
        String imei = imei();
        // With no IMEI the answer stays "" rather than the MD5 of an empty string.
        return TextUtils.isEmpty(imei) ? "" : DigestUtils.getMD5(imei);
    }

    public static String androidId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id from Settings is mapped to "".
        return id == null ? "" : id;
    }

    /**
     * The hardware address of wlan0 (or the first interface that has one), "" when none is known.
     */
    public static String getLocalMac() {
        try {
            String mac = "";
            // wlan0 is returned at once; otherwise the first interface that has an address is kept
            // as the fallback.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Each byte is masked to 0..255 and printed as two upper-case hex digits,
                    // joined by colons: {0x0A, 0xF3} gives "0A:F3".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                }
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (mac.isEmpty()) {
                    mac = sb.toString();
                }
            }
            return mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first non-loopback address, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // With useIPv4 false, only non-IPv4 addresses (IPv6) are kept; loopback
                    // addresses are always skipped.
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    int zone = host.indexOf('%');
                    // An IPv6 zone suffix, meaning everything from '%' on, is cut off, leaving the
                    // bare address.
                    return zone < 0 ? host : host.substring(0, zone);
                }
            }
        } catch (Exception e) {
            LogUtils.e("getIpAddress error: " + e.getMessage());
        }
        return "";
    }

    /**
     * The country of the mobile network, else of the device locale.
     */
    public static String location() {
        Context context = context();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getNetworkCountryIso();
        // Network country codes come in lower case, so "tw" becomes "TW"; with no network country
        // the locale's country is used, and that can itself be "".
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry()
                : country.toUpperCase(Locale.US);
    }

    /**
     * "WIFI", "MOBILE" (or the type name of the active network), "NONE" when offline.
     */
    @SuppressWarnings("deprecation")
    public static String connectionType() {
        Context context = context();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A missing context or service throws inside the try and gives "NONE", and so does a
            // network that is not connected.
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName().toUpperCase(Locale.US);
        } catch (Exception e) {
            return "NONE";
        }
    }

    public static String getAppName() {
        Context context = context();
        // loadLabel gives the manifest label, resolved from a string resource when the manifest
        // uses one.
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVer() {
        Context context = context();
        try {
            // With no context this line throws inside the try, and the answer is "".
            String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return ver == null ? "" : ver;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersion() {
        return SDK_VERSION;
    }

    /**
     * The key that signs AppLog posts: the app key (Q1_APPKEY).
     */
    public static String appLogKey() {
        return MetaUtils.appKey();
    }

    public static String TwitterConsumerKey() {
        Context context = context();
        // Read from string resources; gives "" when there is no context.
        return context == null ? "" : context.getString(R.string.twitter_consumer_key);
    }

    public static String TwitterConsumerSecret() {
        Context context = context();
        return context == null ? "" : context.getString(R.string.twitter_consumer_secret);
    }

    /**
     * Opens the store page (or any url) in the app that views it.
     */
    public static void openPlayStore(String url) {
        // The current Activity is used first, so the page opens in the game's task; without one,
        // the SDK context is used.
        Context context = Q1Sdk.sharedInstance().getActivity();
        if (context == null) {
            context = context();
        }
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no app can view the url, startActivity throws ActivityNotFoundException, which
            // is logged here instead of reaching the caller.
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("openPlayStore error: " + e.getMessage());
        }
    }
}
