package com.tanwan.mobile.utils;

/** Stand-in for the Tanwan overseas SDK recharge setting (not served here): which store pays. */
public class RechargeType {
    public static final int GOOGLE_TYPE = 1;
    private static int sType = GOOGLE_TYPE;

    public static void setType(int type) {
        sType = type;
    }

    public static int getType() {
        return sType;
    }
}
