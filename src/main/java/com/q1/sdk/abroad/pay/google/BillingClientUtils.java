/*
 * Handles Google Play billing results. It turns purchase lists into consume or acknowledge calls,
 * refreshes owned purchases, and maps response codes to either a retry or a final callback.
 * refreshPurchasesAsync queries the client and feeds the result into processPurchaseList. That
 * method resolves each purchase to a PaymentInfo, either the current order or the cached history,
 * then consumes in-app items or acknowledges unacknowledged subscriptions. Both completion
 * listeners go through purchaseResponse, which fills in platform data and confirms the order.
 * dispatchPurchaseState first asks BillingClientRetry whether a retry is under way and sends a
 * cancel, end or fail callback only when it is not.
 */
package com.q1.sdk.abroad.pay.google;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.callback.ResultCallback;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.pay.common.PayCallback;
import com.q1.sdk.abroad.pay.common.PayCheck;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.PaymentUtils;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.ResUtils;
import com.q1.sdk.abroad.util.StringUtil;
import com.q1.sdk.abroad.util.TextManager;

import java.util.HashMap;
import java.util.List;

/**
 * Google 支付工具类
 */
public class BillingClientUtils {

    /**
     * 处理支付结果
     */
    public static void processPurchaseList(BillingClient billingClient, List<Purchase> list, final PaymentInfo info, String productType) {
        LogUtils.d("支付流程", "onPurchasesUpdated, paymentInfo = " + GsonUtils.toJson(info));
        processPurchaseList(billingClient, list, info, productType, null);
    }

