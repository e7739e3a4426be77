/** Stand-in for the maker's APM library report task info (not served here): the report kind and its event. */
package com.q1.sdk.apm.bean;

import com.q1.sdk.apm.event.Event;

public class ReportInfo {
    public final int reportType;
    public final Event event;

    public ReportInfo(int reportType, Event event) {
        this.reportType = reportType;
        this.event = event;
    }
}
