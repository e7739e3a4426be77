/*
 * Computes lowercase MD5 hex digests and uses them to sign purchase orders: orderSign joins
 * PayParams fields with a secret chosen by the SDK's debug flag and hashes the result through
 * getMd5, which formats the bytes with bytesToHex.
 */
package com.unity3d.player;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.PayParams;

import java.security.MessageDigest;
import java.util.Locale;

public class Utils {

    public static final String TAG = "Q1SDK";


    public static String getMd5(String str) {
        String md5Str = "";
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("utf-8"));
            byte[] b = md.digest();

            md5Str = bytesToHex(b);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // On any failure md5Str stays empty, so the caller gets an empty string instead of an
        // exception; the upper-case hex from bytesToHex is lowered here.
        return md5Str.toLowerCase(Locale.getDefault());
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so -1 becomes 255; values under 16 get a leading zero to keep
            // two digits per byte, e.g. 10 gives "0a" and -1 gives "ff".
            int n = bytes[i];
            if (n < 0)
                n = 256 + n;
            if (n < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(n));
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }


    public static String orderSign(PayParams payParams) {
        // The secret depends on the SDK debug flag and is appended after the fields in fixed
        // order; a null field joins as the text "null", and reordering changes every signature.
        final String appSecret = Q1Sdk.sharedInstance().isDebug() ? "12345678" : "YOUR_APP_SECRET";
        final String signSource = payParams.orderItem +
                payParams.orderNo +
                payParams.money +
                payParams.userId +
                payParams.currencyType +
                appSecret;
        return Utils.getMd5(signSource);
    }
}
