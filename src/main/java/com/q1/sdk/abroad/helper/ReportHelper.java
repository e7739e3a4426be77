/*
 * Static front end for event reporting. Every call fetches the report manager registered in Q1Sdk
 * under ThinkingReportManager.TAG and forwards to it. The getPropertiesMap overloads build
 * property maps with fixed keys for common event shapes.
 */
package com.q1.sdk.abroad.helper;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.manager.ReportManager;
import com.q1.sdk.abroad.manager.impl.ThinkingReportManager;
import com.q1.sdk.abroad.report.InitConfig;

import java.util.Map;

/**
 * 统计相关工具类
 */
public class ReportHelper {

    public static void init(String appId, String serverUrl) {
        InitConfig initConfig = new InitConfig();
        initConfig.appId = appId;
        initConfig.serverUrl = serverUrl;
        getReportManager().init(initConfig);
    }

    /**
     * Looked up on each call rather than cached; if the registered object is not a ReportManager,
     * the cast throws ClassCastException.
     */
    private static ReportManager getReportManager() {
        return (ReportManager) Q1Sdk.sharedInstance().getManager(ThinkingReportManager.TAG);
    }

    public static void login(String account) {
        // Prefixes the account, so account "123" is sent as "overseas_123".
        getReportManager().login("overseas_" + account);
    }

    public static void track(String event, Map<String, Object> properties) {
        getReportManager().track(event, properties);
    }

    public static void track(String event, int code, String message) {
        // Uses the keys "message" and "code", unlike getPropertiesMap, which uses "msg" and
        // "code".
        Map<String, Object> properties = ParamsHelper.createParams()
                .put("message", message)
                .put("code", code)
                .build();
        track(event, properties);
    }

    public static void track(String event) {
        // Sends null as the property map, leaving its handling to the report manager.
        track(event, null);
    }

    public static Map<String, Object> getPropertiesMap(String msg, int code) {
        return ParamsHelper.createParams()
                .put("msg", msg)
                .put("code", code)
                .build();
    }

    public static Map<String, Object> getPropertiesMap(Object type, String msg, int code) {
        return ParamsHelper.createParams()
                .put("platform", type)
                .put("msg", msg)
                .put("code", code)
                .build();
    }

    /**
     * 登录相关
     */
    public static Map<String, Object> getPropertiesMap(Object type, String msg, int code, String loginUserType) {
        // Puts the type under the key "form", whereas the three-argument overload uses "platform".
        return ParamsHelper.createParams()
                .put("form", type)
                .put("msg", msg)
                .put("code", code)
                .put("loginUserType", loginUserType)
                .build();
    }

    /**
     * 设置一些公共信息
     */
    public static void profileSet(String key, Object value) {
        getReportManager().profileSet(key, value);
    }
}
