/*
 * Hands a game's payment to a third-party pay SDK through API.twPay, building its HhPayParams from
 * the game's PayParams. The constructor runs init once, which only tracks an event and sets mInit,
 * and pay needs mInit to be true. pay takes the product id from orderItem, and the role name,
 * level, server name and notify url from the extParams JSON. It copies the order number, app id
 * and money straight across, then launches the payment on the SDK's current activity and tracks
 * the launch. A missing optional piece is logged or tracked but never stops the launch.
 */
package com.q1.sdk.abroad.manager.impl;

import android.text.TextUtils;

import com.happyhour.mobilesdk.API;
import com.happyhour.mobilesdk.net.model.HhPayParams;
import com.q1.sdk.abroad.callback.PaymentCallback;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.PayParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.PayManager;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贪玩，第三方支付方式管理
 */
public class TwV3PayManagerImpl extends PayManager {
    private boolean mInit = false;


    public TwV3PayManagerImpl() {
        init();
    }

    private void init() {
        try {
            // mInit is set before tracking, so it ends up false only if ReportHelper.track throws.
            mInit = true;
            ReportHelper.track("tw_v3_pay_init_suc");
        } catch (Exception e) {
            mInit = false;
            ReportHelper.track("tw_v3_pay_init_fail", ParamsHelper.createParams("msg", e.getMessage()));
        } catch (Error e) {
            mInit = false;
            ReportHelper.track("tw_v3_pay_init_fail", ParamsHelper.createParams("msg", e.getMessage()));
        }
    }

    @Override
    public void pay(PayParams payParams, String ext, PaymentCallback paymentCallback) {
        // Before init the call returns without any payment callback.
        if (!mInit) {
            return;
        }
        HhPayParams hhPayParams = new HhPayParams();
        // PayParams.serverId is passed on as text via String.valueOf.
        hhPayParams.setServerId(String.valueOf(payParams.serverId));
        hhPayParams.setRoleId(payParams.roleId);
        if (!TextUtils.isEmpty(payParams.orderItem)) {
            // orderItem is '*'-separated, and the product id is the fifth field: "a*b*c*d*p1"
            // gives "p1". With fewer fields the product id stays unset and the payment still
            // launches.
            String[] splitOrderItem = payParams.orderItem.split("\\*");
            if (splitOrderItem.length >= 5) {
                hhPayParams.setProductId(splitOrderItem[4]);
            } else {
                // Tracked when orderItem has fewer than five fields, for example "a*b*c*d"; an
                // empty orderItem skips the split and tracks nothing.
                ReportHelper.track("tw_v3_has_goods_consumed", ParamsHelper.createParams("msg", "tw_v3 pay order fail : goodsId or goodsName is null."));

                LogUtils.e("TwV3PayManagerImpl:pay, pay order fail : goodsId or goodsName is null.");
            }
        }

        // Starts empty, so a missing or unparsable extParams ends in the no-notifyUrl branch
        // below.
        String notifyUrl = "";
        if (!TextUtils.isEmpty(payParams.extParams)) {
            try {
                JSONObject jsonObject = new JSONObject(payParams.extParams);
                // A missing key reads as empty and leaves its field unset.
                String roleName = jsonObject.optString("roleName");
                if (!TextUtils.isEmpty(roleName)) {
                    hhPayParams.setRoleName(roleName);
                }

                String role_level = jsonObject.optString("roleLevel");
                if (!TextUtils.isEmpty(role_level)) {
                    hhPayParams.setRoleLevel(role_level);
                }

                String server = jsonObject.optString("serverName");
                if (!TextUtils.isEmpty(server)) {
                    hhPayParams.setServerName(server);
                }

                notifyUrl = jsonObject.optString("notifyUrl");

            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, so malformed extParams sets none
                // of the role or server fields and keeps notifyUrl empty; the payment still
                // launches.
                e.printStackTrace();
                LogUtils.e("TwV3PayManagerImpl:pay, parse params.extParams fail, error msg:" + e.getMessage());
            }
        }
        hhPayParams.setCpOrderId(payParams.orderNo);
        // Ext1 carries the value read by MetaUtils.twAppId, and Ext2 the money string exactly as
        // the game gave it.
        hhPayParams.setExt1(MetaUtils.twAppId());
        hhPayParams.setExt2(payParams.money);


        // Without notifyUrl, Ext3 stays unset and the payment still launches.
        if (!TextUtils.isEmpty(notifyUrl)) {
            hhPayParams.setExt3(notifyUrl);
            LogUtils.d("TwV3PayManagerImpl:pay, notifyUrl = " + notifyUrl);
        } else {
            LogUtils.e("TwV3PayManagerImpl:pay, notifyUrl is null.");
        }

        // The outcome comes back through onPayResult of the listener registered in
        // TwV3LoginManagerImpl.init.
        API.getInstance().twPay(Q1Sdk.sharedInstance().getActivity(), hhPayParams);

        // Tracked as soon as twPay returns, whatever the payment's outcome.
        ReportHelper.track("gl_launch_tw_v3_flow");
    }

    @Override
    public void queryPurchase() {

    }

}
