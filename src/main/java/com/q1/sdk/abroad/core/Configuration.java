/*
 * Holds identity and app settings as read-only strings plus one int. The nested Factory fills a
 * fresh instance by copying each value from the metadata and device utility calls. Outside code
 * can only read the values, through the getters.
 */
package com.q1.sdk.abroad.core;

import android.content.Context;

import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1Utils;

public class Configuration {
    /**
     * Every string field starts as an empty string, so an instance not built by the Factory
     * returns "" from its getters rather than null, and getPid returns 0.
     */
    private String mUuid = "";
    private String mImei = "";
    private String mImeiMd5 = "";

    private String mAppId = "";
    private String mAppKey = "";
    private int mPid;
    private String mRadid = "";
    private String mRsid = "";

    public String getUuid() {
        return mUuid;
    }

    public String getImei() {
        return mImei;
    }

    public String getImeiMd5() {
        return mImeiMd5;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public int getPid() {
        return mPid;
    }

    public String getRadid() {
        return mRadid;
    }

    public String getRsid() {
        return mRsid;
    }

    public void init(Context context) {

    }

    public static class Factory {


        /**
         * Package-private, so only code in this package can build a populated instance; each call
         * queries the utilities again and returns a new object.
         */
        Configuration factory() {
            Configuration configuration = new Configuration();
            configuration.mAppId = MetaUtils.appId();
            configuration.mImei = Q1Utils.imei();
            configuration.mImeiMd5 = Q1Utils.imeiMD5();
            configuration.mUuid = Q1Utils.uuid();
            configuration.mAppKey = MetaUtils.appKey();
            configuration.mPid = MetaUtils.pid();
            configuration.mRadid = MetaUtils.radid();
            configuration.mRsid = MetaUtils.rsid();
            return configuration;
        }
    }
}
