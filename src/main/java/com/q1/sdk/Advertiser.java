/*
 * Forwards ad attribution to Adjust through one singleton. init starts Adjust once, and after that
 * the lifecycle, super-property and track calls are passed on; before a successful init they are
 * dropped. Every track* method funnels into track, which flattens an AdParams into callback
 * parameters, revenue and an order id on one AdjustEvent. The only shared state is mStarted, which
 * is set at the very end of init. A failed or skipped init therefore leaves every other call a
 * no-op and lets init be tried again.
 */
package com.q1.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.q1.sdk.abroad.ad.entity.AdParams;
import com.q1.sdk.abroad.constants.ActionConstants;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1SpUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告归因上报（Adjust）：每次 track 调用向 Adjust 上报一条事件，超级属性作为 Adjust 的会话回调参数随之后的每条事件上报。
 */
public class Advertiser {
    private static final Advertiser sInstance = new Advertiser();
    /**
     * True only after Adjust.onCreate has run in init. Every other method checks it before calling
     * Adjust.
     */
    private boolean mStarted;

    public static Advertiser getInstance() {
        return sInstance;
    }

    /**
     * 以 meta-data Q1_ADJUST_APP_TOKEN 启动 Adjust；Q1_DEBUG 时用沙盒环境并打开 Adjust 的 verbose 日志。
     */
    public void init(Activity activity) {
        // Repeated init calls return here once started, so Adjust.onCreate runs at most once for
        // this singleton.
        if (mStarted) return;
        try {
            // Probes the classpath so that a build without the Adjust library reports
            // INIT_AD_WITHOUT and returns before any Adjust class below is touched.
            Class.forName("com.adjust.sdk.Adjust");
        } catch (ClassNotFoundException e) {
            ReportHelper.track(ActionConstants.INIT_AD_WITHOUT);
            return;
        }
        String appToken = MetaUtils.adjustAppToken();
        boolean debug = MetaUtils.isDebugMode();
        AdjustConfig config = new AdjustConfig(activity.getApplicationContext(), appToken,
                debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(debug ? LogLevel.VERBOSE : LogLevel.WARN);
        // An empty token or an invalid config reports INIT_AD_FAIL and leaves mStarted false, so
        // later track calls are logged and dropped.
        if (TextUtils.isEmpty(appToken) || !config.isValid()) {
            LogUtils.e("Adjust init failed, app token: " + appToken);
            ReportHelper.track(ActionConstants.INIT_AD_FAIL, ParamsHelper.createParams("msg", "invalid config, app token: " + appToken));
            return;
        }
        Adjust.onCreate(config);
        // Google 广告 ID 由 Q1SpUtils 保存，供 AppInfoService.getGoogleId 读取
        Adjust.getGoogleAdId(activity, Q1SpUtils::saveGoogleId);
        mStarted = true;
        ReportHelper.track(ActionConstants.INIT_AD_SUC);
    }

    public void onResume() {
        if (mStarted) Adjust.onResume();
    }

    public void onPause() {
        if (mStarted) Adjust.onPause();
    }

    public void registerSuperProperties(Map<String, String> properties) {
        if (!mStarted) return;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
    }

    public void clearSuperProperties() {
        if (mStarted) Adjust.resetSessionCallbackParameters();
    }

    public void trackEvent(AdParams params) { track(params, null); }
    public void trackPayment(AdParams params) { track(params, "payment"); }
    public void trackInstallApp(AdParams params) { track(params, "installApp"); }
    public void trackAdd2Card(AdParams params) { track(params, "add2Card"); }
    public void trackCompleteRegistration(AdParams params) { track(params, "completeRegistration"); }
    public void trackCompleteTutorial(AdParams params) { track(params, "completeTutorial"); }
    public void trackUnlockAchievement(AdParams params) { track(params, "unlockAchievement"); }
    public void trackAdClick(AdParams params) { track(params, "adClick"); }
    public void trackAdImpression(AdParams params) { track(params, "adImpression"); }
    public void trackAddPaymentInfo(AdParams params) { track(params, "addPaymentInfo"); }
    public void trackContact(AdParams params) { track(params, "contact"); }
    public void trackCustomizeProduct(AdParams params) { track(params, "customizeProduct"); }
    public void trackDonate(AdParams params) { track(params, "donate"); }
    public void trackFindLocation(AdParams params) { track(params, "findLocation"); }
    public void trackInitiateCheckout(AdParams params) { track(params, "initiateCheckout"); }
    public void trackRate(AdParams params) { track(params, "rate"); }
    public void trackSchedule(AdParams params) { track(params, "schedule"); }
    public void trackSearch(AdParams params) { track(params, "search"); }
    public void trackSpendCredits(AdParams params) { track(params, "spendCredits"); }
    public void trackStartTrial(AdParams params) { track(params, "startTrial"); }
    public void trackSubmitApplication(AdParams params) { track(params, "submitApplication"); }
    public void trackSubscribe(AdParams params) { track(params, "subscribe"); }
    public void trackAchieveLevel(AdParams params) { track(params, "achieveLevel"); }
    public void trackViewContent(AdParams params) { track(params, "viewContent"); }

    /**
     * 事件名（AdParams 未给出时用调用的名字）、已设置的字段和 params 作回调参数，
     * 金额（payRevenue/price/totalPrice/totalValue）与币种作收入，orderId 作去重订单号。
     */
    private void track(AdParams p, String name) {
        // Events tracked before init succeeded are not queued; they are logged by token and lost.
        if (!mStarted) {
            LogUtils.w("Adjust not started, event dropped: " + p.eventToken);
            return;
        }
        AdjustEvent event = new AdjustEvent(p.eventToken);
        Map<String, String> values = new LinkedHashMap<>();
        // An explicit eventName wins over the method's name. trackEvent passes null, so with no
        // eventName this entry stays null and the empty check below skips it.
        values.put("event_name", p.eventName != null ? p.eventName : name);
        try {
            // Copies the string form of every non-null public field of AdParams, skipping
            // Map-valued fields and names starting with "event". For example, price 4.99 becomes
            // "price"="4.99".
            for (Field field : AdParams.class.getFields()) {
                Object value = field.get(p);
                if (value != null && !(value instanceof Map) && !field.getName().startsWith("event")) {
                    values.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Entries of params are added last, so a key matching a field name or event_name overrides
        // the value set above.
        if (p.params != null) values.putAll(p.params);
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Null or empty values are never sent as callback parameters.
            if (!TextUtils.isEmpty(entry.getValue())) event.addCallbackParameter(entry.getKey(), entry.getValue());
        }
        // Revenue takes the first non-null of payRevenue, price, totalPrice and totalValue. For
        // example, payRevenue null, price 4.99 and currency USD give revenue 4.99 USD; with no
        // currency, no revenue is set at all.
        Double amount = p.payRevenue != null ? p.payRevenue : p.price != null ? p.price
                : p.totalPrice != null ? p.totalPrice : p.totalValue;
        if (amount != null && !TextUtils.isEmpty(p.payCurrency)) event.setRevenue(amount, p.payCurrency);
        if (!TextUtils.isEmpty(p.orderId)) event.setOrderId(p.orderId);
        LogUtils.d("Adjust track " + p.eventToken + " " + values);
        Adjust.trackEvent(event);
    }
}
