/*
 * Holds the string keys under which configuration values are looked up, such as app id, app key,
 * debug switch and third-party service settings.
 */
package com.q1.sdk.abroad.constants;

/**
 * 配置配置参数
 */
public class MetaConstants {
    public static final String KEY_APPKEY = "Q1_APPKEY";
    public static final String KEY_APPID = "Q1_APPID";
    public static final String KEY_DEBUG = "Q1_DEBUG";
    public static final String KEY_PAY_KEY = "Q1_PAY_KEY";
    public static final String KEY_ADJUST_APP_TOKEN = "Q1_ADJUST_APP_TOKEN";
    public static final String KEY_SENSORS_SERVER_URL = "Q1_SENSORS_SERVER_URL";
    public static final String KEY_THINKING_APPID = "Q1_THINKING_APPID";
    public static final String KEY_THINKING_URL = "Q1_THINKING_URL";

    public static final String KEY_MENDER_ID = "Q1_MENDER_ID";
    /**
     * String keys compare case-sensitively, so the mixed-case spellings here and in KEY_RSID,
     * KEY_RADID and KEY_PUID must be matched exactly.
     */
    public static final String KEY_GOOGLE_CLIENT_ID = "Q1_Google_Client_Id";
    public static final String KEY_ADJUST_BACKTO_THINKING = "Q1_ADJUST_BACKTO_THINKING";
    public static final String KEY_TOUTIAO_APPID = "Q1_TOUTIAO_APPID";

    public static final String AW_APP_ID = "AW_APP_ID";
    public static final String TW_APP_ID = "TPLAY_APP_ID";
    public static final String TW_V3_APP_ID = "HAPPY_APP_ID";
    public static final String SHENHUN_APP_ID = "SHENHUN_APP_ID";

    public static final String KEY_RSID = "Q1_Rsid";
    public static final String KEY_RADID = "Q1_Radid";
    public static final String KEY_PUID = "Q1_Puid";

    /**
     * This is the manifest meta-data name that the Google Mobile Ads SDK reads for its application
     * id.
     */
    public static final String MOB_AD_ID = "com.google.android.gms.ads.APPLICATION_ID";
    public static final String KEY_PID = "Q1_Pid";

    /**
     * This is separate from KEY_DEBUG: "Q1Debug" has no underscore and differs in case from
     * "Q1_DEBUG".
     */
    public static final String KEY_Q1DEBUG = "Q1Debug";

    public static final String KEY_SCENE = "Q1Scene";
}
