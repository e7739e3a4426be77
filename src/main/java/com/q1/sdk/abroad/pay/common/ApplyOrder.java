/*
 * Validates a payment request, submits an order to the SDK platform, and on success hands the
 * returned SDK order id to the Google Pay manager to start the purchase. order builds one
 * anonymous DefaultOrderCallback. Its startRetry reruns startOrder with that same callback, so
 * every attempt shares one retry count. Invalid parameters fail at once through PayCallback, and
 * no request is sent.
 */
package com.q1.sdk.abroad.pay.common;

import bolts.CancellationTokenSource;

import com.q1.sdk.abroad.callback.DefaultRequestCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.OrderEntity;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.pay.google.GooglePay;
import com.q1.sdk.abroad.util.LogUtils;

public class ApplyOrder {

    /**
     * 申请订单
     */
    public static void order(final PaymentInfo paymentInfo) {
        // checkInvalid returns null when the parameters are acceptable. Any other value is the
        // reason, which is passed to the game with CODE_PAY_INVALID_PARAMS.
        String invalidMsg = paymentInfo.checkInvalid();
        if (invalidMsg != null) {
            PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).fail(CommConstants.CODE_PAY_INVALID_PARAMS, "Game input invalid params, msg: " + invalidMsg);
            LogUtils.w("支付流程", "游戏传入非法参数, 错误信息: " + invalidMsg);
            return;
        }

        DefaultRequestCallback callback = new DefaultOrderCallback<OrderEntity>(paymentInfo) {
            @Override
            protected void startRetry(int retryCount) {
                // Passing this rather than a new callback keeps DefaultOrderCallback's retry
                // counter growing across attempts.
                startOrder(paymentInfo, this);
            }

            @Override
            protected void orderSuc(String SDKOrderId) {
                LogUtils.d("支付流程", "成功提交SDK平台订单, SDK订单号 = " + SDKOrderId);
                paymentInfo.setSdkOrderID(SDKOrderId);
                paymentInfo.setExtra(PaymentUtils.wrapperOrderInfo(paymentInfo));

                // The manager is cast to GooglePay whatever pay type the payment carries.
                GooglePay googlePay = (GooglePay) Q1Sdk.sharedInstance().getManager(CommConstants.GOOGLE_PAY);
                googlePay.pay(paymentInfo);
            }

            @Override
            protected void orderFail(String msg) {
                // ignore
            }
        };

        LogUtils.d("支付流程", "开始提交SDK平台订单");
        PayReport.track(paymentInfo, "payOrder");
        startOrder(paymentInfo, callback);
    }

    private static void startOrder(PaymentInfo paymentInfo, DefaultRequestCallback callback) {
        // Each attempt gets a fresh CancellationTokenSource that is not kept, so nothing here can
        // cancel the request.
        HttpHelper.order(paymentInfo.getPayType(), paymentInfo.getServerId(),
                paymentInfo.getUserId(),
                paymentInfo.getRoleId(),
                paymentInfo.getMoney(),
                paymentInfo.getOrderItem(),
                paymentInfo.getOrderNo(),
                paymentInfo.getOrderSign(),
                paymentInfo.getCurrencyType(),
                paymentInfo.getPayNotifyUrl(),
                paymentInfo.getDeveloperPayload(),
                callback, new CancellationTokenSource());
    }
}
