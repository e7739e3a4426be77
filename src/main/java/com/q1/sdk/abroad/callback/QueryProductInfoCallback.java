/*
 * Receives a ProductDetail for each queried product as one list, or a failure code and message.
 */
package com.q1.sdk.abroad.callback;

import com.q1.sdk.abroad.pay.common.product.ProductDetail;

import java.util.List;

/**
 * 商品列表查询回调: the details of the queried products, or a failure code.
 */
public interface QueryProductInfoCallback {

    void onSucceed(List<ProductDetail> productDetails);

    void onFailed(int code, String message);
}
