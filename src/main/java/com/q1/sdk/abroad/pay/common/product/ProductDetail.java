/*
 * Immutable product record that both billing strategies build from the store's answer;
 * BillingClientStrategy caches these records by product id.
 */
package com.q1.sdk.abroad.pay.common.product;

/**
 * 商品详情, the same for both billing APIs (SkuDetails and ProductDetails): id, type, texts and
 * the price as shown, in micros and its currency.
 */
public class ProductDetail {
    private final String productId;
    private final String productType;
    private final String title;
    private final String description;
    /**
     * The formatted price text from the store, ready to show; BillingClientV5 leaves it null when
     * a product has no offer.
     */
    private final String price;
    /**
     * Price in millionths of the currency unit, so 1.99 is 1990000; BillingClientV5 leaves it at 0
     * when a product has no offer price.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public ProductDetail(String productId, String productType, String title, String description,
                         String price, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
