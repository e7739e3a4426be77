/*
 * Central event dispatcher with two paths. Monitoring events built as EventParams go to a
 * monitoring reporter and are mirrored to ThirdSdkReporter; that reporter is chosen once, at
 * construction, between APM and plain. Analytics calls such as profile, super-property, level and
 * name updates fan out over the list of registered IReporter plug-ins, which the constructor
 * creates empty, so fan-out calls do nothing until an init overload fills it. The many trackXxx
 * helpers only stamp a fixed action string on the params and route them through trackUserEvent or
 * trackStartEvent. Role login and role creation first log the analytics plug-ins in, then forward
 * the event.
 */
package com.q1.sdk.abroad.report;

import android.content.Context;
import android.text.TextUtils;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.report.impl.ApmBcReporter;
import com.q1.sdk.abroad.report.impl.BcReporter;
import com.q1.sdk.abroad.report.impl.SensorsReporter;
import com.q1.sdk.abroad.report.impl.ThinkingReporter;
import com.q1.sdk.abroad.report.util.ReportSpUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：对接监控+两种第三方插件
 */
public class Reporter {

    /**
     * Lazily created singleton, assigned under the class lock in getInstance.
     */
    private static Reporter sReporterSdk;
    /**
     * Plug-ins that fan-out methods iterate over in insertion order; created empty in the
     * constructor, then cleared and refilled by each init call.
     */
    private List<IReporter> mReporters;
    private Context mApplicationContext;
    /**
     * Receives every start and user event; it is set only in the constructor, so the APM or plain
     * choice lasts for the instance's lifetime.
     */
    private IBcReporter mBcReporter;
    /**
     * Held apart from the list so loginInternal can give Sensors and Thinking different ids.
     */
    private IReporter mSensorsReporter;
    /**
     * Reused across calls to init(Context), where it is built and initialised only while still
     * null, whereas init(Context, InitConfig) always replaces it.
     */
    private IReporter mThinkingReporter;


    private Reporter() {
        // 使用APM时用APM上报，否则用普通的监控上报
        if (Q1Sdk.sharedInstance().isUsingApm()) {
            mBcReporter = new ApmBcReporter();

        } else {
            mBcReporter = new BcReporter();
        }
        mReporters = new ArrayList();

    }

    /**
     * Double-checked locking: only the first caller to pass both null checks constructs the
     * instance.
     */
    public static Reporter getInstance() {
        if (sReporterSdk == null) {
            synchronized (Reporter.class) {
                if (sReporterSdk == null) {
                    sReporterSdk = new Reporter();
                }
            }
        }
        return sReporterSdk;
    }

    public void init(Context context) {
        // MetaUtils is initialised first because the server URLs, app id and adjustBackTo values
        // below are read from it.
        MetaUtils.init(context);
        // Clearing first keeps repeated init calls from registering the same plug-ins twice.
        mReporters.clear();
        mApplicationContext = context;

        //sensors
        mSensorsReporter = new SensorsReporter();
        InitConfig initConfig = new InitConfig();
        initConfig.serverUrl = MetaUtils.sensorsServerUrl();
        // Sensors gets a new instance on every call, unlike Thinking, which keeps its first
        // instance.
        mSensorsReporter.init(context, initConfig);
        mReporters.add(mSensorsReporter);
        //thinking
        if (mThinkingReporter == null) {
            synchronized (Reporter.class) {
                if (mThinkingReporter == null) {
                    mThinkingReporter = new ThinkingReporter();
                    InitConfig config = new InitConfig();
                    config.appId = MetaUtils.thinkingAppId();
                    config.serverUrl = MetaUtils.thinkingServerUrl();
                    config.adjustBackTo = MetaUtils.adjustBackTo();
                    mThinkingReporter.init(context, config);
                }
            }
        }
        // Added even when the instance was reused; after this overload the list holds Sensors,
        // then Thinking.
        mReporters.add(mThinkingReporter);
    }

