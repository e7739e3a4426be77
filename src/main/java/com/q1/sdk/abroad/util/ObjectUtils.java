/*
 * Closes a resource while ignoring null and IOException; runtime exceptions thrown by close still
 * propagate.
 */
package com.q1.sdk.abroad.util;

import java.io.Closeable;
import java.io.IOException;

public class ObjectUtils {

    /**
     * Closes a stream, ignoring null and close errors.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
