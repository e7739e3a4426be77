/*
 * Sends analytics events to a ThinkingReporter, adding a set of shared parameters to every event.
 * init should run first: it fills the core-event table and initialises the reporter with the Q1Sdk
 * context. track builds a fresh parameter map on each call, lets the caller's properties override
 * the shared ones, and marks events found in the core-event table with eventCore and their
 * category before serialising to JSON. updateCoreEvent merges an extra event-to-category table,
 * saved under the eventCore preference, into the same map.
 */
package com.q1.sdk.abroad.manager.impl;

import android.text.TextUtils;
import android.util.Log;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.manager.ReportManager;
import com.q1.sdk.abroad.report.IReporter;
import com.q1.sdk.abroad.report.InitConfig;
import com.q1.sdk.abroad.report.impl.ThinkingReporter;
import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1Utils;
import com.q1.sdk.abroad.util.SpUtils;
import com.q1.sdk.abroad.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class ThinkingReportManager implements ReportManager {

    private final IReporter mReporter;
    public static final String TAG = "ThinkingReportManager";
    /**
     * Maps an event name to its category, either a default such as "login", "init" or "pay" or a
     * value loaded by updateCoreEvent. It stays null until init or updateCoreEvent creates it.
     */
    private Map<String, String> coreEvents;

    public ThinkingReportManager() {
        mReporter = new ThinkingReporter();
    }

    @Override
    public void init(InitConfig initConfig) {
        addCoreEvent();
        mReporter.init(Q1Sdk.sharedInstance().getContext(), initConfig);
    }

    @Override
    public void login(String accountId) {
        mReporter.login(accountId);
    }

    @Override
    public void track(String eventName, Map<String, Object> properties) {
        Map<String, Object> publicParams = getPublicParams();
        // The putAll runs after the shared parameters, so a caller key such as roleId replaces the
        // shared value. The map is rebuilt on each call, so the override applies to this event
        // only.
        if (properties != null && properties.size() > 0) {
            publicParams.putAll(properties);
        }
        // Example: after init, q1_pay_suc gets eventCore 1 and eventType "pay". A name missing
        // from the table, or any name before the table exists, is sent without these keys. A null
        // category is sent as an empty string.
        if (containsEvents(eventName)) {
            publicParams.put("eventCore", 1);
            String eventTypeForKey = getEventTypeForKey(eventName);
            publicParams.put("eventType", TextUtils.isEmpty(eventTypeForKey) ? "" : eventTypeForKey);
        }
        mReporter.trackEvent(eventName, GsonUtils.toJson(publicParams), false);
    }

    @Override
    public void profileSet(String key, Object value) {
        mReporter.profileSet(key, value);
    }

    /**
     * 上传的公共参数
     */
    private Map<String, Object> getPublicParams() {
        // Role values are read from OnLineRole on each call, so every event carries the role that
        // is online at that moment.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", MetaUtils.appId());
        map.put("pid", MetaUtils.pid());
        map.put("packageName", Q1Sdk.sharedInstance().getContext().getPackageName());
        map.put("sdkVer", Q1Utils.getVersion());
        // 环境值加100后作为area_id上报
        map.put("area_id", Q1Sdk.sharedInstance().getEnvironment() + 100);
        map.put("uuid", Q1Utils.uuid());
        map.put("localTime", TimeUtils.currentTime());
        map.put("roleId", OnLineRole.id());
        map.put("roleName", OnLineRole.name());
        map.put("roleLevel", OnLineRole.level());
        return map;
    }

    private boolean containsEvents(String key) {
        if (coreEvents == null) {
            return false;
        }
        return coreEvents.containsKey(key);
    }

    private String getEventTypeForKey(String key) {
        if (coreEvents == null) {
            return "";
        }
        return coreEvents.get(key);
    }

    /**
     * Saved entries overwrite the current ones, so a saved category replaces a default for the
     * same name. If this runs before init, though, addCoreEvent later writes its defaults back
     * over those names. A missing or empty preference, or JSON that parses to no entries, leaves
     * the table unchanged.
     */
    public void updateCoreEvent() {
        if (coreEvents == null) {
            coreEvents = new HashMap<>();
        }
        String eventCore = SpUtils.getString("eventCore");
        LogUtils.d("updateCoreEvent eventCore = " + eventCore);
        if (!TextUtils.isEmpty(eventCore)) {
            Map<String, String> bean = GsonUtils.toBean(eventCore, new HashMap<String, String>().getClass());
            if (bean != null && bean.size() > 0) {
                coreEvents.putAll(bean);
            }
        }
    }

    /**
     * Each call writes the same fixed defaults and keeps any entries from updateCoreEvent under
     * other names.
     */
    private void addCoreEvent() {
        if (coreEvents == null) {
            coreEvents = new HashMap<>();
        }

        coreEvents.put("gl_login_called", "login");
        coreEvents.put("q1_logout_called", "login");
        coreEvents.put("q1_login_suc", "login");
        coreEvents.put("q1_login_fail", "login");
        coreEvents.put("auto_login_called", "login");
        coreEvents.put("guest_login_called", "login");
        coreEvents.put("request_refresh_session_suc", "login");
        coreEvents.put("request_refresh_session_fail", "login");

        coreEvents.put("q1_sdk_init_suc", "init");
        coreEvents.put("q1_sdk_init_fail", "init");
        coreEvents.put("gl_pay_init_suc", "init");
        coreEvents.put("gl_pay_init_fail", "init");
        coreEvents.put("gl_service_connect_suc", "init");
        coreEvents.put("gl_service_connect_broken", "init");
        coreEvents.put("gl_service_connect_fail", "init");

        coreEvents.put("gl_pay_called", "pay");
        coreEvents.put("gl_launch_billing_flow", "pay");
        coreEvents.put("gl_purchase_consume_suc", "pay");
        coreEvents.put("gl_purchase_consume_fail", "pay");
        coreEvents.put("gl_pending_transaction_inapp", "pay");
        coreEvents.put("gl_purchase_subs_suc", "pay");
        coreEvents.put("gl_purchase_subs_fail", "pay");
        coreEvents.put("q1_request_platform_order_suc", "pay");
        coreEvents.put("q1_request_platform_order_fail", "pay");
        coreEvents.put("q1_request_order_confirm_suc", "pay");
        coreEvents.put("q1_request_order_confirm_fail", "pay");
        coreEvents.put("q1_request_order_confirm_finish", "pay");
        coreEvents.put("q1_request_order_confirm_exception", "pay");
        coreEvents.put("q1_dispatch_google_pay_response_code", "pay");
        coreEvents.put("q1_pay_begin", "pay");
        coreEvents.put("q1_pay_suc", "pay");
        coreEvents.put("q1_pay_cancel", "pay");
        coreEvents.put("q1_pay_fail", "pay");

        Log.d("Q1SDK", "addCoreEvent coreEvents = " + GsonUtils.toJson(coreEvents));
    }
}
