/*
 * Callbacks from the Google Play billing connection: connected, failed with code and message,
 * disconnected, or reconnecting.
 */
package com.q1.sdk.abroad.pay.google;

/**
 * Google Play 结算服务连接状态监听.
 */
public interface IServiceConnectedListener {

    void connectSuc(int responseCode);

    void connectFailed(int responseCode, String debugMsg);

    void disconnected();

    /** A reconnect is starting. */
    void retryConnect();
}
