package com.simplesdk.base.userpayment;

/** Stand-in for the SimpleSDK login result (not served here): the game account and its session token. */
public class LoginResult {
    private final long gameAccountId;
    private final String sessionToken;

    public LoginResult(long gameAccountId, String sessionToken) {
        this.gameAccountId = gameAccountId;
        this.sessionToken = sessionToken;
    }

    public long getGameAccountId() {
        return gameAccountId;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
