package com.twitter.sdk.android.core;

/** Stand-in for the Twitter Kit error (Twitter Kit is not served here). */
public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
