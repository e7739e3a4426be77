package com.simplesdk.base.userpayment;

/** Stand-in for the SimpleSDK login ways (not served here). */
public enum LOGIN_TYPE {
    DEVICE, GOOGLE_PLAY, FACEBOOK
}
