/*
 * Adds trackEvent to IBcReporter's start and user events for a channel partner's reporter.
 */
package com.q1.sdk.abroad.report;

import com.q1.sdk.abroad.report.entity.EventParams;

/**
 * A channel partner's reporter. ThirdSdkReporter hands it the start and user events; trackEvent
 * sends an event under its own action name.
 */
public interface IThirdReporter extends IBcReporter {

    void trackEvent(EventParams eventParams);
}
