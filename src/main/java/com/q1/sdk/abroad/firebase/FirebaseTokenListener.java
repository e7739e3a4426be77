/*
 * Single-method callback that gets a token string when a token fetch has ended.
 */
package com.q1.sdk.abroad.firebase;

/**
 * 获取firebase token的回调: the new token, or the saved one when fetching fails.
 */
public interface FirebaseTokenListener {

    void onComplete(String token);
}
