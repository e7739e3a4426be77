package com.twitter.sdk.android.core;

/** Stand-in for the Twitter Kit app key and secret (Twitter Kit is not served here). */
public class TwitterAuthConfig {
    /** The request code of the authorize screen's activity result. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;
    final String consumerKey;
    final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