    /**
     * Caller-supplied config registers only Thinking, so Sensors leaves the fan-out and
     * loginInternal skips it, while mSensorsReporter still holds any earlier instance.
     */
    public void init(Context context, InitConfig initConfig) {
        mReporters.clear();
        mApplicationContext = context;
        mThinkingReporter = new ThinkingReporter();
        mThinkingReporter.init(context, initConfig);
        mReporters.add(mThinkingReporter);
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Goes to the monitoring reporter first, then to ThirdSdkReporter; the registered analytics
     * plug-ins do not see start events.
     */
    public void trackStartEvent(EventParams eventParams) {
        mBcReporter.trackStartEvent(eventParams);
        ThirdSdkReporter.getInstance().trackStartEvent(eventParams);
    }

    /**
     * Same two-step routing as start events, and likewise bypasses the analytics plug-in list.
     */
    public void trackUserEvent(EventParams eventParams) {
        mBcReporter.trackUserEvent(eventParams);
        ThirdSdkReporter.getInstance().trackUserEvent(eventParams);
    }


    /**
     * 更新出错上报 action=updateError
     */
    public void trackUpdateError(String extra) {
        // Update events carry only an action and free-form extra text.
        trackStartEvent(new EventParams.Builder().action("updateError").extra(extra).build());
    }

    /**
     * 更新发起上报 action=updateBegin
     */
    public void trackUpdateBegin(String extra) {
        trackStartEvent(new EventParams.Builder().action("updateBegin").extra(extra).build());
    }

    /**
     * 更新安装完成上报 action=updateEnd
     */
    public void trackUpdateEnd(String extra) {
        trackStartEvent(new EventParams.Builder().action("updateEnd").extra(extra).build());
    }

    /**
     * 登录成功上报
     */
    public void trackSdkLogin(EventParams eventParams) {
        // The caller's params are changed in place, so they still carry this action after the call
        // returns.
        eventParams.setAction("sdkLogin");
        trackUserEvent(eventParams);
    }

    /**
     * 登录失败上报
     */
    public void trackSdkLoginError(EventParams eventParams) {
        eventParams.setAction("sdkLoginError");
        trackUserEvent(eventParams);
    }

    /**
     * 角色升级上报
     */
    public void trackLevelUp(EventParams eventParams) {
        eventParams.setAction("upgrade");
        trackUserEvent(eventParams);
    }


    /**
     * 角色登录上报
     */
    public void trackRoleLogin(EventParams eventParams) {
        eventParams.setAction("login");
        trackUserEvent(eventParams);
    }

    /**
     * 角色登出上报
     */
    public void trackRoleLogout(EventParams eventParams) {
        eventParams.setAction("logout");
        trackUserEvent(eventParams);
    }

    /**
     * 角色创建上报
     */
    public void trackCreateRole(EventParams eventParams) {
        eventParams.setAction("create");
        trackUserEvent(eventParams);
    }

    /**
     * 角色登录失败上报
     */
    public void trackRoleLoginError(EventParams eventParams) {
        eventParams.setAction("loginError");
        trackUserEvent(eventParams);
    }

    /**
     * 上报选区成功
     */
    public void trackSelectServer(EventParams eventParams) {
        eventParams.setAction("selectServer");
        trackUserEvent(eventParams);
    }

    /**
     * 登录前上报
     */
    public void trackUserLogin(EventParams eventParams) {
        eventParams.setAction("userLogin");
        trackUserEvent(eventParams);
    }

    /**
     * 登录失败上报
     */
    public void trackUserLoginError(EventParams eventParams) {
        eventParams.setAction("userLoginError");
        trackUserEvent(eventParams);
    }

    /**
     * 上报payBegin上报
     */
    public void trackPayBegin(EventParams eventParams) {
        eventParams.setAction("payBegin");
        trackUserEvent(eventParams);
    }

    /**
     * 上报payEnd上报
     */
    public void trackPayEnd(EventParams eventParams) {
        eventParams.setAction("payEnd");
        trackUserEvent(eventParams);
    }

    /**
     * 订单创建成功上报
     */
    public void trackPayOrderSuc(EventParams eventParams) {
        eventParams.setAction("payOrderSuc");
        trackUserEvent(eventParams);
    }

    /**
     * 订单创建失败上报
     */
    public void trackPayOrderFail(EventParams eventParams) {
        eventParams.setAction("payOrderFail");
        trackUserEvent(eventParams);
    }

    /**
     * 谷歌消耗品购买上报
     */
    public void trackGoogleLaunch(EventParams eventParams) {
        eventParams.setAction("googleLaunch");
        trackUserEvent(eventParams);
    }

    /**
     * 谷歌消耗品支付 pending 上报
     */
    public void trackGooglePending(EventParams eventParams) {
        // The action sent is payPendingGoogle, not googlePending, so receivers matching on action
        // must use that string.
        eventParams.setAction("payPendingGoogle");
        trackUserEvent(eventParams);
    }


    /**
     * 谷歌消耗品 purchased 上报
     */
    public void trackGooglePurchased(EventParams eventParams) {
        eventParams.setAction("googlePurchased");
        trackUserEvent(eventParams);
    }

    /**
     * 谷歌订阅支付上报
     */
    public void trackGoogleSubs(EventParams eventParams) {
        eventParams.setAction("googleSubs");
        trackUserEvent(eventParams);
    }

    /**
     * 谷歌消耗品发货上报
     */
    public void trackGoogleDispatch(EventParams eventParams) {
        eventParams.setAction("googleDispatch");
        trackUserEvent(eventParams);
    }

    /**
     * 上报payCancel
     */
    public void trackPayCancel(EventParams eventParams) {
        eventParams.setAction("payCancel");
        trackUserEvent(eventParams);
    }

    public void trackPayError(EventParams eventParams) {
        eventParams.setAction("payError");
        trackUserEvent(eventParams);
    }

    /**
     * 登出上报
     */
    public void trackLogout() {
        // Builds fresh params that hold only the action, with no role or server fields set.
        trackUserEvent(new EventParams.Builder().action("sdkLogout").build());
    }


    public void onResume() {
        // The monitoring event is sent before the list check, so it goes out even if no plug-in is
        // registered.
        trackStartEvent(new EventParams.Builder().action("onResume").build());
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.onResume();
        }
    }

