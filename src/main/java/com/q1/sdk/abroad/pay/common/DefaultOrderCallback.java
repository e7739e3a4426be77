/*
 * Turns the SDK platform's answer to an order request into a success, a delayed retry or a final
 * failure. onSuccess accepts only a non-empty order id. Any other success, and every error except
 * code 4, goes to retryOrder. retryOrder schedules, on the main thread, a call to the subclass's
 * startRetry with a delay that grows each time. Subclasses supply orderSuc, orderFail and
 * startRetry. startRetry must resubmit with this same instance for the counter to advance.
 */
package com.q1.sdk.abroad.pay.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.q1.sdk.abroad.callback.DefaultRequestCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.entity.OrderEntity;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.TextManager;
import com.q1.sdk.abroad.util.ToastUtils;

public abstract class DefaultOrderCallback<T> extends DefaultRequestCallback<OrderEntity> {
    /**
     * Allows at most four retries, so five submissions in all, before the failure is reported.
     */
    private static final int MAX_RETRY_COUNT = 4;
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    /**
     * Shared by all instances, so every retry runnable runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private PaymentInfo paymentInfo;
    private int retryCount = 0;

    public DefaultOrderCallback(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void onSuccess(OrderEntity response) {
        // A null response or an empty order id counts as a failure and is retried like a network
        // error.
        if (response != null && !TextUtils.isEmpty(response.getOrderid())) {
            paymentInfo.setSdkOrderID(response.getOrderid());
            PayReport.track(paymentInfo, "payOrderOk");
            orderSuc(response.getOrderid());
        } else {
            retryOrder("Apply order failed, sdk orderId is null.");
        }
    }

    @Override
    public void onStart() {
        // ignore
    }

    @Override
    public void onError(int responseCode, String responseString) {
        // Code 4 skips both the retries and the PayCallback failure. Only orderFail is told, and
        // it gets localized text.
        if (responseCode == 4) {// 等于4不需要再重试了
            orderFail(TextManager.getTextByStrName("order_response_4"));
        } else {
            String reasonMsg = responseString;
            if (!TextUtils.isEmpty(reasonMsg)) {
                // A server message is shown to the user on every failed attempt, not only the last
                // one.
                ToastUtils.showTips(reasonMsg);
            } else {
                reasonMsg = "Apply order timed out, Please check your network and try again.";
            }
            retryOrder(reasonMsg);
        }
    }

    @Override
    public void onFinish() {
        // ignore
    }

    private void retryOrder(final String errorMsg) {
        // The delay uses the count before it is incremented. The first retry runs at 0 ms, then
        // the next three at 1000, 2000 and 3000 ms. The fifth failure waits 4000 ms, finds 4 is
        // not below 4, and reports the failure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (retryCount < MAX_RETRY_COUNT) {
                    // The count is incremented inside the runnable, so the next failure's delay
                    // uses the new value.
                    startRetry(++retryCount);
                    LogUtils.d("支付流程", "重试提交SDK平台订单, 重试次数 = " + retryCount + ", 失败原因是 ：" + errorMsg);
                } else {
                    PayReport.track(paymentInfo, "payOrderFail");
                    PayCallback.with(paymentInfo.getPayType()).params(paymentInfo).fail(CommConstants.CODE_PAY_ORDER_FAILED, errorMsg);
                    LogUtils.w("支付流程", "SDK平台下单失败, 失败原因是 : " + errorMsg);
                    orderFail(errorMsg);
                }
            }
        }, retryCount * RECONNECT_TIMER_START_MILLISECONDS);
    }

    protected abstract void orderSuc(String SDKOrderId);

    protected abstract void orderFail(String msg);

    protected abstract void startRetry(int retryCount);
}
