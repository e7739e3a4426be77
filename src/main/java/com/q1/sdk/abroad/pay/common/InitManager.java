/*
 * Runs a payment platform's start-up in one fixed order: validate params, load the platform's
 * library class, run the subclass's initSuc, then set mInit and report success. Any failure on the
 * way goes through initFailed, which clears mInit, logs, reports "<platform>_pay_init_fail" and
 * finally calls the initFail hook.
 */
package com.q1.sdk.abroad.pay.common;

import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.util.LogUtils;

/**
 * 支付平台初始化: a platform starts only when its params fit and its library class is present;
 * mInit records the outcome.
 */
public abstract class InitManager {
    protected boolean mInit = false;

    public void init() {
        if (!checkInitParams()) {
            initFailed("init params invalid");
            return;
        }
        // Catching Throwable also covers ClassNotFoundException, NoClassDefFoundError and anything
        // initSuc throws; mInit stays false in those cases because it is set only after initSuc
        // returns.
        try {
            Class.forName(getClassForName());
            initSuc();
            mInit = true;
            LogUtils.d("支付流程", getPlatform() + " 支付初始化成功");
            ReportHelper.track(getPlatform() + "_pay_init_suc");
        } catch (Throwable e) {
            initFailed(e.toString());
        }
    }

    private void initFailed(String msg) {
        mInit = false;
        LogUtils.w("支付流程", getPlatform() + " 支付初始化失败: " + msg);
        ReportHelper.track(getPlatform() + "_pay_init_fail", ReportHelper.getPropertiesMap(msg, CommConstants.CODE_PAY_INIT_FAILED));
        initFail();
    }

    public abstract void onResume();

    public abstract void onPause();

    protected abstract String getPlatform();

    protected abstract boolean checkInitParams();

    /** The library class whose presence the platform needs. */
    protected abstract String getClassForName();

    protected abstract void initSuc();

    protected abstract void initFail();
}
