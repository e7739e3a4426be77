package com.tanwan.mobile.utils;

/** Stand-in for the Tanwan overseas SDK log switch (not served here). */
public class UtilCom {
    private static boolean sDebug;

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
