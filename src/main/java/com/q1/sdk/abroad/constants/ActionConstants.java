/*
 * Defines the names of tracked events as string constants, grouped by stage: activity lifecycle,
 * SDK and component initialisation, role and account login, payment ordering and verification,
 * binding, and the Google billing connection and purchase flow. Each value is a compile-time
 * constant, so Java copies it into every class that reads it, and a changed value reaches a caller
 * only when that caller is recompiled. Values are compared as exact, case-sensitive strings, so
 * two constants holding the same string cannot be told apart once sent.
 */
package com.q1.sdk.abroad.constants;

/**
 * 事件追踪行为定义
 */

public class ActionConstants {

    /**
     * 生命周期部分
     */
    public static final String CREATE = "onCreate";
    /**
     * These values match the Android Activity callback names, unlike CREATE_ROLE further down,
     * whose value is just "create".
     */
    public static final String RESUME = "onResume";
    public static final String PAUSE = "onPause";

    /**
     * 初始化部分
     */
    public static final String OPEN_SDK = "openSDK";
    public static final String OPEN_SDK_ERROR = "openSdkError";
    public static final String REQUEST_INFO = "requestInfo";
    public static final String ONLINE_TIME = "onlineTime";
    public static final String INIT_CHANNEL_SUC = "initChannelSuc";
    public static final String INIT_CHANNEL_FAIL = "initChannelFail";

    /**
     * 初始化第三方部分
     */
    public static final String INIT_CHANNEL_WITHOUT = "initChannelWithout";
    /**
     * Each of these six WITHOUT events names a component that also has an INIT_..._SUC and
     * INIT_..._FAIL pair in this class (channel, service, reporter, pay, ad, login), which gives
     * that component a third outcome beside success and failure.
     */
    public static final String INIT_SERVICE_WITHOUT = "initServiceWithout";
    public static final String INIT_REPORTER_WITHOUT = "initReporterWithout";
    public static final String INIT_PAY_WITHOUT = "initPayWithout";
    public static final String INIT_AD_WITHOUT = "initAdWithout";
    public static final String INIT_LOGIN_WITHOUT = "initLoginWithout";


    /**
     * 服务部分定制
     */
    public static final String INIT_SERVICE_SUC = "initServiceSuc";
    public static final String INIT_SERVICE_FAIL = "initServiceFail";

    /**
     * 三方sdk部分定制
     */
    public static final String INIT_REPORTER_SUC = "initReporterSuc";
    public static final String INIT_REPORTER_FAIL = "initReporterFail";
    public static final String INIT_PAY_SUC = "initPaySuc";
    public static final String INIT_PAY_FAIL = "initPayFail";
    public static final String INIT_LOGIN_SUC = "initLoginSuc";
    public static final String INIT_LOGIN_FAIL = "initLoginFail";
    public static final String INIT_AD_SUC = "initAdSuc";
    public static final String INIT_AD_FAIL = "initAdFail";

    /**
     * 角色部分
     */
    public static final String CREATE_ROLE = "create";
    public static final String LEVEL_UP = "upgrade";

    public static final String SELECT_SERVER = "selectServer";

    /**
     * 渠道登录部分
     */
    public static final String LOGIN_BEGIN = "loginBegin";
    /**
     * The value "loginError" is shared with ROLE_LOGIN_ERROR.
     */
    public static final String LOGIN_ERROR = "loginError";
    public static final String LOGIN_SUC = "loginSuc";
    public static final String LOGIN_CANCEL = "loginCancel";

    /**
     * The value is "login_fail", with an underscore rather than the camel case of its neighbours,
     * so any match on the value must use this exact spelling.
     */
    public static final String LOGIN_FAIL = "login_fail";

    public static final String LOGIN_REFRESH_FAIL = "loginRefreshFail";
    public static final String LOGIN_REFRESH_SUC = "loginRefreshSuc";

    /**
     * 渠道支付部分
     */
    public static final String PAY_BEGIN = "payBegin";
    public static final String PAY_CANCEL = "payCancel";

    public static final String PAY_END = "payEnd";
    public static final String GOOGLE_PAY_API = "googlePayApi";

    public static final String PAY_SUBSCRIBE_SUC = "paySubscribeSuc";
    public static final String PAY_SUBSCRIBE_FAIL = "paySubscribeFail";

    public static final String PAY_CONSUME_SUC = "payConsumeSuc";
    public static final String PAY_CONSUME_FAIL = "payConsumeFail";

    public static final String PAY_RETRY = "payRetry";
    public static final String PAY_ERROR = "payError";

    /**
     * 渠道支付订单列表
     */
    public static final String PAY_ORDER = "payOrder";

    /**
     * PAY_ORDER_OK and PAY_ORDER_SUC hold different strings ("payOrderOk", "payOrderSuc"), so they
     * are two separate events, not aliases.
     */
    public static final String PAY_ORDER_OK = "payOrderOk";

