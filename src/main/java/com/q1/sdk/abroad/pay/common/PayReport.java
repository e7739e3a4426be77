/*
 * Sends each payment step as an analytics event to two sinks. One is Reporter, with EventParams
 * built from the PaymentInfo. The other is ReportHelper, with a map of the payment extras. Both
 * overloads set the action name. The four-argument overload also adds the response code and
 * message to both sinks.
 */
package com.q1.sdk.abroad.pay.common;

import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.report.Reporter;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.HashMap;

public class PayReport {

    public static void track(PaymentInfo paymentInfo, String action) {
        EventParams params = PaymentUtils.createEventParams(paymentInfo);
        params.setAction(action);

        Reporter.getInstance().trackUserEvent(params);
        LogUtils.i("支付事件上报", "星河事件上报, 事件名 = " + action + ", 事件属性 = " + GsonUtils.toJson(params));

        ReportHelper.track(action, PaymentUtils.wrapperPayExtraToMap(paymentInfo));
    }

    public static void track(PaymentInfo paymentInfo, String action, int responseCode, String errorMsg) {
        EventParams params = PaymentUtils.createEventParams(paymentInfo);
        params.setAction(action);

        String extra = params.getExtra();
        if (extra == null) {
            extra = "";
        }
        // Appended as key=value pairs, each ending in ';'. For example, code 1 and message
        // "timeout" add "code=1;message=timeout;" after any existing extra. A null extra starts
        // empty.
        extra += "code=" + responseCode + ";message=" + errorMsg + ";";
        params.setExtra(extra);

        Reporter.getInstance().trackUserEvent(params);
        LogUtils.i("支付事件上报", "星河事件上报, 事件名 = " + action + ", 事件属性 = " + GsonUtils.toJson(params));

        HashMap<String, Object> eventParams = PaymentUtils.wrapperPayExtraToMap(paymentInfo);
        // The map receives the code as a number and the message exactly as given, which may be
        // null.
        eventParams.put("code", responseCode);
        eventParams.put("message", errorMsg);
        ReportHelper.track(action, eventParams);
    }
}
