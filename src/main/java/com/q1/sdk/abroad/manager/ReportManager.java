/*
 * Analytics reporter contract: initialize with a config, bind a user id, track events and set
 * profile properties.
 */
package com.q1.sdk.abroad.manager;

import com.q1.sdk.abroad.report.InitConfig;

import java.util.Map;

public interface ReportManager {

    void init(InitConfig initConfig);

    void login(String userId);

    void track(String eventName, Map<String, Object> extension);

    void profileSet(String key, Object value);
}
