/*
 * Immutable settings made through its Builder and stored by Q1Sdk.init, which copies the login and
 * pay types. CallbackMgr reads the callback from here on every result.
 */
package com.q1.sdk.abroad.entity;

import com.q1.sdk.abroad.callback.Callback;

/**
 * What the game hands to Q1PlatformSDK.onCreate: login and pay types, environment, the result
 * callback, the logcat switch and the channel type (0 unless set).
 */
public class SdkConfig {
    private int loginType;
    private int payType;
    private int environment;
    private Callback callback;
    private boolean logcat;
    private int channelType;

    /**
     * Copies the builder's values, so a builder changed after build does not affect this config.
     */
    private SdkConfig(Builder builder) {
        loginType = builder.loginType;
        payType = builder.payType;
        environment = builder.environment;
        callback = builder.callback;
        logcat = builder.logcat;
        channelType = builder.channelType;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getPayType() {
        return payType;
    }

    public int getEnvironment() {
        return environment;
    }

    public Callback getCallback() {
        return callback;
    }

    public boolean isLogcat() {
        return logcat;
    }

    public int getChannelType() {
        return channelType;
    }

    public static class Builder {
        private int loginType;
        private int payType;
        private int environment;
        private Callback callback;
        private boolean logcat;
        /**
         * Every field left unset keeps its Java default: 0, false, or a null callback, in which
         * case results are only logged.
         */
        private int channelType;

        /**
         * Each setter returns the builder, so the calls chain and end with build.
         */
        public Builder loginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder payType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder environment(int environment) {
            this.environment = environment;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder logcat(boolean logcat) {
            this.logcat = logcat;
            return this;
        }

        public Builder channelType(int channelType) {
            this.channelType = channelType;
            return this;
        }

        /**
         * May be called more than once; each call gives an independent SdkConfig.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
