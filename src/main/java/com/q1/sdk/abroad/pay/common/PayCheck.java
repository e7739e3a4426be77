/*
 * Sends a completed store purchase to the SDK server for final confirmation and tracks orders
 * whose confirmation failed. orderConfirm serialises the developer payload, picks the server
 * command from the pay type, and posts the purchase data and signature. On success it removes the
 * SDK order id from GooglePayFixCache. On error it marks the payment PURCHASED_CHECK_FAIL and
 * inserts it under that id. The optional ResultCallback receives true or false after the cache has
 * been updated.
 */
package com.q1.sdk.abroad.pay.common;

import android.text.TextUtils;

import bolts.CancellationTokenSource;

import com.q1.sdk.abroad.callback.RequestCallback;
import com.q1.sdk.abroad.callback.ResultCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.entity.BaseRespEntity;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.http.Router;
import com.q1.sdk.abroad.pay.google.GooglePayFixCache;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;

public class PayCheck {

    public static void orderConfirm(PaymentInfo paymentInfo) {
        // For callers that don't need the outcome. Both branches skip the callback when it is
        // null.
        orderConfirm(paymentInfo, null);
    }
    /**
     * 最后的订单确认
     *
     * @param paymentInfo 订单实体
     */
    public static void orderConfirm(final PaymentInfo paymentInfo, final ResultCallback<Boolean> resultCallback) {
        LogUtils.d("支付流程", "开始确认SDK平台订单, 订单号 = " + paymentInfo.getSdkOrderID() + ", Google 订单号 = " + paymentInfo.getPlatformOrderId());
        // The payload map built from paymentInfo is sent as JSON alongside the store's purchase
        // data and signature.
        String payload = GsonUtils.toJson(PaymentUtils.wrapperDeveloperPayloadToMap(paymentInfo));
        PayReport.track(paymentInfo, "payCheck");
        HttpHelper.orderConfirm(getCmdForPayType(paymentInfo.getPayType()), paymentInfo.getPlatformPurchaseData(),
                paymentInfo.getPlatformDataSignature(), payload, new RequestCallback<BaseRespEntity>() {
            @Override
            public void onStart() {
                // ignore
            }

            @Override
            public void onSuccess(BaseRespEntity response) {
                LogUtils.d("支付流程", "SDK订单确认成功, 订单号 = " + paymentInfo.getSdkOrderID() + ", Google 订单号 = " + paymentInfo.getPlatformOrderId());
                PayReport.track(paymentInfo, "payCheckOk");

                // 丢单补单流程
                final String orderId = paymentInfo.getSdkOrderID();
                // Without an SDK order id there is no cache key, so nothing is removed.
                if (!TextUtils.isEmpty(orderId)) {
                    GooglePayFixCache.getInstance().delete(orderId);
                }

                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }

            @Override
            public void onError(int responseCode, String responseString) {
                // The state is set before caching, so the object handed to the cache is already
                // marked as a failed check.
                paymentInfo.setState(PaymentInfo.State.PURCHASED_CHECK_FAIL);
                //丢单补单流程
                final String orderId = paymentInfo.getSdkOrderID();
                if (!TextUtils.isEmpty(orderId)) {
                    // Uses the same key that onSuccess deletes, so a later successful confirmation
                    // of this order clears the entry.
                    GooglePayFixCache.getInstance().insert(orderId, paymentInfo);
                }


                LogUtils.d("支付流程", "SDK订单确认失败, 订单号 = " + paymentInfo.getSdkOrderID() + ", Google 订单号 = " + paymentInfo.getPlatformOrderId());
                PayReport.track(paymentInfo, "payCheckError", responseCode, responseString);
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }

            @Override
            public void onFinish() {
                // Tracked when the request callback reports that it has finished.
                PayReport.track(paymentInfo, "payCheckFinish");
            }
        }, new CancellationTokenSource());
    }

    /**
     * Maps the pay type to the server's confirm command. Google subscriptions have their own
     * command. Google in-app payments and any unlisted type fall through to GoogleOrderConfirm.
     */
    private static Router.Cmd getCmdForPayType(int payType) {
        switch (payType) {
            case CommConstants.PAY_TYPE_AMAZON:
                return Router.Cmd.AmazonOrderConfirm;
            case CommConstants.PAY_TYPE_ONESTORE:
                return Router.Cmd.OneStoreOrderConfirm;
            case CommConstants.SUBS_TYPE_GOOGLE:
                return Router.Cmd.SubOrderConfirm;
            case CommConstants.PAY_TYPE_HW:
                return Router.Cmd.HuaWeiOrderConfirm;
            case CommConstants.PAY_TYPE_GOOGLE:
            default:
                return Router.Cmd.GoogleOrderConfirm;
        }
    }
}
