package com.simplesdk.base.userpayment;

/** Stand-in for the SimpleSDK linked-platform entry (not served here). */
public class PlatformAccountInfo {
    private final String platform;
    private final boolean hasLinked;

    public PlatformAccountInfo(String platform, boolean hasLinked) {
        this.platform = platform;
        this.hasLinked = hasLinked;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isHasLinked() {
        return hasLinked;
    }
}
