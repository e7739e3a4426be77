package com.twitter.sdk.android.core;

/** Stand-in for the Twitter Kit entry point (Twitter Kit is not served here): keeps the settings. */
public class Twitter {
    private static TwitterConfig sConfig;

    public static void initialize(TwitterConfig config) {
        sConfig = config;
        if (config.debug && config.logger != null) config.logger.d("Twitter initialized, key " + config.authConfig.consumerKey);
    }

    /** The settings; throws like Twitter Kit when initialize has not run. */
    public static TwitterConfig getConfig() {
        if (sConfig == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        return sConfig;
    }
}
