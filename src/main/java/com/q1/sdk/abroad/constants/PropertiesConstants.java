/*
 * Names the keys of a property set describing the device, the app, the account and the game role,
 * from model and screen details through to server, user and actor ids.
 */
package com.q1.sdk.abroad.constants;

/**
 * Key strings often differ in form from their constant names, as with "SDKVersion", "netconnName"
 * and the all-lower "actorid", so code matching on keys must use the exact values. They are also
 * distinct from the similarly named MetaConstants keys, such as KEY_PID's "Q1_Pid" against "pid"
 * here.
 */
public class PropertiesConstants {
    //  设备型号
    public static final String DEVICE_MODEL = "deviceModel";
    // 应用名称
    public static final String APP_NAME = "appName";
    // 设备唯一 id
    public static final String UUID = "uuid";
    // 系统版本
    public static final String SYSTEM_VERSION = "systemVersion";
    // 系统名称
    public static final String SYSTEM_NAME = "systemName";
    // 分辨率
    public static final String SCREEN_RESOLUTION = "screenResolution";
    //    屏幕方向
    public static final String SCREEN_ORIENTATION = "screenOrientation";
    // 用户手机名称
    public static final String USER_PHONE_NAME = "userPhoneName";
    /* 服务器id*/

    public static final String SERVER_ID = "serverid";
    /*必传  渠道用户id*/
    public static final String USER_ID = "userid";
    /* 令牌 */
    public static final String TOKEN = "token";
    /* 角色ID Unicode*/
    public static final String ACTOR_ID = "actorid";
    /* 角色等级 */
    public static final String ACTOR_LEVEL = "actorlevel";
    /*角色名 */
    public static final String ACTOR_NAME = "actorname";
    /* 入包时间 */
    public static final String INSTALL_TIME = "installtime";
    /* 模拟器  */
    public static final String IS_SIMULATOR = "isSimulator";
    /*  环境  */
    public static final String ENVIRONMENT = "environment";
    /*  SDK版本  */
    public static final String SDK_VERSION = "SDKVersion";
    // 网络连接名称
    public static final String NET_CONN_NAME = "netconnName";
    // 包名
    public static final String PACKAGE_NAME = "packageName";
    // 启动次数
    public static final String START_NUM = "startNum";
    // 应用更新时间
    public static final String APP_UPDATE_DATE = "appUpdateDate";
    // 应用版本名称
    public static final String APP_VERSION = "appVersion";
    // imei
    public static final String IMEI = "imei";
    // 登录应用开发商 id
    public static final String PID = "pid";
    // 广告id
    public static final String RADID = "radid";
    // 渠道用户id
    public static final String RSID = "rsid";
    /**
     * The value is the lower-case "appid", not the "Q1_APPID" key used in MetaConstants.
     */
    public static final String APPID = "appid";
    /**
     * This is the only key here with an underscore, "android_adid", and it is separate from
     * RADID's "radid".
     */
    public static final String ADID = "android_adid";
}
