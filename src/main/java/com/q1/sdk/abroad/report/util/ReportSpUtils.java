/*
 * Reads the launch values and writes the first-launch mark through SpUtils; the start count is
 * only read here.
 */
package com.q1.sdk.abroad.report.util;

import com.q1.sdk.abroad.constants.SpConstants;
import com.q1.sdk.abroad.util.Q1SpUtils;
import com.q1.sdk.abroad.util.SpUtils;

/**
 * Launch values the reporters send: the start count and the first-launch mark.
 */
public class ReportSpUtils {

    /**
     * 启动次数 (Reporter.onCreate increments it through Q1SpUtils).
     */
    public static int getStartNum() {
        return Q1SpUtils.getStartNum();
    }

    /**
     * True until saveFirst(0) has marked the first launch done.
     */
    public static boolean isFirst() {
        // The default of 1 makes a fresh install with nothing saved count as first, and any saved
        // nonzero value counts as first too.
        return SpUtils.getInt(SpConstants.SP_NAME_FIRST_TIME_START, 1) != 0;
    }

    public static void saveFirst(int first) {
        SpUtils.putInt(SpConstants.SP_NAME_FIRST_TIME_START, first);
    }
}
