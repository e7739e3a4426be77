/*
 * Receives the ProductDetail of one queried product, or a failure code and message.
 */
package com.q1.sdk.abroad.callback;

import com.q1.sdk.abroad.pay.common.product.ProductDetail;

/**
 * 单个商品查询回调: the details of one product, or a failure code.
 */
public interface QueryDetailCallback {

    void onSucceed(ProductDetail productDetail);

    void onFailed(int code, String message);
}
