/*
 * Keeps a few device-side values in SpUtils: SpConstants keys for the launch count and the
 * Firebase token, and a local key for the advertising id.
 */
package com.q1.sdk.abroad.util;

import com.q1.sdk.abroad.constants.SpConstants;

/**
 * Device-side SDK values: the launch count, the Firebase token and the Google advertising id.
 */
public class Q1SpUtils {
    private static final String SP_NAME_GOOGLE_ID = "q1_google_id";

    public static int getStartNum() {
        // Gives 0 before the first increment.
        return SpUtils.getInt(SpConstants.SP_NAME_START_NUM, 0);
    }

    /**
     * Synchronized so that each read and its write happen under one lock and two callers in this
     * process never lose a count: 4 becomes 5, then 6.
     */
    public static synchronized void incrementStartNum() {
        SpUtils.putInt(SpConstants.SP_NAME_START_NUM, getStartNum() + 1);
    }

    public static String getFirebaseToken() {
        return SpUtils.getString(SpConstants.SP_NAME_FIREBASE_TOKEN);
    }

    public static void saveFirebaseToken(String token) {
        SpUtils.putString(SpConstants.SP_NAME_FIREBASE_TOKEN, token);
    }

    public static String getGoogleId() {
        return SpUtils.getString(SP_NAME_GOOGLE_ID);
    }

    /**
     * Kept by the ad client once it has read the Google advertising id.
     */
    public static void saveGoogleId(String googleId) {
        SpUtils.putString(SP_NAME_GOOGLE_ID, googleId);
    }
}
