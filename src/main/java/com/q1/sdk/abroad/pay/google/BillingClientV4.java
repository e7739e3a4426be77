/*
 * Implements the strategy with SkuDetails queries. buy asks for the order's single product and
 * turns the matching SkuDetails into flow params for launchOrFail. queryProductsAsync turns every
 * returned SkuDetails into a ProductDetail and leaves caching and the answer to cacheAndAnswer.
 * Both paths go through querySkuDetails, which sends all ids with one type.
 */
package com.q1.sdk.abroad.pay.google;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.q1.sdk.abroad.callback.ResultCallback;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.product.ProductDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Play 结算库 V4 API: products through SkuDetails.
 */
public class BillingClientV4 extends BillingClientStrategy {

    @Override
    public void buy(final BillingClient billingClient, final PaymentInfo paymentInfo, final MutableLiveData<Boolean> billingFlowInProcess) {
        querySkuDetails(billingClient, Collections.singletonList(paymentInfo.getProductId()), paymentInfo.getProductType(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                BillingFlowParams.Builder flowParams = null;
                // A null list counts as empty. When several entries match, the last one wins, and
                // no match leaves flowParams null for launchOrFail to report.
                for (SkuDetails skuDetails : list == null ? Collections.<SkuDetails>emptyList() : list) {
                    if (skuDetails.getSku().equals(paymentInfo.getProductId())) {
                        flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                    }
                }
                launchOrFail(billingClient, paymentInfo, billingResult, flowParams, billingFlowInProcess);
            }
        });
    }

    @Override
    public void queryProductsAsync(BillingClient billingClient, String[] productIds, String productType, final ResultCallback<List<ProductDetail>> callback) {
        querySkuDetails(billingClient, Arrays.asList(productIds), productType, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                List<ProductDetail> details = new ArrayList<>();
                // Every returned SKU is mapped, including any that were not asked for; the result
                // code is judged only in cacheAndAnswer.
                for (SkuDetails sku : list == null ? Collections.<SkuDetails>emptyList() : list) {
                    details.add(new ProductDetail(sku.getSku(), sku.getType(), sku.getTitle(), sku.getDescription(),
                            sku.getPrice(), sku.getPriceAmountMicros(), sku.getPriceCurrencyCode()));
                }
                cacheAndAnswer(billingResult, details, callback);
            }
        });
    }

    private void querySkuDetails(BillingClient billingClient, List<String> skus, String skuType, SkuDetailsResponseListener listener) {
        // All ids share skuType, so in-app and subscription products need separate queries; the
        // ids are copied into a new ArrayList for the builder.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(new ArrayList<>(skus)).setType(skuType).build(), listener);
    }
}
