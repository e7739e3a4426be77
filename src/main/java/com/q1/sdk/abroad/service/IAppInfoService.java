/*
 * Declares the app, device and channel values an implementation must supply as strings or ints;
 * Properties fetches each one under a key of the same name.
 */
package com.q1.sdk.abroad.service;

public interface IAppInfoService {

    String appName();

    String appVersion();

    String userPhoneName();

    String systemVersion();

    String deviceModel();

    String packageName();

    String netconnName();

    String appid();

    /**
     * 父渠道
     */
    int pid();

    String uuid();

    /**
     * 子渠道
     */
    String radid();

    /**
     * 分包
     */
    String rsid();

    /**
     * 开启次数
     */
    int startNum();

    /**
     * 服务器环境
     */
    int environment();

    String imei();

    String android_adid();

    /**
     * 当前sdk版本
     */
    String SDKVersion();

    /**
     * OS名称
     */
    String systemName();

}
