/*
 * A lazily created singleton that resolves a key name to a string drawn from the app-info, device
 * and user services. getData looks in an in-memory cache first and, on a miss, resolves the key
 * through the switch in getValueForKey. A result is cached only when it is non-empty and the key
 * is not in the need-fresh set, so session-, role- and network-dependent keys such as userid,
 * serverid, token and netconnName are fetched again on every call. Unknown keys and empty results
 * yield "" and are never cached.
 */
package com.q1.sdk.abroad.service;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;

public class Properties {
    /**
     * Cache of non-empty values for keys outside the need-fresh set.
     */
    private HashMap<String, String> mProperties;
    /**
     * Keys whose values may change while the app runs and so are never cached.
     */
    private HashSet<String> mNeedFreshProperties;

    private static Properties sInstance = null;

    public static Properties getInstance() {
        // The lock is taken only while no instance exists yet, and the second check inside it
        // stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (Properties.class) {
                if (sInstance == null) {
                    sInstance = new Properties();
                }
            }
        }
        return sInstance;
    }

    public String getData(String keyName) {
        String value = getProperties().get(keyName);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // Cache miss: ask the owning service.
        value = getValueForKey(keyName);
        if (!TextUtils.isEmpty(value)) {
            // For example, "appName" is stored after its first read, while "actorlevel" is fetched
            // again each time so a role level change shows up at once.
            if (!isNeedFresh(keyName)) {
                getProperties().put(keyName, value);
            }
            return value;
        }
        return "";
    }

    private String getValueForKey(String key) {
        // Int results are joined with "" to form strings such as "0", which are non-empty and
        // therefore cached unless the key is in the need-fresh set.
        switch (key) {
            case "rsid":
                return ServiceUtils.appInfo().rsid();
            case "imei":
                return ServiceUtils.appInfo().imei();
            case "android_adid":
                return ServiceUtils.appInfo().android_adid();
            case "pid":
                return ServiceUtils.appInfo().pid() + "";
            case "environment":
                return ServiceUtils.appInfo().environment() + "";
            case "uuid":
                return ServiceUtils.appInfo().uuid();
            case "startNum":
                return ServiceUtils.appInfo().startNum() + "";
            case "radid":
                return ServiceUtils.appInfo().radid();
            case "appid":
                return ServiceUtils.appInfo().appid();
            case "packageName":
                return ServiceUtils.appInfo().packageName();
            case "netconnName":
                return ServiceUtils.appInfo().netconnName();
            case "deviceModel":
                return ServiceUtils.appInfo().deviceModel();
            case "systemVersion":
                return ServiceUtils.appInfo().systemVersion();
            case "userPhoneName":
                return ServiceUtils.appInfo().userPhoneName();
            case "appVersion":
                return ServiceUtils.appInfo().appVersion();
            case "appName":
                return ServiceUtils.appInfo().appName();
            case "SDKVersion":
                return ServiceUtils.appInfo().SDKVersion();
            case "systemName":
                return ServiceUtils.appInfo().systemName();
            case "isSimulator":
                return ServiceUtils.device().isSimulator();
            case "screenOrientation":
                return ServiceUtils.device().screenOrientation();
            case "screenResolution":
                return ServiceUtils.device().screenResolution();
            case "appUpdateDate":
                return ServiceUtils.device().appUpdateDate();
            case "installtime":
                return ServiceUtils.device().installTime();
            case "userid":
                return ServiceUtils.user().userId();
            case "token":
                return ServiceUtils.user().token();
            case "actorid":
                return ServiceUtils.user().actorId();
            case "actorlevel":
                return ServiceUtils.user().actorLevel() + "";
            case "serverid":
                return ServiceUtils.user().serverId() + "";
            case "actorname":
                return ServiceUtils.user().actorName() + "";
            default:
                return "";
        }
    }

    /**
     * Created on first use.
     */
    private HashMap<String, String> getProperties() {
        if (null == mProperties) {
            mProperties = new HashMap<>();
        }
        return mProperties;
    }

    /**
     * The set is built on the first call and reused afterwards.
     */
    private boolean isNeedFresh(String keyName) {
        if (null == mNeedFreshProperties) {
            mNeedFreshProperties = new HashSet<>();
            mNeedFreshProperties.add("userid");
            mNeedFreshProperties.add("actorid");
            mNeedFreshProperties.add("serverid");
            mNeedFreshProperties.add("actorlevel");
            mNeedFreshProperties.add("actorname");
            mNeedFreshProperties.add("token");
            mNeedFreshProperties.add("imei");
            mNeedFreshProperties.add("android_adid");
            mNeedFreshProperties.add("uuid");
            mNeedFreshProperties.add("environment");
            mNeedFreshProperties.add("netconnName");
        }
        return mNeedFreshProperties.contains(keyName);
    }
}
