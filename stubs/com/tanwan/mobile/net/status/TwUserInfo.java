package com.tanwan.mobile.net.status;

/** Stand-in for the Tanwan overseas SDK user (not served here): the signed-in account TwPlatform hands out. */
public class TwUserInfo {
    private final String uid;
    private final String token;
    private final String upgrade;

    public TwUserInfo(String uid, String token, String upgrade) {
        this.uid = uid;
        this.token = token;
        this.upgrade = upgrade;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** "1" once the guest account has been bound (upgraded), else "0". */
    public String getUpgrade() {
        return upgrade;
    }

    /** Stand-in accounts are never on the white list. */
    public String getWhiteListFlag() {
        return "0";
    }
}
