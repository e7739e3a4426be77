/*
 * Holds a null-safe string equality helper for values that may be missing.
 */
package com.q1.sdk.abroad.util;

public class StringUtil {

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