    /**
     * Lifecycle hooks that report nothing: destroy, restart, start and stop send no event.
     */
    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onCreate() {
        trackStartEvent(new EventParams.Builder().action("onCreate").build());
        // The start counter advances before the plug-in check, so it counts every onCreate call.
        Q1SpUtils.incrementStartNum();
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.onCreate();
        }
        // 标记首次启动
        ReportSpUtils.saveFirst(0);
    }

    public void onPause() {
        trackStartEvent(new EventParams.Builder().action("onPause").build());
        // Unlike onResume and onCreate, this loop has no null check and relies on the list the
        // constructor creates.
        for (IReporter one : mReporters) {
            one.onPause();
        }
    }

    /**
     * Start events with no payload beyond the action; openSdkError below adds extra text.
     */
    public void adCheck() {
        trackStartEvent(new EventParams.Builder().action("adCheck").build());
    }

    public void openSdk() {
        trackStartEvent(new EventParams.Builder().action("openSDK").build());
    }

    public void openSdkError(String extra) {
        trackStartEvent(new EventParams.Builder().action("openSdkError").extra(extra).build());
    }

    /**
     * Plain fan-out: each registered plug-in receives the same value in list order.
     */
    public void updateName(String userName) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.updateName(userName);
        }
    }

    public void levelUp(int level) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.levelUp(level);
        }
    }

    public void vipLevelUp(int vipLevel) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.vipLevelUp(vipLevel);
        }
    }

    public void updateTotalRevenue(long totalRevenue) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.updateTotalRevenue(totalRevenue);
        }

    }

    public void createRole(EventParams eventParams) {
        if (mReporters == null) {
            return;
        }
        // Both analytics plug-ins are logged in with ids derived from these params before any
        // plug-in receives the createRole event.
        loginInternal(eventParams);
        for (IReporter one : mReporters) {
            one.createRole(eventParams);
        }
    }

    /**
     * Sensors is logged in by game user id. Thinking is logged in by role id, unless the params
     * carry a non-empty loginId. Example: appId 1001, game user 42 and role 7 give loginId
     * "1001_100_42" and distinctId "1001_100_7". Sensors is skipped when it is not registered, as
     * after init(Context, InitConfig).
     */
    private void loginInternal(EventParams eventParams) {
        String loginId = MetaUtils.appId() + "_" + 100 + "_" + eventParams.getGameUserId();
        String distinctId = MetaUtils.appId() + "_" + 100 + "_" + eventParams.getRoleId();
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the role-based id.
        if (!TextUtils.isEmpty(eventParams.getLoginId())) {
            distinctId = eventParams.getLoginId();//如果外部指定loginId就用外部指定的
        }

        // After init(Context, InitConfig) the old Sensors object may still be held but is no
        // longer listed, so it is not logged in.
        if (mReporters.contains(mSensorsReporter)) {
            mSensorsReporter.login(loginId);
        }
        // Called without a check, so one of the init overloads must have run before any role login
        // or creation.
        mThinkingReporter.login(distinctId);
    }

    /**
     * Custom events go only to the analytics plug-ins, not to the monitoring reporter or
     * ThirdSdkReporter, each with public properties appended.
     */
    public void track(String action, String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            // appendPublicProperties is true for every reporter, Sensors included.
            one.trackEvent(action, properties, true);
        }
    }


    /**
     * Registered on every plug-in; clearSuperProperties below likewise clears them on every
     * plug-in.
     */
    public void registerSuperProperties(String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.registerSuperProperties(properties);
        }
    }

    public void clearSuperProperties() {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.clearSuperProperties();
        }
    }

    /**
     * Takes a String value but forwards it to the Object-typed interface method.
     */
    public void profileAppend(String property, String value) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.profileAppend(property, value);
        }
    }

    public void profileIncrement(String property, long by) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.profileIncrement(property, by);
        }
    }

    /**
     * One property and value; the overload below takes a single properties string and forwards it
     * to the matching interface overload.
     */
    public void profileSet(String property, Object value) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.profileSet(property, value);
        }
    }

    public void profileSet(String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.profileSet(properties);
        }
    }

    /**
     * Set-once variants mirror the two profileSet overloads.
     */
    public void profileSetOnce(String properties) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.profileSetOnce(properties);
        }
    }

    public void profileSetOnce(String property, Object value) {
        if (mReporters == null) {
            return;
        }
        for (IReporter one : mReporters) {
            one.profileSetOnce(property, value);
        }
    }


    public void roleLogin(EventParams eventParams) {

        if (mReporters == null) {
            return;
        }
        // Same order as createRole: plug-ins are logged in first, then the roleLogin event is
        // forwarded.
        loginInternal(eventParams);
        for (IReporter one : mReporters) {
            one.roleLogin(eventParams);
        }
    }

    /**
     * Pay-check results follow the same stamp-and-route pattern as the other user events.
     */
    public void trackPayCheckOk(EventParams eventParams) {
        eventParams.setAction("payCheckOk");
        trackUserEvent(eventParams);
    }

    public void trackPayCheckError(EventParams eventParams) {
        eventParams.setAction("payCheckError");
        trackUserEvent(eventParams);
    }

    public String getThinkingDistinctId() {
        // Reads the Thinking field directly rather than the list; both init overloads set it, so
        // one must have run first.
        return mThinkingReporter.getDistinctId();
    }

    public String getPresetProperties() {
        return mThinkingReporter.getPresetProperties();
    }
}
