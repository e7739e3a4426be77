/*
 * Stores the signed-in account's values in SpUtils, each under its own SpConstants key. The save
 * methods write straight through, and the getters read back whatever was saved last. clear is the
 * one step that removes the account values together.
 */
package com.q1.sdk.abroad.util;

import com.q1.sdk.abroad.constants.SpConstants;

/**
 * The signed-in account: session (kept as the access token), user id and email, through SpUtils.
 */
public class AccountUtils {
    public static String getSession() {
        // The session and the access token are one stored value, so saving a session replaces the
        // access token and the reverse.
        return SpUtils.getString(SpConstants.SP_NAME_ACCESSTOKEN);
    }

    public static void saveSession(String session) {
        SpUtils.putString(SpConstants.SP_NAME_ACCESSTOKEN, session);
    }

    public static String getUserId() {
        return SpUtils.getString(SpConstants.SP_NAME_USER_ID);
    }

    public static void saveUserId(String userId) {
        SpUtils.putString(SpConstants.SP_NAME_USER_ID, userId);
    }

    public static void saveEmail(String email) {
        SpUtils.putString(SpConstants.SP_NAME_EMAIL, email);
    }

    public static String getEmail() {
        return SpUtils.getString(SpConstants.SP_NAME_EMAIL);
    }

    public static String getRefreshToken() {
        return SpUtils.getString(SpConstants.SP_NAME_REFRESHTOKEN);
    }

    public static void saveRefreshToken(String refreshToken) {
        SpUtils.putString(SpConstants.SP_NAME_REFRESHTOKEN, refreshToken);
    }

    /**
     * The account's open info JSON (with "usertypelist"); its list is also kept on its own.
     */
    public static String getOpenInfo() {
        return SpUtils.getString(SpConstants.SP_NAME_OPEN_INFO);
    }

    /**
     * Writes both keys on every call, so the list kept on its own always matches the info saved
     * with it.
     */
    public static void saveOpenInfo(String openInfo, String userTypeList) {
        SpUtils.putString(SpConstants.SP_NAME_OPEN_INFO, openInfo);
        SpUtils.putString(SpConstants.SP_NAME_USER_TYPE_LIST, userTypeList);
    }

    /**
     * The LOGIN_PLATFORM_* of the latest successful login, or defValue.
     */
    public static int getLatestLoginPlatform(int defValue) {
        // Returns defValue only when no platform was ever saved; clear does not remove this key.
        return SpUtils.getInt(SpConstants.SP_NAME_LATEST_LOGIN_PLATFORM, defValue);
    }

    public static void saveLatestLoginPlatform(int platform) {
        SpUtils.putInt(SpConstants.SP_NAME_LATEST_LOGIN_PLATFORM, platform);
    }

    /**
     * Forgets the session, user id, email, refresh token and open info (logout); the latest login
     * platform stays for the next login.
     */
    public static void clear() {
        SpUtils.remove(SpConstants.SP_NAME_ACCESSTOKEN);
        SpUtils.remove(SpConstants.SP_NAME_USER_ID);
        SpUtils.remove(SpConstants.SP_NAME_EMAIL);
        SpUtils.remove(SpConstants.SP_NAME_REFRESHTOKEN);
        SpUtils.remove(SpConstants.SP_NAME_OPEN_INFO);
        // The user type list is removed along with the open info, just as saveOpenInfo writes the
        // two together.
        SpUtils.remove(SpConstants.SP_NAME_USER_TYPE_LIST);
    }
}
