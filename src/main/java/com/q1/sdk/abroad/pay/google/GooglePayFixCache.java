/*
 * Stores SDK orders as JSON in the MMKV purchase store, keyed by whatever key the caller gives;
 * query treats that key as an sdkOrderID. A single lazily created instance is shared. queryHistory
 * maps a Play Purchase back to an order in three steps: a cached order by sdkOrderID, then a
 * cached order with the same productId, then a new order built from the purchase. queryAll reads
 * every stored entry, and the state overload filters that result.
 */
package com.q1.sdk.abroad.pay.google;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.db.MMkvHelper;
import com.q1.sdk.abroad.pay.common.PaymentInfo;
import com.q1.sdk.abroad.pay.common.PaymentUtils;
import com.q1.sdk.abroad.pay.common.interf.IPayFixCache;
import com.q1.sdk.abroad.util.Base64Utils;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayFixCache implements IPayFixCache {

    private static GooglePayFixCache googlePayFixCache;

    /**
     * Created on the first call; the lock makes concurrent first calls share one instance.
     */
    public static GooglePayFixCache getInstance() {
        if (googlePayFixCache == null) {
            synchronized (GooglePayFixCache.class) {
                if (googlePayFixCache == null) {
                    googlePayFixCache = new GooglePayFixCache();
                }
            }
        }
        return googlePayFixCache;
    }

    /**
     * 获取历史订单
     */
    public PaymentInfo queryHistory(Purchase purchase) {
        // 第一种策略 获取历史订单对象
        String sdkOrderID = PaymentUtils.parseSdkOrderId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        if (!TextUtils.isEmpty(sdkOrderID)) {
            PaymentInfo paymentInfo = query(sdkOrderID);
            if (paymentInfo != null) {
                LogUtils.d("支付开发者提示", "查询到缓存订单信息：sdkOrderID =" + sdkOrderID + ", paymentInfo = " + GsonUtils.toJson(paymentInfo));
                return paymentInfo;
            }
        }
        // 第二种策略， sdkOrderID为空时，使用productID匹配本次补发商品
        String productId = "";
        try {
            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
            productId = jsonObject.getString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Product matching only runs when no sdkOrderID was found. An ID that was found but is not
        // cached goes straight to the fallback. The first stored order with the same productId
        // wins, whatever its state.
        if (TextUtils.isEmpty(sdkOrderID) && !TextUtils.isEmpty(productId)) {
            List<PaymentInfo> paymentInfoList = queryAll();
            for (PaymentInfo paymentInfo : paymentInfoList) {
                if (paymentInfo.getProductId().equals(productId)) {
                    LogUtils.d("支付开发者提示", "查询相近的商品订单信息：productId =" + productId + ", paymentInfo = " + GsonUtils.toJson(paymentInfo));
                    return paymentInfo;
                }
            }
        }
        // 保底方案：根据购买信息构建订单信息
        PaymentInfo paymentInfo = new PaymentInfo.Builder().build();
        paymentInfo.setPlatformDataSignature(purchase.getSignature());
        paymentInfo.setPlatformPurchaseData(purchase.getOriginalJson());
        String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        if (!TextUtils.isEmpty(obfuscatedAccountId)) {
            // Extra holds the decoded account ID, while userId and roleId are parsed from the raw,
            // still-encoded value.
            paymentInfo.setExtra(Base64Utils.decodeToString(obfuscatedAccountId));
        }
        paymentInfo.setUserId(PaymentUtils.parseUserId(obfuscatedAccountId));
        paymentInfo.setRoleId(PaymentUtils.parseRoleId(obfuscatedAccountId));
        paymentInfo.setOrderNo(Base64Utils.decodeToString(purchase.getAccountIdentifiers().getObfuscatedProfileId()));
        paymentInfo.setSdkOrderID(sdkOrderID);
        paymentInfo.setPlatformOrderId(purchase.getOrderId());
        paymentInfo.setPayType(CommConstants.PAY_TYPE_GOOGLE);
        paymentInfo.setProductId(productId);
        LogUtils.d("支付开发者提示", "查询订单信息的保底方案：paymentInfo = " + GsonUtils.toJson(paymentInfo));
        return paymentInfo;
    }

    @Override
    public void insert(String key, PaymentInfo paymentInfo) {
        // Writes the whole order as JSON and overwrites any existing entry, so insert and update
        // behave the same.
        MMkvHelper.purchaseInstance().putString(key, GsonUtils.toJson(paymentInfo));
    }

    @Override
    public PaymentInfo query(String sdkOrderID) {
        PaymentInfo paymentInfo = null;
        // A missing key comes back as an empty string, so the method returns null.
        String value = MMkvHelper.purchaseInstance().getString(sdkOrderID, "");
        if (!TextUtils.isEmpty(value)) {
            paymentInfo = GsonUtils.toBean(value, PaymentInfo.class);
        }
        return paymentInfo;
    }

    @Override
    public void update(String key, PaymentInfo paymentInfo) {
        MMkvHelper.purchaseInstance().putString(key, GsonUtils.toJson(paymentInfo));
    }

    @Override
    public void delete(String key) {
        MMkvHelper.purchaseInstance().removeValueForKey(key);
    }

    @Override
    public List<PaymentInfo> queryAll() {
        List<PaymentInfo> persistPaymentInfos = new ArrayList<>();
        // Walks every key in the purchase store, so any entry stored there is included.
        String[] allKeys = MMkvHelper.purchaseInstance().allKeys();
        for (String key : allKeys) {
            String value = MMkvHelper.purchaseInstance().getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                LogUtils.i("支付开发者提示", "查询到待补单缓存信息：key = " + key + ", value =" + value);
                // An entry that fails to parse is logged and skipped, so one bad record does not
                // stop the scan.
                try {
                    PaymentInfo paymentInfo = GsonUtils.toBean(value, PaymentInfo.class);
                    if (paymentInfo != null) {
                        persistPaymentInfos.add(paymentInfo);
                    }
                } catch (Exception e) {
                    LogUtils.w("支付开发者提示", "待补单缓存信息解析异常， value = " + value + "失败原因 = " + e.getMessage());
                }
            }
        }
        return persistPaymentInfos;
    }

    @Override
    public List<PaymentInfo> queryAll(PaymentInfo.State state) {
        // Filters a freshly built list, so removing items never touches the store.
        List<PaymentInfo> persistPaymentInfos = queryAll();
        Iterator<PaymentInfo> iterator = persistPaymentInfos.iterator();
        while (iterator.hasNext()) {
            PaymentInfo paymentInfo = iterator.next();
            // Keeps only orders whose state is exactly the one requested; a stored order with a
            // null state never matches a non-null request.
            if (paymentInfo.getState() != state) {
                iterator.remove();
            }
        }
        return persistPaymentInfos;
    }
}
