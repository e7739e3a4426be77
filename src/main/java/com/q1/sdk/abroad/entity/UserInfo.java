/*
 * Holds an account as the server answers it. The user type list is not a field of its own: it is
 * read from and written into the openInfo JSON text, so openInfo is the only place it lives.
 */
package com.q1.sdk.abroad.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account the SDK server answers with. openInfo is JSON whose "usertypelist" holds the
 * comma-separated user types bound to the account (for example "2,1"); extra is JSON such as
 * {"email":"..."}.
 */
public class UserInfo {
    public static final String USER_TYPE_LIST = "usertypelist";

    private String userId;
    private String session;
    private String refreshToken;
    private String openInfo;
    private String extra;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenInfo() {
        return openInfo;
    }

    public void setOpenInfo(String openInfo) {
        this.openInfo = openInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The "usertypelist" of openInfo, "" when there is none.
     */
    public String getUserTypeList() {
        return openInfoJson().optString(USER_TYPE_LIST);
    }

    /**
     * Writes the list into openInfo, keeping its other fields.
     */
    public void setUserTypeList(String userTypeList) {
        // Example: openInfo {"a":1} and the list "2,1" give {"a":1,"usertypelist":"2,1"}; a null
        // list is written as "".
        JSONObject json = openInfoJson();
        try {
            json.put(USER_TYPE_LIST, userTypeList == null ? "" : userTypeList);
        } catch (JSONException ignored) {
            // the key is a plain string, put cannot fail
        }
        // Replaces openInfo with the re-serialized JSON; when the old text did not parse, the
        // result holds only usertypelist.
        openInfo = json.toString();
    }

    private JSONObject openInfoJson() {
        try {
            // Empty or null openInfo and text that is not a JSON object both give a new empty
            // object, so callers never see a parse error.
            return TextUtils.isEmpty(openInfo) ? new JSONObject() : new JSONObject(openInfo);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", session=" + session + ", openInfo=" + openInfo + ", extra=" + extra + "}";
    }
}
