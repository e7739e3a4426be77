/*
 * Wraps BillingClient.startConnection. connected mirrors the latest callback, and the subclass
 * hook always runs before the registered listener's. A setup failure or a disconnect calls
 * reconnect, which only schedules retryConnect. Starting the connection again is left to the
 * retryConnect implementation that runs, and a successful setup sets the attempt count back to 0.
 */
package com.q1.sdk.abroad.pay.google;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.util.LogUtils;

/**
 * 连接 Google Play 结算服务. A failed or lost connection is retried up to MAX_RECONNECT_TIME times,
 * each after a longer delay; resetReconnectTime starts the count again. Every state change goes to
 * the subclass and to the one registered listener.
 */
public abstract class GoogleServiceConnect implements IServiceConnectedListener {
    private static final int MAX_RECONNECT_TIME = 3;
    private static final long RECONNECT_DELAY_MILLISECONDS = 1000L;
    /**
     * Static and tied to the main looper, so every instance's delayed retry runs on the main
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private int reconnectTime = 0;
    private boolean connected = false;
    private IServiceConnectedListener listener;

    public void startConnect(BillingClient billingClient) {
        LogUtils.d("支付开发者提示", "开始连接 Google Play 结算服务");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    LogUtils.d("支付开发者提示", "Google Play 结算服务连接成功");
                    // connected and reconnectTime are set before the hooks run, so isConnected
                    // already returns true inside connectSuc.
                    connected = true;
                    reconnectTime = 0;
                    ReportHelper.track("googleServiceConnectSuc");
                    connectSuc(code);
                    if (listener != null) {
                        listener.connectSuc(code);
                    }
                } else {
                    LogUtils.w("支付开发者提示", "Google Play 结算服务连接失败, code = " + code + ", msg = " + billingResult.getDebugMessage());
                    connected = false;
                    ReportHelper.track("googleServiceConnectFail", ReportHelper.getPropertiesMap(billingResult.getDebugMessage(), code));
                    connectFailed(code, billingResult.getDebugMessage());
                    if (listener != null) {
                        listener.connectFailed(code, billingResult.getDebugMessage());
                    }
                    reconnect();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.w("支付开发者提示", "Google Play 结算服务连接断开");
                connected = false;
                disconnected();
                if (listener != null) {
                    listener.disconnected();
                }
                // A disconnect draws on the same attempt count as a failed setup.
                reconnect();
            }
        });
    }

    private void reconnect() {
        // After the third scheduled retry, further failures and disconnects only log until the
        // count is set back to 0.
        if (reconnectTime >= MAX_RECONNECT_TIME) {
            LogUtils.w("支付开发者提示", "Google Play 结算服务重连次数已用完");
            return;
        }
        reconnectTime++;
        // 1s, 2s, 3s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener hears of the retry before the subclass's retryConnect runs.
                if (listener != null) {
                    listener.retryConnect();
                }
                retryConnect();
            }
        }, reconnectTime * RECONNECT_DELAY_MILLISECONDS);
    }

    public boolean isConnected() {
        return connected;
    }

    public void resetReconnectTime() {
        reconnectTime = 0;
    }

    public void registerBillingServiceConnectListener(IServiceConnectedListener listener) {
        // Only one listener is kept, and registering a new one replaces the previous one.
        this.listener = listener;
    }

    public void unregisterBillingServiceConnectListener() {
        this.listener = null;
    }
}
