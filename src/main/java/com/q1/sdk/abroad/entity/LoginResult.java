/*
 * Built by DefaultLoginCallbackImpl and CallbackMgr and passed to the game's onLoginCallback.
 */
package com.q1.sdk.abroad.entity;

/**
 * Login outcome handed to the game: result 0 with the logged-in UserInfo, or an error code and
 * message.
 */
public class LoginResult {
    /**
     * An unset result stays 0, which the game reads as success, so the failure paths always set
     * it.
     */
    private int result;
    private String message;
    /**
     * Set only on success; failure results leave it null.
     */
    private UserInfo userInfo;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
