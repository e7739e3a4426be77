/*
 * Gives the current time as a local date-time string or as whole epoch seconds.
 */
package com.q1.sdk.abroad.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String currentTime() {
        // Locale.US keeps the digits ASCII whatever the device locale. A new formatter each call
        // avoids sharing a SimpleDateFormat across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Seconds since the epoch.
     */
    public static long getNowTimeStamp() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
