/*
 * Builds request URLs for the SDK's server calls by joining a host prefix with each Cmd constant's
 * relative path. getHost picks a host family for a command, and picks its debug or production
 * variant from a flag read once when the class loads. makeUrl appends the command's path to that
 * host. Every host string ends with a slash and no path starts with one, so plain concatenation
 * gives exactly one separator. The account-cancel links are public constants and do not go through
 * Cmd.
 */
package com.q1.sdk.abroad.http;

import com.q1.sdk.abroad.util.MetaUtils;

public class Router {
    private static final String HOST_LOGIN_EA = "https://login-ea.gamesdk.example/mapi.asmx/";
    private static final String HOST_LOGIN_DEBUG = "http://login.4g.gamesdk.example:800/mapi.asmx/";

    private static final String HOST_REGISTER_EA = "https://passport-ea.gamesdk.example/mapi.asmx/";
    private static final String HOST_REGISTER_DEBUG = "http://passport.4g.gamesdk.example:800/mapi.asmx/";

    private static final String HOST_APPDATA_EA = "https://appdata-ea.gamesdk.example/api/";
    private static final String HOST_APPDATA_DEBUG = "http://appdata.4g.gamesdk.example:800/api/";

    private static final String HOST_ORDER_EA = "https://p-m-ea.gamesdk.example/payment/";
    private static final String HOST_ORDER_DEBUG = "http://pay.yy.4g.gamesdk.example:800/payment/";
    private static final String HOST_APPPAYCONFIRM_EA = "https://paycheck-ea.gamesdk.example/api/";
    private static final String HOST_APPPAYCONFIRM_DEBUG = "http://api-paycheck.4g.gamesdk.example:800/api/";

    private static final String HOST_V2_EA = "https://sdkapi-ea.gamesdk.example/";
    private static final String HOST_V2_DEBUG = "http://sdk-overseas-api.dev.gamesdk-ops.example/";

    /**
     * Both links end with "token=", so a token string can be appended directly; isDebugMode()
     * exposes the flag needed to choose between them.
     */
    public static final String ACCOUNT_CANCEL_LINK_EA = "https://login-ea.gamesdk.example/h5/logout.html?token=";
    public static final String ACCOUNT_CANCEL_LINK_DEBUG = "http://www.test.dev.gamesdk.example/h5/logout.html?token=";

    /**
     * Read from MetaUtils once during class initialization and never reassigned here, so every URL
     * built later in the process uses the same environment.
     */
    private static boolean DEBUG_MODE = MetaUtils.isDebugMode();

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }

    /**
     * For example, makeUrl(Cmd.LOGIN) returns HOST_LOGIN_EA followed by "MUserLogOnV2" when debug
     * mode is off, and HOST_LOGIN_DEBUG followed by the same path when it is on.
     */
    public static String makeUrl(Cmd cmd) {
        String host = getHost(cmd);
        return host + cmd.getPath();
    }

    /**
     * Maps commands to host families through fall-through case groups. CONFIG is the only current
     * constant without a case, so it falls to the default branch and uses the register host. Any
     * constant added to Cmd without a case here would do the same.
     */
    public static String getHost(Cmd cmd) {
        String host;
        switch (cmd) {
            case LOGIN:
            case CHECK_BIND:
            case MOpenUserLogOn:
            case MRefreshToken:
            case MGJUserBind:
            case MGJUserLogOn:
                host = isDebugMode() ? HOST_LOGIN_DEBUG : HOST_LOGIN_EA;
                break;
            case LOG_START:
            case LOG_LOGIN:
            case LOG_USER_LEVEL:
            case LOG_PAYMENT:
            case AppSdkCodeSet:
                host = isDebugMode() ? HOST_APPDATA_DEBUG : HOST_APPDATA_EA;
                break;
            case OrderAddUrl:
                host = isDebugMode() ? HOST_ORDER_DEBUG : HOST_ORDER_EA;
                break;
            case SubOrderConfirm:
            case GoogleOrderConfirm:
            case GenerateUrl:
            case OneStoreOrderConfirm:
            case AmazonOrderConfirm:
            case HuaWeiOrderConfirm:
                host = isDebugMode() ? HOST_APPPAYCONFIRM_DEBUG : HOST_APPPAYCONFIRM_EA;
                break;
            // These v2 paths carry their own "api/..." prefix, because the V2 hosts end at the
            // domain root rather than at an API directory.
            case APP_SETTING:
            case REFRESH_TOKEN:
            case GUEST_LOGIN:
            case THIRD_LOGIN:
            case TEXT_CONFIG:
            case GUEST_BIND:
            case USER_BIND:
                host = isDebugMode() ? HOST_V2_DEBUG : HOST_V2_EA;
                break;
            default:
                host = isDebugMode() ? HOST_REGISTER_DEBUG : HOST_REGISTER_EA;
                break;
        }
        return host;
    }

    /**
     * Each constant holds only a path relative to a host, and getHost chooses that host. So
     * REFRESH_TOKEN resolves against the V2 host while MRefreshToken resolves against the login
     * host.
     */
    public enum Cmd {
        // new sdk api
        APP_SETTING("api/overseas/sdk/v2/appsetting/v2"),
        REFRESH_TOKEN("api/overseas/sdk/v2/tokens/action/refresh"),
        GUEST_LOGIN("api/overseas/sdk/v2/accounts/action/guestlogin"),
        THIRD_LOGIN("api/overseas/sdk/v2/accounts/action/thirdlogin"),
        GUEST_BIND("api/overseas/sdk/v2/accounts/action/guestbind"),
        USER_BIND("api/overseas/sdk/v2/accounts/action/userbind"),
        TEXT_CONFIG("api/overseas/sdk/v2/appsetting/language"),

        LOGIN("MUserLogOnV2"),
        CHECK_BIND("MCheckUserV2"),

        LOG_START("AppLog/AddAppStartLog"),
        LOG_LOGIN("AppLog/AddAppLoginLog"),
        LOG_USER_LEVEL("AppLog/AddAppUserLevelLog"),
        LOG_PAYMENT("AddAppPayLog"),

        CONFIG("MGetConfigData"),

        MOpenUserLogOn("MOpenUserLogOn"),

        //创建订单
        OrderAddUrl("MOrderAdd"),

        GenerateUrl("Catappult/GenerateUrl"),

        //数据上传
        AppSdkCodeSet("AppLog/AppSdkCodeSet"),

        MGJUserLogOn("MGJUserLogOn"),

        //GooglePlay内购发货
        GoogleOrderConfirm("GooglePlay/PayOrderConfirm"),

        //GooglePlay订阅发货
        SubOrderConfirm("GooglePlay/SubOrderConfirm"),

        //OneStore内购发货
        OneStoreOrderConfirm("OneStore/PayOrderConfirm"),

        //Amazon内购发货
        AmazonOrderConfirm("Amazon/PayOrderConfirm"),

        //HuaWei内购发货
        HuaWeiOrderConfirm("HuaWei/PayOrderConfirm"),

        MGJUserBind("MGJUserBindMuti"),

        MRefreshToken("MRefreshToken");

        private String path;

        Cmd(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
