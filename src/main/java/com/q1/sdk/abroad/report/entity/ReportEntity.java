/*
 * Gson fills it from the AppLog reply, and code stays 0 when the reply lacks it.
 */
package com.q1.sdk.abroad.report.entity;

/**
 * Answer of the AppLog endpoints: code 1 means the log was taken.
 */
public class ReportEntity {
    private int code;

    public int getCode() {
        return code;
    }
}
