/*
 * Receives a session string on success, or a failure code and message.
 */
package com.q1.sdk.abroad.callback;

public interface SessionCallback {
    void success(String session);

    void failure(int code, String message);
}
