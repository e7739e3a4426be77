package com.q1.sdk.abroad.report;

import android.content.Context;

import com.q1.sdk.abroad.report.entity.EventParams;

public interface IReporter {

    /**
     * Reporter builds a fresh InitConfig for each reporter it creates and calls this once on that
     * instance.
     */
    void init(Context context, InitConfig initConfig);

    /**
     * 用户注册、登录后调用
     */
    void login(String uid);

    /**
     * 等级更新
     * @param level 等级
     */
    void levelUp(int level);

    /**
     * vip等级更新
     * @param vipLevel 等级
     */
    void vipLevelUp(int vipLevel);

    /**
     * 充值总金额
     * @param totalRevenue 总金额
     */
    void updateTotalRevenue(long totalRevenue);

    /**
     * 角色登录时发送
     */
    void roleLogin(EventParams eventParams);

    /**
     * 创建角色时发送
     */
    void createRole(EventParams eventParams);

    void updateName(String name);

    /**
     * Reporter.track always passes true for appendPublicProperties, to every registered reporter.
     */
    void trackEvent(String eventName, String properties, boolean appendPublicProperties);

    void registerSuperProperties(String properties);

    void clearSuperProperties();

    void onPause();

    void onResume();

    void onCreate();

    void profileSet(String properties);

    void profileSetOnce(String properties);

    void profileSet(String property, Object value);

    void profileSetOnce(String property, Object value);

    /**
     * profile append 操作，用于给 list 集合类型的用户属性，追加一个元素。
     *
     * @param property   用户属性
     * @param value      待追加的属性值
     */
    void profileAppend(String property, Object value);

    /**
     * profile increment 操作，用于增加或减少某个用户属性的值。
     *
     * @param property   数值类型的用户属性
     * @param by         待增加的数值
     */
    void profileIncrement(String property, long by);

    /**
     * Reporter reads the distinct id and the preset properties only from the Thinking reporter.
     */
    String getDistinctId();
    String getPresetProperties();
}