    /**
     * 处理支付结果，刷新状态，只刷购买历史状态，不支付
     *
     * @param info 当前支付订单，为空或与购买记录不符时查询历史缓存
     */
    public static void processPurchaseList(BillingClient billingClient, List<Purchase> list, PaymentInfo info, String productType, final ResultCallback<Boolean> callback) {
        // The ResultCallback receives true only when a consume or acknowledge returns OK; every
        // other path ends in false.
        if (list != null && list.size() > 0) {
            for (final Purchase purchase : list) {
                LogUtils.d("支付流程", "开始处理 Google 已购买商品, purchase = " + GsonUtils.toJson(purchase));
                String sdkOrderId = PaymentUtils.parseSdkOrderId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
                // The cached history is used when no current order is given, as on every refresh,
                // or when the purchase carries a different non-empty order ID; an empty parsed ID
                // keeps the current info.
                if (info == null || (!TextUtils.isEmpty(sdkOrderId) && !StringUtil.equals(sdkOrderId, info.getSdkOrderID()))) {
                    LogUtils.d("支付开发者提示", "PaymentInfo为空，查询历史缓存信息。");
                    // The looked-up record replaces info for the rest of the loop, so later
                    // purchases are compared against it.
                    info = GooglePayFixCache.getInstance().queryHistory(purchase);
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {  // 已经拿到钱了，找方法把货给客户
                    info.setState(PaymentInfo.State.PURCHASED);
                    // In-app items are consumed; any other product type is acknowledged, but only
                    // if Google has not acknowledged it yet.
                    if (productType.equals(BillingClient.SkuType.INAPP)) {
                        consumePurchase(billingClient, info, purchase, callback);
                        // Returning here leaves the callback to the consume listener, and the
                        // remaining purchases in the list are not processed in this call.
                        return;
                    }
                    if (!purchase.isAcknowledged()) {
                        subsPurchase(billingClient, info, purchase, callback);
                        return;
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    LogUtils.d("支付流程", "Google订单待处理状态，请及时在Play商店订单管理页面支付 或 线下门店使用现金支付。");
                    info.setState(PaymentInfo.State.PENDING);
                    // Pending purchases are recorded in the fix cache under their SDK order ID and
                    // are neither consumed nor acknowledged here.
                    GooglePayFixCache.getInstance().insert(info.getSdkOrderID(), info);
                } else {
                    LogUtils.d("支付流程", "Google订单未购买状态");
                }
            }
        } else {
            LogUtils.d("已购买的商品，purchase 数量 <=0");
        }
        // Reached when no purchase was handed to consume or acknowledge, for example an empty list
        // or only pending entries, so the refresh counts as unsuccessful.
        if (callback != null) {
            callback.onResult(false);
        }
    }


    public static void refreshPurchasesAsync(BillingClient billingClient, String productType) {
        refreshPurchasesAsync(billingClient, productType, null);
    }

    public static void refreshPurchasesAsync(final BillingClient billingClient, final String productType, final ResultCallback<Boolean> resultCallback) {
        LogUtils.d("支付开发者提示", "用户屏幕焦点发生变化时，请求查询是否存在已购买商品");
        ReportHelper.track("queryPurchase");
        // The query runs asynchronously; the outcome arrives only through the listener, and the
        // callback is invoked from there.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtils.d("支付开发者提示", "请求查询已购买商品结果成功");
                            ReportHelper.track("queryPurchaseSuc");
                            // Null info makes every purchase resolve through the history cache,
                            // and resultCallback is passed along so it fires after the consume or
                            // acknowledge completes.
                            processPurchaseList(billingClient, purchases, null, productType, resultCallback);
                        } else {
                            LogUtils.d("支付开发者提示", "请求查询已购买商品结果失败");
                            ReportHelper.track("queryPurchaseFail");
                            if (resultCallback != null) {
                                resultCallback.onResult(false);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 消耗购买到的商品
     */
    public static void consumePurchase(BillingClient client, final PaymentInfo paymentInfo, final Purchase purchase, final ResultCallback<Boolean> resultCallback) {
        LogUtils.d("支付流程", "开始消费 Google 购买的消耗型商品");
        ReportHelper.track("purchaseConsume", PaymentUtils.wrapperPayExtraToMap(paymentInfo));
        client.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        // The consume and acknowledge listeners share purchaseResponse, so both
                        // report success and track events the same way.
                        boolean isSuc = purchaseResponse(paymentInfo, purchase, billingResult);
                        if (resultCallback != null) {
                            resultCallback.onResult(isSuc);
                        }
                    }
                });
    }

    /**
     * 确认订阅已购会员商品
     */
    public static void subsPurchase(BillingClient client, final PaymentInfo paymentInfo, final Purchase purchase, final ResultCallback<Boolean> resultCallback) {
        LogUtils.d("支付流程", "开始消费 Google 购买的订阅型商品");
        ReportHelper.track("purchaseConsume", PaymentUtils.wrapperPayExtraToMap(paymentInfo));
        client.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(),
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        boolean isSuc = purchaseResponse(paymentInfo, purchase, billingResult);
                        if (resultCallback != null) {
                            resultCallback.onResult(isSuc);
                        }
                    }
                });
    }

    /**
     * On an OK response, each product in the purchase that matches the order's product ID fills in
     * platform data and is confirmed through PayCheck; for products [a, b] with order product b,
     * only b is confirmed. It returns true on OK even when no product matched, and false otherwise
     * after tracking the failure code and debug message.
     */
    private static boolean purchaseResponse(PaymentInfo paymentInfo, Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (String product : purchase.getProducts()) {
                LogUtils.i("支付流程", "在 Google 购买的商品消费成功, 商品ID = " + product + "商品类型 = " + paymentInfo.getPayType());
                if (product.equals(paymentInfo.getProductId())) {
                    paymentInfo.setState(PaymentInfo.State.PURCHASED_AND_ACKNOWLEDGED);
                    paymentInfo.setPlatformDataSignature(purchase.getSignature());
                    paymentInfo.setPlatformPurchaseData(purchase.getOriginalJson());
                    paymentInfo.setPlatformOrderId(purchase.getOrderId());
                    // An empty SDK order ID, as on a history record, is filled from the purchase
                    // so the confirmation carries one.
                    if (TextUtils.isEmpty(paymentInfo.getSdkOrderID())) {
                        paymentInfo.setSdkOrderID(PaymentUtils.parseSdkOrderId(purchase.getAccountIdentifiers().getObfuscatedAccountId()));
                        LogUtils.i("支付流程", "paymentInfo sdkOrderId 为空, 解析透传订单号" + PaymentUtils.parseSdkOrderId(purchase.getAccountIdentifiers().getObfuscatedAccountId()));
                    }
                    ReportHelper.track("purchaseConsumeSuc", PaymentUtils.wrapperPayExtraToMap(paymentInfo));
                    PayCheck.orderConfirm(paymentInfo);
                }
            }
            return true;
        } else {
            LogUtils.i("支付流程", "在 Google 购买的消耗型商品消费失败, 商品ID = " + paymentInfo.getProductId());
            HashMap<String, Object> map = PaymentUtils.wrapperPayExtraToMap(paymentInfo);
            map.put("responseCode", billingResult.getResponseCode());
            map.put("msg", billingResult.getDebugMessage());
            ReportHelper.track("purchaseConsumeFail", map);
        }
        return false;
    }


    /**
     * 谷歌的回调结果(所有的情况)，都只在支付时第一时间回调，不要在其它地方再反馈
     */
    public static void dispatchPurchaseState(PaymentInfo paymentInfo, int responseCode) {
        // The default message comes from the response code; the BILLING_UNAVAILABLE and
        // unknown-code branches replace it with resource strings.
        String msg = TextManager.getTextByGoogleCode(responseCode);
        boolean isTryPay = false;
        // The first switch only chooses a retry route. Codes 0, 1, -2, 4 and 5 leave isTryPay
        // false and go straight to the final callback below.
        switch (responseCode) {
            // For example, code 7 on order X starts a refresh and returns true, so no callback is
            // sent; a second 7 for X gets false and ends in fail(7, msg).
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: // 7
                // 已拥有该商品，刷新并消耗后重试支付
                isTryPay = BillingClientRetry.purchaseConsume2Pay(paymentInfo, responseCode, msg);
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: // -2
                //不支持当前设备api调用
            case BillingClient.BillingResponseCode.USER_CANCELED: // 1
                //用户取消
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: // 5
                //参数错误
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: // 4
                // 商品不可用
            case BillingClient.BillingResponseCode.OK: // 0
                // 支付成功
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: // 2
                // 网络连接问题
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: // -1
                //连接断开了，连接服务成功后，调起支付订单
                isTryPay = BillingClientRetry.connectService2Pay(paymentInfo, responseCode, msg);
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: // 3
                // Billing API 版本不支持当前请求的类型
                String billUnableMsg = ResUtils.getString(R.string.google_pay_billing_unavailable_hint);
                isTryPay = BillingClientRetry.userRetry2Pay(paymentInfo, responseCode, billUnableMsg);
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: // -3
                // 支付超时，请求支付订单等
            case BillingClient.BillingResponseCode.ERROR: // 6
                //未知支付问题
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: // 8
                // 请求的操作失败，因为它需要购买项，而用户当前不拥有该项
                isTryPay = BillingClientRetry.userRetry2Pay(paymentInfo, responseCode, msg);
                break;
            // Unlisted codes never retry; they reach fail with the generic Google pay error text.
            default:  // 支付行为全都归类到未知错误，调用Google支付接口失败
                msg = ResUtils.getString(R.string.google_pay_error);
                break;
        }
        LogUtils.i("支付流程", "收到 Google 支付结果回调, responseCode = " + responseCode + ", msg = " + msg);
        // While a retry is under way, the final result comes later, either from the repeated pay
        // call or from the refusal or refresh-failure paths in BillingClientRetry.
        if (isTryPay) {
            HashMap<String, Object> extra = PaymentUtils.wrapperPayExtraToMap(paymentInfo);
            extra.put("code", responseCode);
            extra.put("message", msg);
            ReportHelper.track("payRetry", extra);
            // 支付流程尚未结束，暂不回调结果
            LogUtils.d("支付开发者提示", "进入重试支付流程，支付流程还在继续。");
            return;
        }

        // Final mapping: 1 becomes cancel and 0 becomes end; any other code, for example 4,
        // becomes fail with that code and the chosen message.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED: // 1
                // 取消
                PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).cancel();
                break;
            case BillingClient.BillingResponseCode.OK: // 0
                // 支付成功
                PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).end();
                break;
            default:
                PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).fail(responseCode, msg);
                break;
        }
    }

}
