/*
 * Base for the two billing API versions. A subclass runs the store query and hands the answer to
 * one of two shared helpers: cacheAndAnswer stores the queried products and answers the caller,
 * and launchOrFail starts the purchase or dispatches why it could not. The cache only grows, so
 * both queryCachedProducts methods answer without a store call, from whatever earlier successful
 * queries returned.
 */
package com.q1.sdk.abroad.pay.google;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.q1.sdk.abroad.callback.ResultCallback;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.PaymentUtils;
import com.q1.sdk.abroad.pay.common.product.ProductDetail;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One billing API version (V4 SkuDetails, V5 ProductDetails): buys a product and queries product
 * details, keeping every product it has queried for queryCachedProducts.
 */
public abstract class BillingClientStrategy {
    /**
     * Keyed by product id, so a later answer for the same id replaces the earlier one; a failed
     * query removes nothing.
     */
    private final Map<String, ProductDetail> cachedProducts = new ConcurrentHashMap<>();

    /**
     * Queries the order's product, then launches the billing flow for it. A failed query, an
     * unknown product or a failed launch is dispatched as the order's result.
     */
    public abstract void buy(BillingClient billingClient, PaymentInfo paymentInfo, MutableLiveData<Boolean> billingFlowInProcess);

    /**
     * Queries the products and caches them; the callback (may be null) gets an empty list on failure.
     */
    public abstract void queryProductsAsync(BillingClient billingClient, String[] productIds, String productType, ResultCallback<List<ProductDetail>> callback);

    public List<ProductDetail> queryCachedProducts() {
        // Returns a copy in no set order; changing the list does not touch the cache.
        return new ArrayList<>(cachedProducts.values());
    }

    public List<ProductDetail> queryCachedProducts(String[] productIds) {
        List<ProductDetail> list = new ArrayList<>();
        // Keeps the order of productIds and skips ids that were never cached; a repeated id
        // appears twice.
        for (String productId : productIds) {
            ProductDetail detail = cachedProducts.get(productId);
            if (detail != null) {
                list.add(detail);
            }
        }
        return list;
    }

    protected void cacheAndAnswer(BillingResult billingResult, List<ProductDetail> details, ResultCallback<List<ProductDetail>> callback) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (ProductDetail detail : details) {
                cachedProducts.put(detail.getProductId(), detail);
            }
            LogUtils.d("支付开发者提示", "查询商品详情成功, 数量 = " + details.size());
        } else {
            // On a non-OK result the caller gets an empty list, even if the store sent some
            // details, and nothing is cached.
            details = new ArrayList<>();
            LogUtils.w("支付开发者提示", "查询商品详情失败, code = " + billingResult.getResponseCode() + ", msg = " + billingResult.getDebugMessage());
        }
        if (callback != null) {
            callback.onResult(details);
        }
    }

    /**
     * The query for the order's product answered: launch the flow with the product's params, or
     * dispatch the failure (ITEM_UNAVAILABLE when the store does not know the product).
     */
    protected void launchOrFail(BillingClient billingClient, PaymentInfo paymentInfo, BillingResult queryResult,
                                BillingFlowParams.Builder flowParams, MutableLiveData<Boolean> billingFlowInProcess) {
        int code = queryResult.getResponseCode();
        if (code != BillingClient.BillingResponseCode.OK || flowParams == null) {
            // Suppose the query returns OK but the list lacks the product: flowParams is null and
            // the order fails with ITEM_UNAVAILABLE. A non-OK query keeps its own code, for
            // example SERVICE_DISCONNECTED.
            code = code == BillingClient.BillingResponseCode.OK ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE : code;
            LogUtils.w("支付流程", "查询 Google 商品失败, 商品ID = " + paymentInfo.getProductId() + ", code = " + code);
            BillingClientUtils.dispatchPurchaseState(paymentInfo, code);
            return;
        }
        // Both ids are Base64 of order data, so PaymentUtils.parseSdkOrderId, parseUserId and
        // parseRoleId can read the account id back.
        BillingFlowParams params = flowParams
                .setObfuscatedAccountId(PaymentUtils.obfuscatedAccountId(paymentInfo))
                .setObfuscatedProfileId(PaymentUtils.obfuscatedProfileId(paymentInfo))
                .build();
        BillingResult result = billingClient.launchBillingFlow(Q1Sdk.sharedInstance().getActivity(), params);
        LogUtils.d("支付流程", "拉起 Google 购买窗口, code = " + result.getResponseCode());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // onResume 不在此时刷新购买记录，结果由 onPurchasesUpdated 回调
            billingFlowInProcess.postValue(true);
            ReportHelper.track("launchBillingFlow", PaymentUtils.wrapperPayExtraToMap(paymentInfo));
        } else {
            // A failed launch is dispatched with the launch's own response code, not the query's.
            BillingClientUtils.dispatchPurchaseState(paymentInfo, result.getResponseCode());
        }
    }
}
