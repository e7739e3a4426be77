package com.simplesdk.base;

/** Stand-in for the SimpleSDK init callback (not served here). */
public interface SimpleCallback {
    void callback(boolean isSuc, String resultContent);
}
