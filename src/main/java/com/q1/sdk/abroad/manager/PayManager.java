/*
 * Base class for store-specific payment managers. Subclasses must implement pay and queryPurchase,
 * while product queries, cached-product lookups and activity-result handling default to doing
 * nothing or returning null. Helpers turn "*"-separated order strings into an OrderInfo or into a
 * developer-payload map, which getDeveloperPayload serializes to JSON with Gson.
 */
package com.q1.sdk.abroad.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.q1.sdk.abroad.callback.PaymentCallback;
import com.q1.sdk.abroad.callback.QueryDetailCallback;
import com.q1.sdk.abroad.callback.QueryProductInfoCallback;
import com.q1.sdk.abroad.entity.OrderInfo;
import com.q1.sdk.abroad.entity.PayParams;
import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PayManager implements Resultable {

    public abstract void queryPurchase();

    public abstract void pay(PayParams payParams, String data, PaymentCallback callback);

    public void querySkuDetailsAsync(String[] skuIds, String type, QueryProductInfoCallback callback) {

    }

    public void querySkuDetailsById(String skuId, QueryDetailCallback callback){

    }

    public ProductCachedResult getCachedProducts() {
        return null;
    }

    public ProductCachedResult getCachedProducts(String[] skuIds) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * orderItem must contain at least one "*": the last field becomes the goods id and the one
     * before it the goods name. For example, "a*Gem Pack*gem_100" gives id "gem_100" and name "Gem
     * Pack". With no "*", index length-2 is -1 and the call throws.
     */
    protected OrderInfo getOrderInfo(PayParams payParams) {
        String[] orderItem = payParams.orderItem.split("\\*");

        String goodsId = orderItem[orderItem.length - 1];
        String goodsName = orderItem[orderItem.length - 2];

        return new OrderInfo.Builder()
                .goodsId(goodsId)
                .goodsName(goodsName)
                .type(payParams.type)
                .build();
    }

    protected String getDeveloperPayload(Map<String, String> developerPayloadMap) {
        return GsonUtils.toJson(developerPayloadMap);
    }

    /**
     * A non-empty payload such as "9001*42*7" yields orderId 9001, userid 42 and actorid 7. Fields
     * past the third are ignored, and fewer than three leave the map empty. A null or empty
     * payload instead takes the current user id, the role id and purchaseOrderId. LinkedHashMap
     * keeps this insertion order in the JSON.
     */
    protected Map<String, String> wrapperDeveloperPayloadMap(String developerPayload, String purchaseOrderId) {
        Map<String, String> developerPayloadMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(developerPayload)) {
            String[] orderIdArray = developerPayload.split("\\*");
            if (orderIdArray.length >= 3) {
                developerPayloadMap.put("orderId", orderIdArray[0]);
                developerPayloadMap.put("userid", orderIdArray[1]);
                developerPayloadMap.put("actorid", orderIdArray[2]);
            }
        } else {
            developerPayloadMap.put("userid", AccountUtils.getUserId());
            developerPayloadMap.put("actorid", OnLineRole.id());
            developerPayloadMap.put("purchaseOrderId", purchaseOrderId);

        }
        LogUtils.d("developerPayLoad : " + developerPayloadMap.toString());
        return developerPayloadMap;
    }
}
