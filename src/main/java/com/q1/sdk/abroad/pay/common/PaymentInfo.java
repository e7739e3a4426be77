/*
 * One payment order as it moves through the SDK. Builder copies the game's PayParams in and
 * derives the product id, notify url and developer payload, and checkInvalid vets the game's input
 * before an order is placed. The setters fill in what later steps learn: the SDK order id, the
 * store's order id, purchase data and signature, and the State. Fields with no setter (server,
 * money, currency, orderItem, orderSign, notify url, payload) are set only by Builder.
 */
package com.q1.sdk.abroad.pay.common;

import android.text.TextUtils;

import com.q1.sdk.abroad.entity.PayParams;

import org.json.JSONObject;

/**
 * 支付订单: the game's order, the SDK order id the backend gave it, and what the store answered.
 * It is kept in GooglePayFixCache as JSON until the backend has confirmed it.
 */
public class PaymentInfo {

    /**
     * state stays null until some step sets it, and PaymentUtils.wrapperPayExtraToMap reports a
     * null state as an empty string.
     */
    public enum State {
        /** 已付款，待消耗/确认 */
        PURCHASED,
        /** 待付款 (e.g. cash payment in a shop) */
        PENDING,
        /** 已消耗/确认，SDK 后台发货确认失败 */
        PURCHASED_CHECK_FAIL,
        /** 已消耗/确认 */
        PURCHASED_AND_ACKNOWLEDGED
    }

    private int payType;
    private int serverId;
    private String userId;
    private String roleId;
    private String money;
    private String currencyType;
    private String orderItem;
    private String orderNo;
    private String orderSign;
    private String payNotifyUrl;
    private String developerPayload;
    private String productId;
    private String productType;
    private String sdkOrderID;
    private String extra;
    private String platformOrderId;
    private String platformPurchaseData;
    private String platformDataSignature;
    private State state;

    /**
     * Returns what is wrong with the game's input, or null when the order can be placed.
     */
    public String checkInvalid() {
        // Checks run in this order and the first failure wins, so an empty orderItem together with
        // an empty orderNo reports only "orderItem is empty". An empty productId is reported under
        // that same message.
        if (TextUtils.isEmpty(orderItem) || TextUtils.isEmpty(productId)) {
            return "orderItem is empty";
        }
        if (TextUtils.isEmpty(orderNo)) {
            return "orderNo is empty";
        }
        if (TextUtils.isEmpty(orderSign)) {
            return "orderSign is empty";
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roleId)) {
            return "userId or roleId is empty";
        }
        if (TextUtils.isEmpty(currencyType)) {
            return "currencyType is empty";
        }
        try {
            // A money of "0" or "-1" gives "money must be positive". "abc" or a null money makes
            // parseDouble throw, giving "money is not a number: abc" or "money is not a number:
            // null".
            if (Double.parseDouble(money) <= 0) {
                return "money must be positive: " + money;
            }
        } catch (Exception e) {
            return "money is not a number: " + money;
        }
        return null;
    }

    public int getPayType() { return payType; }
    public void setPayType(int payType) { this.payType = payType; }
    public int getServerId() { return serverId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getMoney() { return money; }
    public String getCurrencyType() { return currencyType; }
    public String getOrderItem() { return orderItem; }
    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getOrderSign() { return orderSign; }
    public String getPayNotifyUrl() { return payNotifyUrl; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }
    public String getSdkOrderID() { return sdkOrderID; }
    public void setSdkOrderID(String sdkOrderID) { this.sdkOrderID = sdkOrderID; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getPlatformOrderId() { return platformOrderId; }
    public void setPlatformOrderId(String platformOrderId) { this.platformOrderId = platformOrderId; }
    public String getPlatformPurchaseData() { return platformPurchaseData; }
    public void setPlatformPurchaseData(String data) { this.platformPurchaseData = data; }
    public String getPlatformDataSignature() { return platformDataSignature; }
    public void setPlatformDataSignature(String signature) { this.platformDataSignature = signature; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }

    /**
     * Builds an order from the game's PayParams: the product id is the last '*'-field of
     * orderItem, the notify url comes from extParams, the developer payload is
     * "orderNo*userId*roleId".
     */
    public static class Builder {
        private int payType;
        private PayParams payParams;

        public Builder payType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder payParams(PayParams payParams) {
            this.payParams = payParams;
            return this;
        }

        public PaymentInfo build() {
            PaymentInfo info = new PaymentInfo();
            info.payType = payType;
            if (payParams == null) {
                // Without PayParams only payType is set, so checkInvalid later reports "orderItem
                // is empty".
                return info;
            }
            info.serverId = payParams.serverId;
            info.userId = payParams.userId;
            info.roleId = payParams.roleId;
            info.money = payParams.money;
            info.currencyType = payParams.currencyType;
            info.orderItem = payParams.orderItem;
            info.orderNo = payParams.orderNo;
            info.orderSign = payParams.orderSign;
            if (!TextUtils.isEmpty(payParams.orderItem)) {
                String[] fields = payParams.orderItem.split("\\*");
                // "a*b*c*d*p1" gives "p1", and an orderItem with no '*' is taken whole. split
                // drops trailing empty fields, so "a*p1*" also gives "p1".
                info.productId = fields[fields.length - 1];
            }
            if (!TextUtils.isEmpty(payParams.extParams)) {
                try {
                    // The null fallback leaves payNotifyUrl null when the key is missing, and
                    // malformed JSON also ends as null.
                    info.payNotifyUrl = new JSONObject(payParams.extParams).optString("notifyUrl", null);
                } catch (Exception e) {
                    info.payNotifyUrl = null;
                }
            }
            // Concatenation writes a null field as "null": orderNo "o1", userId "u1" and roleId
            // null give "o1*u1*null".
            info.developerPayload = info.orderNo + "*" + info.userId + "*" + info.roleId;
            return info;
        }
    }
}
