package com.android.game.sdk;

import com.android.game.sdk.entity.User;

import org.json.JSONObject;

/** Stand-in for the ShenHun game SDK login listener (not served here). */
public interface GameLoginListener {
    void onLoginSuccess(User loginData);

    void onLoginFail(JSONObject jsonObject);

    void onLogout(int code);
}
