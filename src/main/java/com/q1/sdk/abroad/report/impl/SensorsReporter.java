/*
 * Implements IReporter with bodies that do nothing, so every call is accepted and ignored and no
 * data is collected or sent.
 */
package com.q1.sdk.abroad.report.impl;

import android.content.Context;

import com.q1.sdk.abroad.report.IReporter;
import com.q1.sdk.abroad.report.InitConfig;
import com.q1.sdk.abroad.report.entity.EventParams;

/**
 * Every void method has an empty body, so init need not run before the others and call order makes
 * no difference.
 */
public class SensorsReporter implements IReporter {
    @Override
    public void init(Context context, InitConfig initConfig) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void login(String userId) {

    }

    /**
     * Returns null rather than properties, so a caller using this reporter must handle a null
     * result.
     */
    @Override
    public String getPresetProperties() {
        return null;
    }

    @Override
    public void vipLevelUp(int vipLevel) {

    }

    @Override
    public void levelUp(int level) {

    }

    @Override
    public void createRole(EventParams eventParams) {

    }

    @Override
    public void roleLogin(EventParams eventParams) {

    }

    @Override
    public void updateName(String name) {

    }

    @Override
    public void updateTotalRevenue(long totalRevenue) {

    }

    /**
     * Also null, since no distinct id is ever assigned here.
     */
    @Override
    public String getDistinctId() {
        return null;
    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public void registerSuperProperties(String properties) {

    }

    @Override
    public void profileSet(String properties) {

    }

    @Override
    public void profileSetOnce(String properties) {

    }

    @Override
    public void profileSet(String key, Object value) {

    }

    @Override
    public void profileSetOnce(String key, Object value) {

    }

    @Override
    public void profileIncrement(String key, long value) {

    }

    @Override
    public void profileAppend(String key, Object value) {

    }

    /**
     * Events passed here are discarded whatever appendPublicProperties is.
     */
    @Override
    public void trackEvent(String eventName, String properties, boolean appendPublicProperties) {

    }
}
