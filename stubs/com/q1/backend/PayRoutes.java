/**
 * Part of the SDK backend stand-in: the pay host's MOrderAdd keeps the game's order and answers a
 * new SDK order id (the same id again for the same game order); the pay-check host's Google Play
 * confirm endpoints check a purchase against a kept order and deliver it once.
 */
package com.q1.backend;

import com.q1.sdk.abroad.http.Router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class PayRoutes {
    /** Kept orders by SDK order id: the order's params plus "productId" and, once delivered, "purchaseToken". */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, String> SDK_ORDER_BY_GAME_ORDER = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();

    public static void register() {
        BackendServer.route(Router.makeUrl(Router.Cmd.OrderAddUrl), PayRoutes::orderAdd);
        BackendServer.route(Router.makeUrl(Router.Cmd.GoogleOrderConfirm), req -> confirm(req, false));
        BackendServer.route(Router.makeUrl(Router.Cmd.SubOrderConfirm), req -> confirm(req, true));
        // The config's default pay type 5 confirms Google Play purchases on the Amazon command.
        BackendServer.route(Router.makeUrl(Router.Cmd.AmazonOrderConfirm), req -> confirm(req, false));
    }

    private static String orderAdd(BackendServer.Request req) {
        Map<String, String> order = req.params();
        for (String key : new String[]{"UserID", "actorId", "money", "orderItem", "orderNo", "orderSign", "currencyType"}) {
            if (isEmpty(order.get(key))) {
                return answer(1, "missing " + key, null);
            }
        }
        String[] fields = order.get("orderItem").split("\\*");
        order.put("productId", fields[fields.length - 1]);
        String sdkOrderId = SDK_ORDER_BY_GAME_ORDER.computeIfAbsent(order.get("orderNo"),
                no -> System.currentTimeMillis() + String.format("%04d", SEQ.incrementAndGet()));
        ORDERS.putIfAbsent(sdkOrderId, order);
        return answer(0, "ok", sdkOrderId);
    }

    /** Code 2: no such order; 3: the purchase does not match it; 5: the order was delivered for another purchase. */
    private static String confirm(BackendServer.Request req, boolean subs) throws Exception {
        Map<String, String> params = req.params();
        if (isEmpty(params.get("purchaseData")) || isEmpty(params.get("signature")) || isEmpty(params.get("payload"))) {
            return answer(1, "missing purchase data, signature or payload", null);
        }
        JSONObject payload = new JSONObject(params.get("payload"));
        JSONObject purchase = new JSONObject(params.get("purchaseData"));
        Map<String, String> order = ORDERS.get(payload.optString("orderId"));
        if (order == null) {
            return answer(2, "order not found", null);
        }
        String token = purchase.optString("purchaseToken");
        boolean isSubs = "6".equals(order.get("payType"));
        if (isSubs != subs || !order.get("productId").equals(purchase.optString("productId"))
                || purchase.optInt("purchaseState", -1) != 0 || isEmpty(token)
                || !order.get("UserID").equals(payload.optString("userid"))) {
            return answer(3, "purchase does not match the order", null);
        }
        synchronized (order) {
            if (order.containsKey("purchaseToken") && !token.equals(order.get("purchaseToken"))) {
                return answer(5, "order already delivered", null);
            }
            order.put("purchaseToken", token);
        }
        return answer(0, "ok", null);
    }

    private static String answer(int code, String message, String orderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("message", message);
            if (orderId != null) {
                json.put("data", new JSONObject().put("orderid", orderId));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
