/*
 * Answers the IAppInfoService queries by forwarding each one to Android Build fields,
 * Settings.Secure or the SDK's utility classes, keeping no state of its own, so every call reads
 * the current value. Properties reaches these methods through ServiceUtils.appInfo() and turns the
 * int results into strings.
 */
package com.q1.sdk.abroad.service;

import android.os.Build;
import android.provider.Settings;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.http.Router;
import com.q1.sdk.abroad.report.util.ReportSpUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1SpUtils;
import com.q1.sdk.abroad.util.Q1Utils;

public class AppInfoService implements IAppInfoService {
    @Override
    public String appName() {
        return Q1Utils.getAppName();
    }

    @Override
    public String appVersion() {
        return Q1Utils.getAppVer();
    }

    @Override
    public String userPhoneName() {
        // Reads the secure setting "bluetooth_name" through the ContentResolver of the activity
        // held by Q1Sdk, so it needs that activity to be set.
        return Settings.Secure.getString(Q1Sdk.sharedInstance().getActivity().getContentResolver(), "bluetooth_name");
    }

    @Override
    public String systemVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String deviceModel() {
        return Build.MODEL;
    }

    @Override
    public String packageName() {
        return Q1Utils.getPackageName();
    }

    @Override
    public String netconnName() {
        return Q1Utils.connectionType();
    }

    @Override
    public String appid() {
        return MetaUtils.appId();
    }

    @Override
    public int pid() {
        return MetaUtils.pid();
    }

    @Override
    public String uuid() {
        return Q1Utils.uuid();
    }

    @Override
    public String radid() {
        return MetaUtils.radid();
    }

    @Override
    public String rsid() {
        return MetaUtils.rsid();
    }

    @Override
    public int startNum() {
        return ReportSpUtils.getStartNum();
    }

    @Override
    public int environment() {
        SdkConfig config = Q1Sdk.sharedInstance().getConfig();
        // With a config its environment wins; without one, debug mode gives 0 and otherwise 4.
        return config != null ? config.getEnvironment() : Router.isDebugMode() ? 0 : 4;
    }

    @Override
    public String imei() {
        return Q1Utils.imei();
    }

    @Override
    public String android_adid() {
        return Q1SpUtils.getGoogleId();
    }

    @Override
    public String SDKVersion() {
        return Q1Utils.getVersion();
    }

    @Override
    public String systemName() {
        // A fixed name, not read from the device.
        return "Android";
    }
}
