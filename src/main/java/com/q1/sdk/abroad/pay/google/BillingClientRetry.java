/*
 * Decides whether a failed Google Play purchase gets one more attempt before the failure is
 * reported to the game. Each of the three entry methods first records the order's SDK ID in a
 * shared static field, so a given order is retried at most once while that ID stays stored. They
 * return true when a retry is under way, which tells the caller to hold back the result. The retry
 * routes are a service-connection dialog, an error dialog that offers a retry, and an asynchronous
 * purchase refresh that consumes an owned item. Accepting calls pay again on the GooglePay
 * manager; refusing or a failed refresh clears the ID and sends the failure callback.
 */
package com.q1.sdk.abroad.pay.google;

import com.q1.sdk.abroad.callback.ResultCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.pay.common.PayCallback;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.interf.PayRetryListener;
import com.q1.sdk.abroad.ui.googlePayErrorDialog.BillingServiceDialog;
import com.q1.sdk.abroad.ui.googlePayErrorDialog.BillingServiceUpdateDialog;
import com.q1.sdk.abroad.ui.googlePayErrorDialog.PaymentExceptionDialog;
import com.q1.sdk.abroad.util.LogUtils;

public abstract class BillingClientRetry {

    /**
     * Static, so once set, the service-update dialog is not shown again while the class stays
     * loaded.
     */
    private static boolean isShowServiceUpdated = false;
    /**
     * 用于记录下一次支付行为，重新连接成功之后要启动支付的订单号
     */
    private static String sSdkOrderId;

    /**
     * 连接Google支付服务成功标记，如果未连接到Google支付服务成功之前，没必要启动支付流程
     */
    public static boolean connectService2Pay(final PaymentInfo paymentInfo, final int responseCode, final String message) {
        // Guards against a second retry for the same order: if order A fails with code 2, the
        // dialog is shown and the user retries, a second failure for A finds sSdkOrderId equal to
        // A and returns false, so the caller reports the failure.
        if (sSdkOrderId == null || !sSdkOrderId.equals(paymentInfo.getSdkOrderID())) {
            sSdkOrderId = paymentInfo.getSdkOrderID();
            // 在获取交易信息之前，首先需要连接到 Google Play 结算服务。
            if (!getGooglePay().googleServiceConnect().isConnected()) {
                new BillingServiceDialog(Q1Sdk.sharedInstance().getActivity(), getGooglePay().getBillingClient(), getGooglePay().googleServiceConnect(), message, new PayRetryListener() {
                    @Override
                    public void onRetry() {
                        retryPay(paymentInfo);
                    }

                    @Override
                    public void onRefuse() {
                        // 用户放弃支付时，没必要持续的等待Google Service连接成功，一定需要清掉重试支付订单号
                        sSdkOrderId = null;
                        PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).fail(responseCode, message);
                    }
                }).show();
                // True tells dispatchPurchaseState that the flow continues and no result callback
                // should be sent yet.
                return true;
            } else if (!isShowServiceUpdated){
                isShowServiceUpdated = true;
                // The connected branch still falls through to return false, so the caller reports
                // the failure after showing this dialog.
                new BillingServiceUpdateDialog(Q1Sdk.sharedInstance().getActivity()).show();
            }

        }
        // Reached when the order was already retried or the service is connected; the caller then
        // sends the final callback.
        return false;
    }

    /**
     * 用户重试支付，可能支付方式不可用，支付工具不存在，用户触发支付行为
     */
    public static boolean userRetry2Pay(final PaymentInfo paymentInfo, final int responseCode, final String message) {
        if (sSdkOrderId == null || !sSdkOrderId.equals(paymentInfo.getSdkOrderID())) {
            sSdkOrderId = paymentInfo.getSdkOrderID();
            new PaymentExceptionDialog(Q1Sdk.sharedInstance().getActivity(), message, new PayRetryListener() {
                @Override
                public void onRetry() {
                    retryPay(paymentInfo);
                }

                @Override
                public void onRefuse() {
                    sSdkOrderId = null;
                    PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).fail(responseCode, message);
                }
            })
                    .show();
            return true;
        }
        return false;
    }

    /**
     * 服务的异常状况，经过一次刷新购买历史订单后处理，如果能处理本次订单，则重试支付
     */
    public static boolean purchaseConsume2Pay(final PaymentInfo paymentInfo, final int responseCode, final String message) {
        if (sSdkOrderId == null || !sSdkOrderId.equals(paymentInfo.getSdkOrderID())) {
            sSdkOrderId = paymentInfo.getSdkOrderID();
            // A true refresh result means a pending in-app purchase was consumed with an OK
            // response, so buying the same product again can proceed.
            BillingClientUtils.refreshPurchasesAsync(getGooglePay().getBillingClient(), paymentInfo.getProductType(), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {  // 刷新购买状态，存在待消耗支付订单，已消耗.重新启动支付流程
                        LogUtils.i("支付流程", "已购买商品消耗成功，正在重新启动 Google 购买流程，productId = " + paymentInfo.getProductId());
                        retryPay(paymentInfo);
                    } else {  // 如果刷新出现异常
                        sSdkOrderId = null;
                        PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).fail(responseCode, message);
                    }
                }
            });
            return true;
        }
        return false;
    }

    private static void retryPay(PaymentInfo paymentInfo) {
        getGooglePay().pay(paymentInfo);
    }

    // 每次从 Q1Sdk 获取，不持有GooglePay对象
    private static GooglePay getGooglePay() {
        // Fetched on every call, so the retry always uses the manager currently registered under
        // GOOGLE_PAY.
        return (GooglePay) Q1Sdk.sharedInstance().getManager(CommConstants.GOOGLE_PAY);
    }

}
