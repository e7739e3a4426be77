/*
 * Plain public fields the caller fills before init; nothing here checks them or gives them
 * defaults.
 */
package com.q1.sdk.abroad.report;

/**
 * Settings handed to an IReporter or ReportManager at init.
 */
public class InitConfig {
    public String appId;
    public String serverUrl;
    /**
     * 是否开启 adjust 回传数数
     */
    public boolean adjustBackTo;
}
