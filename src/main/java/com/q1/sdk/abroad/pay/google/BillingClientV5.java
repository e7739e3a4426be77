/*
 * Implements the strategy with ProductDetails queries. buy asks for the order's single product and
 * wraps the matching details into flow params, adding the first offer's token for a subscription.
 * It then hands them to launchOrFail. queryProductsAsync maps every returned product through
 * toProductDetail and leaves caching and the answer to cacheAndAnswer. queryProductDetails builds
 * one query entry per id, all with the same type.
 */
package com.q1.sdk.abroad.pay.google;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.q1.sdk.abroad.callback.ResultCallback;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.product.ProductDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Play 结算库 V5 API: products through ProductDetails; a subscription is bought with its first
 * offer.
 */
public class BillingClientV5 extends BillingClientStrategy {

    @Override
    public void buy(final BillingClient billingClient, final PaymentInfo paymentInfo, final MutableLiveData<Boolean> billingFlowInProcess) {
        queryProductDetails(billingClient, Collections.singletonList(paymentInfo.getProductId()), paymentInfo.getProductType(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                BillingFlowParams.Builder flowParams = null;
                // A null list counts as empty; a missing product leaves flowParams null, so
                // launchOrFail fails the order with ITEM_UNAVAILABLE.
                for (ProductDetails details : list == null ? Collections.<ProductDetails>emptyList() : list) {
                    if (details.getProductId().equals(paymentInfo.getProductId())) {
                        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
                        // In-app products have no subscription offers, so they go without an offer
                        // token; a subscription with several offers always takes the first.
                        if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
                        }
                        // Only this product goes into the params list, so each flow buys a single
                        // product.
                        flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params.build()));
                    }
                }
                launchOrFail(billingClient, paymentInfo, billingResult, flowParams, billingFlowInProcess);
            }
        });
    }

    @Override
    public void queryProductsAsync(BillingClient billingClient, String[] productIds, String productType, final ResultCallback<List<ProductDetail>> callback) {
        queryProductDetails(billingClient, Arrays.asList(productIds), productType, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                List<ProductDetail> details = new ArrayList<>();
                for (ProductDetails product : list == null ? Collections.<ProductDetails>emptyList() : list) {
                    details.add(toProductDetail(product));
                }
                // cacheAndAnswer drops this mapped list if the result code is not OK.
                cacheAndAnswer(billingResult, details, callback);
            }
        });
    }

    /**
     * An in-app product's one-time price; a subscription's recurring price (the last pricing phase
     * of its first offer).
     */
    private ProductDetail toProductDetail(ProductDetails product) {
        String price = null;
        String currency = null;
        long micros = 0;
        // The one-time offer is checked first. A product with neither kind of offer keeps price
        // and currency null and micros at 0.
        if (product.getOneTimePurchaseOfferDetails() != null) {
            price = product.getOneTimePurchaseOfferDetails().getFormattedPrice();
            micros = product.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            currency = product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        } else if (product.getSubscriptionOfferDetails() != null && !product.getSubscriptionOfferDetails().isEmpty()) {
            List<ProductDetails.PricingPhase> phases = product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
            // Takes the last pricing phase: phases [free trial, 4.99 per month] give 4.99 per
            // month, and a single-phase offer gives that phase.
            ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
            price = phase.getFormattedPrice();
            micros = phase.getPriceAmountMicros();
            currency = phase.getPriceCurrencyCode();
        }
        return new ProductDetail(product.getProductId(), product.getProductType(), product.getTitle(),
                product.getDescription(), price, micros, currency);
    }

    private void queryProductDetails(BillingClient billingClient, List<String> productIds, String productType, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            // Every entry gets the same productType, so in-app and subscription ids must go in
            // separate calls; an empty id array builds an empty product list.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }
}