    public static final String PAY_ORDER_SUC = "payOrderSuc";
    public static final String PAY_ORDER_FAIL = "payOrderFail";

    /**
     * 渠道支付校验列表
     */
    public static final String PAY_CHECK = "payCheck";
    // 校验成功
    public static final String PAY_CHECK_OK = "payCheckOk";
    // 校验完成
    public static final String PAY_CHECK_FINISH = "payCheckFinish";

    /**
     * The error outcome of the verification stage, beside the OK and FINISH outcomes commented
     * above.
     */
    public static final String PAY_CHECK_ERROR = "payCheckError";

    /**
     * 角色登录登出部分
     */
    public static final String ROLE_LOGIN = "login";
    /**
     * This has the same value as LOGIN_ERROR, so a switch that uses both constants as case labels
     * will not compile, because the two labels are equal.
     */
    public static final String ROLE_LOGIN_ERROR = "loginError";
    public static final String ROLE_LOGOUT = "logout";

    /**
     * 用户登录部分
     */
    public static final String USER_LOGIN = "userLogin";
    public static final String USER_LOGIN_ERROR = "userLoginError";

    /**
     * sdk登录登出部分
     */
    public static final String SDK_LOGIN = "sdkLogin";
    public static final String SDK_LOGIN_ERROR = "sdkLoginError";
    public static final String SDK_LOGOUT = "sdkLogout";

    public static final String UPDATE_BEGIN = "updateBegin";
    public static final String UPDATE_ERROR = "updateError";
    public static final String UPDATE_END = "updateEnd";

    public static final String PLATFORM_CALL = "platformCall";
    public static final String PLATFORM_FAIL = "platformFail";
    public static final String PLATFORM_SUC = "platformSuc";

    /**
     * The constant name uses mixed case, but the value "platformCancel" has the same camel-case
     * form as PLATFORM_FAIL and PLATFORM_SUC.
     */
    public static final String PLATFORM_Cancel = "platformCancel";

    /**
     * 绑定相关部分
     */
    public static final String BIND_BEGIN = "bindBegin";
    public static final String BIND_FAIL = "bindFail";
    public static final String BIND_SUC = "bindSuc";

    /**
     * google相关部分
     */
    public static final String GOOGLE_SERVICE_CONNECT = "googleServiceConnect";
    public static final String GOOGLE_SERVICE_CONNECTED_TIMEOUT = "googleServiceConnectedTimeout";
    /**
     * The value drops the "ed" of the constant name ("googleServiceConnectSuc"), and so does
     * CONNECTED_FAIL below, while CONNECTED_TIMEOUT keeps it; trace these events by value, not by
     * name.
     */
    public static final String GOOGLE_SERVICE_CONNECTED_SUC = "googleServiceConnectSuc";
    public static final String GOOGLE_SERVICE_DISCONNECTED = "googleServiceDisconnected";
    public static final String GOOGLE_SERVICE_CONNECTED_FAIL = "googleServiceConnectFail";
    public static final String GOOGLE_DISPATCH = "googleDispatch";

    public static final String QUERY_PRODUCTS = "queryProducts";
    public static final String QUERY_PRODUCTS_SUC = "queryProductsSuc";
    public static final String QUERY_PRODUCTS_FAIL = "queryProductsFail";

    public static final String PURCHASE_CONSUME = "purchaseConsume";
    public static final String PURCHASE_CONSUME_SUC = "purchaseConsumeSuc";
    public static final String PURCHASE_CONSUME_FAIL = "purchaseConsumeFail";

    public static final String QUERY_PURCHASE = "queryPurchase";
    public static final String QUERY_PURCHASE_SUC = "queryPurchaseSuc";
    public static final String QUERY_PURCHASE_FAIL = "queryPurchaseFail";

    public static final String PURCHASE_UPDATED = "purchaseUpdated";
    public static final String GOOGLE_LAUNCH = "googleLaunch";
    public static final String GOOGLE_PURCHASED = "googlePurchased";
    /**
     * The word order of the value ("payPendingGoogle") differs from the constant name.
     */
    public static final String GOOGLE_PENDING = "payPendingGoogle";
    /**
     * This holds the same string as CommConstants.PLATFORM_GL_SUBS.
     */
    public static final String GOOGLE_SUBS = "googleSubs";
    /**
     * The payment-fix events spell the outcome "Success" rather than the "Suc" used elsewhere, so
     * a match on a "Suc" suffix will miss PAY_FIX_CACHE_SUCCESS.
     */
    public static final String PAY_FIX_START = "payFixStart";
    public static final String PAY_FIX_CACHE_SUCCESS = "payFixCacheSuccess";
    public static final String PAY_FIX_CACHE_FAIL= "payFixCacheFail";

    public static final String REGISTER_SUC = "registerSuc";

    public static final String AD_CHECK = "adCheck";
}
