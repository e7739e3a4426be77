/*
 * Chinese log tag strings: two developer hint tags, then two payment tags, one for the flow and
 * one for event reporting.
 */
package com.q1.sdk.abroad.constants;

public class TAGConstants {
    /**
     * 开发者
     */
    public static final String LOG_DEVELOP_TAG = "开发者提示";
    public static final String LOG_PAY_DEVELOP_TAG = "支付开发者提示";
    /**
     * log
     */
    public static final String LOG_PAY_TAG = "支付流程";
    public static final String LOG_PAY_LOGCAT = "支付事件上报";
}
