/*
 * Reports the end of a payment, whether success, failure or user cancel, to analytics and to the
 * game. Each public method logs, then tracks a payEnd, payError or payCancel event with a code and
 * message. It then calls notificationGame, which wraps the code, the builder's platform and a
 * message into a PaymentResult for CallbackMgr. The tracked text comes from
 * LanguageUtil.getStringToZN, while the game's text comes from TextManager, so the two are
 * obtained by different helpers.
 */
package com.q1.sdk.abroad.pay.common;

import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.callback.CallbackMgr;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.entity.PaymentResult;
import com.q1.sdk.abroad.util.LanguageUtil;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.TextManager;

public class DefaultPayCallback {

    /**
     * Supplies the PaymentInfo used in logs and reports and the platform sent to the game. Every
     * method dereferences it, so it must not be null.
     */
    private PaymentBuilder paymentBuilder;

    public DefaultPayCallback(PaymentBuilder builder) {
        this.paymentBuilder = builder;
    }

    /**
     * 成功支付
     */
    public void end() {
        LogUtils.d("支付流程", "支付成功, 游戏订单号 = " + paymentBuilder.getPaymentInfo().getOrderNo());
        PayReport.track(paymentBuilder.getPaymentInfo(), "payEnd",
                CommConstants.CODE_SUCCESS, LanguageUtil.getStringToZN(R.string.str_pay_success));
        notificationGame(CommConstants.CODE_SUCCESS,
                TextManager.getTextByResId(R.string.str_pay_success));
    }

    /**
     * 支付失败，使用本地文字
     */
    public void fail(int responseCode, int resId) {
        // The resource id is resolved twice: here for the log and report, and through TextManager
        // for the game.
        String errorMsg = LanguageUtil.getStringToZN(resId);
        LogUtils.i("支付流程", "支付失败, 游戏订单号 = " + paymentBuilder.getPaymentInfo().getOrderNo() +
                ", 失败原因 = " + errorMsg + ", responseCode = " + responseCode);
        PayReport.track(paymentBuilder.getPaymentInfo(), "payError", responseCode, errorMsg);
        notificationGame(responseCode, TextManager.getTextByResId(resId));
    }

    /**
     * 支付失败，使用字符串
     */
    public void fail(int responseCode, String errorMsg) {
        LogUtils.i("支付流程", "支付失败, 游戏订单号 = " + paymentBuilder.getPaymentInfo().getOrderNo() +
                ", 失败原因 = " + errorMsg + ", responseCode = " + responseCode);
        PayReport.track(paymentBuilder.getPaymentInfo(), "payError", responseCode, errorMsg);
        notificationGame(responseCode, errorMsg);
    }

    /**
     * 取消支付
     */
    public void cancel() {
        LogUtils.i("支付流程", "用户取消支付, 游戏订单号 = " + paymentBuilder.getPaymentInfo().getOrderNo());
        PayReport.track(paymentBuilder.getPaymentInfo(), "payCancel",
                CommConstants.CODE_PAY_CANCEL, LanguageUtil.getStringToZN(R.string.google_pay_cancel));
        notificationGame(CommConstants.CODE_PAY_CANCEL,
                TextManager.getTextByResId(R.string.google_pay_cancel));
    }

    private void notificationGame(int result, String message) {
        PaymentResult paymentResult = new PaymentResult();
        paymentResult.setResult(result);
        // The pay type sent to the game comes from the builder's platform, not from PaymentInfo.
        paymentResult.setPayType(paymentBuilder.getPlatform());
        paymentResult.setMessage(message);
        CallbackMgr.getInstance().onPaymentCallback(paymentResult);
    }
}
