/*
 * Receives a platform sign-in: its LoginParams, or a failure code and message.
 */
package com.q1.sdk.abroad.callback;

import com.q1.sdk.abroad.entity.LoginParams;

public interface LoginCallback {
    void onSucceed(LoginParams params);

    void onFailed(int code, String message);
}
