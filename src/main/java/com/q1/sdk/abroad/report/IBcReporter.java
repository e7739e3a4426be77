package com.q1.sdk.abroad.report;

import com.q1.sdk.abroad.report.entity.EventParams;

/**
 * Monitoring reporter: BcReporter posts to the AppLog backend, ApmBcReporter queues on the APM
 * library. Reporter hands it every event first.
 */
public interface IBcReporter {

    /**
     * 启动类事件 (openSDK, onCreate, onResume, onPause, update…)
     */
    void trackStartEvent(EventParams eventParams);

    /**
     * 用户/角色事件 (login, create, upgrade, pay…)
     */
    void trackUserEvent(EventParams eventParams);
}
