/*
 * Declares a per-order store of PaymentInfo records, keyed by SDK order ID, that can be listed
 * whole or filtered by payment state.
 */
package com.q1.sdk.abroad.pay.common.interf;

import com.q1.sdk.abroad.pay.common.PaymentInfo;

import java.util.List;

public interface IPayFixCache {

	void insert(String orderId, PaymentInfo paymentInfo);

	void delete(String orderId);

	void update(String orderId, PaymentInfo paymentInfo);

	PaymentInfo query(String orderId);

	List<PaymentInfo> queryAll(PaymentInfo.State state);

	List<PaymentInfo> queryAll();

}
