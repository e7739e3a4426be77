/*
 * Decodes Base64 text to a UTF-8 string with android.util.Base64 DEFAULT flags; bad input is
 * logged and turned into "".
 */
package com.q1.sdk.abroad.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    /**
     * The UTF-8 text of a Base64 string; "" for an empty or malformed one.
     */
    public static String decodeToString(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        try {
            // Bytes that are not valid UTF-8 become replacement characters rather than an error.
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtils.e("Base64Utils decode error: " + e.getMessage());
            return "";
        }
    }
}
