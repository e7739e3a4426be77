/*
 * Wraps a product-detail list as a value object; the list is stored and returned as given, without
 * a copy.
 */
package com.q1.sdk.abroad.manager;

import com.q1.sdk.abroad.pay.common.product.ProductDetail;

import java.util.List;

/**
 * 已缓存的商品: the product details a pay manager has kept from its earlier queries.
 */
public class ProductCachedResult {
    private final List<ProductDetail> products;

    public ProductCachedResult(List<ProductDetail> products) {
        this.products = products;
    }

    public List<ProductDetail> getProducts() {
        return products;
    }
}
