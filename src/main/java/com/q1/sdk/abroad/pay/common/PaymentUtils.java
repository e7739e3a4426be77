package com.q1.sdk.abroad.pay.common;

import android.util.Base64;

import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.util.Base64Utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付参数工具: report params, the order info carried through the store as the obfuscated
 * account id (Base64 of "sdkOrderId*userId*roleId") and profile id (Base64 of the game order no),
 * and the developer payload sent with the order check.
 */
public class PaymentUtils {
    private static final int SDK_ORDER_ID = 0;
    private static final int USER_ID = 1;
    private static final int ROLE_ID = 2;

    /**
     * extra packs three more values into one string, for example
     * "payType=1;productId=p1;sdkOrderId=s1;".
     */
    public static EventParams createEventParams(PaymentInfo info) {
        return new EventParams.Builder()
                .userId(info.getUserId())
                .serverId(info.getServerId())
                .roleId(info.getRoleId())
                .amount(info.getMoney())
                .orderNo(info.getOrderNo())
                .payCurrencyType(info.getCurrencyType())
                .extra("payType=" + info.getPayType() + ";productId=" + info.getProductId()
                        + ";sdkOrderId=" + info.getSdkOrderID() + ";")
                .build();
    }

    public static HashMap<String, Object> wrapperPayExtraToMap(PaymentInfo info) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pay_type", info.getPayType());
        map.put("product_id", info.getProductId());
        map.put("product_type", info.getProductType());
        map.put("order_no", info.getOrderNo());
        map.put("sdk_order_id", info.getSdkOrderID());
        map.put("platform_order_id", info.getPlatformOrderId());
        map.put("money", info.getMoney());
        map.put("currency_type", info.getCurrencyType());
        map.put("server_id", info.getServerId());
        map.put("role_id", info.getRoleId());
        map.put("user_id", info.getUserId());
        // Only state is turned into text here; every other null value goes into the map as null.
        map.put("state", info.getState() == null ? "" : info.getState().name());
        return map;
    }

    /**
     * "sdkOrderId*userId*roleId", the order info that travels with the purchase.
     */
    public static String wrapperOrderInfo(PaymentInfo info) {
        // A null part becomes the text "null", as in "s1*u1*null", and parse then returns "" for
        // that field.
        return info.getSdkOrderID() + "*" + info.getUserId() + "*" + info.getRoleId();
    }

    /**
     * The payload of the order check: SDK order id, user, role and the store's order id.
     */
    public static Map<String, String> wrapperDeveloperPayloadToMap(PaymentInfo info) {
        // LinkedHashMap keeps these keys in this insertion order whenever the map is iterated.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("orderId", info.getSdkOrderID());
        map.put("userid", info.getUserId());
        map.put("actorid", info.getRoleId());
        map.put("purchaseOrderId", info.getPlatformOrderId());
        return map;
    }

    public static String obfuscatedAccountId(PaymentInfo info) {
        return encode(wrapperOrderInfo(info));
    }

    public static String obfuscatedProfileId(PaymentInfo info) {
        return encode(info.getOrderNo());
    }

    public static String parseSdkOrderId(String obfuscatedAccountId) {
        return parse(obfuscatedAccountId, SDK_ORDER_ID);
    }

    public static String parseUserId(String obfuscatedAccountId) {
        return parse(obfuscatedAccountId, USER_ID);
    }

    public static String parseRoleId(String obfuscatedAccountId) {
        return parse(obfuscatedAccountId, ROLE_ID);
    }

    private static String encode(String text) {
        // A null text gives "" without any encoding; NO_WRAP keeps the Base64 output free of line
        // breaks.
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The index-th field of the decoded order info; "" when absent. */
    private static String parse(String obfuscatedAccountId, int index) {
        String[] fields = Base64Utils.decodeToString(obfuscatedAccountId).split("\\*");
        // Any field count other than three gives "" for every index. Because split drops trailing
        // empty strings, an empty roleId turns "s1*u1*" into two fields, so even parseSdkOrderId
        // returns "". A value containing '*' also changes the count.
        return fields.length == 3 && !"null".equals(fields[index]) ? fields[index] : "";
    }
}
