/*
 * Holds one instance of each value source, built when the class loads, so every Properties read
 * goes through the same three objects.
 */
package com.q1.sdk.abroad.service;

/**
 * The value sources Properties reads: app info, device and user.
 */
public class ServiceUtils {
    private static final IAppInfoService APP_INFO = new AppInfoService();
    private static final DeviceService DEVICE = new DeviceService();
    private static final IUserService USER = new UserService();

    public static IAppInfoService appInfo() {
        return APP_INFO;
    }

    public static DeviceService device() {
        return DEVICE;
    }

    public static IUserService user() {
        return USER;
    }
}
