/*
 * Shared string constants for event reporting: field keys for report payloads, platform labels,
 * per-platform event names and readable error messages. All members are public static final and
 * the class has no methods or state, so it only supplies values. Event names follow a lowercase
 * prefix_action_result pattern, such as gl_pay_init_suc next to gl_pay_init_fail, while MSG_
 * entries hold sentences meant for a developer to read. The String fields are compile-time
 * constants, so Java copies their text into each class that reads them, and a changed value only
 * takes effect where dependent classes are recompiled.
 */
package com.q1.sdk.abroad.constants;

public class ReportConstants {
    /**
     * Typed as Object rather than String, like every PLATFORM_ field below, so these are not
     * compile-time constants. They are not inlined into callers, cannot serve as switch case
     * labels, and need a cast wherever a String is required. Compare them with equals, because ==
     * against a String built at run time from the same text is false.
     */
    public static final Object PLATFORM_SESSION = "Session";

    /**
     * Field names inside a report payload: RESULT_CODE and MSG carry an outcome, and the ORDER_
     * keys describe a purchase. Each value is the literal key that is written, so renaming the
     * Java constant changes nothing at run time, but editing the quoted text changes the key
     * wherever the constant is used.
     */
    public static final String RESULT_CODE = "code";
    public static final String MSG = "msg";
    public static final String ORDER_INFO = "orderInfo";
    public static final String ORDER_MONEY = "money";
    public static final String ORDER_CURRENCY_TYPE = "currencyType";
    public static final String ORDER_NO = "orderNo";
    public static final String ORDER_ITEM = "orderItem";
    public static final String ORDER_SIGN = "orderSign";
    public static final String PAY_RESPONSE_CODE = "payResponseCode";
    public static final String SERVER_ID = "serverId";
    public static final String ROLE_ID = "roldId";
    public static final String FORM = "form";
    public static final String PLATFORM = "platform";
    public static final String GOODS_ID = "goodsId";

    /**
     * These event names carry no platform prefix, unlike the platform groups further down.
     */
    public static final String REQUEST_REFRESH_SESSION_SUC = "request_refresh_session_suc";
    public static final String REQUEST_REFRESH_SESSION_FAIL = "request_refresh_session_fail";
    public static final String SIGN_ENCRYPT_ERROR = "sign_encrypt_error";

    /**
     * Letters and case differ from one platform label to the next: Twitter is capitalised while tw
     * and tw_v3 are lowercase. Any equality check must use exactly the text shown.
     */
    public static final Object PLATFORM_TWITTER = "Twitter";
    public static final Object PLATFORM_HW = "Huawei";
    public static final Object PLATFORM_GL = "Google";
    public static final Object PLATFORM_FB = "Facebook";
    public static final Object PLATFORM_AM = "Amazon";
    public static final Object PLATFORM_AW = "Aw";
    public static final Object PLATFORM_SN = "Sn";
    public static final Object PLATFORM_SH = "Sh";
    /**
     * "tw" and "tw_v3" are labels separate from "Twitter" and from each other, and each has its
     * own event group below.
     */
    public static final Object PLATFORM_TW = "tw";
    public static final Object PLATFORM_TW_V3 = "tw_v3";

    /**
     * These dialog events carry the GL_ prefix in their constant names, but their values lack the
     * gl_ prefix used by the other Google events.
     */
    public static final String GL_PAY_STATE_CLICK_DIALOG = "pay_state_click_dialog";
    public static final String GL_PAY_STATE_SHOW_DIALOG = "pay_state_show_dialog";

    /**
     * LOGINTYPE and USER_ID are report field keys like those at the top of the class, not event
     * names.
     */
    public static final String LOGINTYPE = "loginUserType";
    public static final String USER_ID = "userId";

    public static final String SKU = "sku";

    /**
     * These three are camelCase field keys. The MSG_ entries after them are full sentences that
     * name the manifest or resource file a developer must fill in.
     */
    public static final String EVENT_TYPE = "eventType";
    public static final String EVENT_CORE = "eventCore";
    public static final String EXT_PARAMS = "extParams";
    public static final String MSG_FACEBOOK_APP_ID_EMPTY = "Cannot config facebook id in AndroidManifest.xml or string.xml";
    public static final String MSG_GOOGLE_CLIENT_ID_EMPTY = "Cannot config google client id in AndroidManifest.xml";
    public static final String MSG_TWITTER_KEY_OR_SECRET_EMPTY = "Cannot config twitter key or secret in string.xml";
    public static final String MSG_ONESTORE_CONNECT_FAIL = "The OneStore service connection failed";
    /**
     * OneStore events use the os_ prefix. MSG_ONESTORE_PURCHASE_CONSUME_FAIL gives readable text
     * for the same consume failure that OS_PURCHASE_CONSUME_FAIL names as an event.
     */
    public static final String OS_SERVICE_CONNECT_SUC = "os_service_connect_suc";
    public static final String OS_SERVICE_CONNECT_FAIL = "os_service_connect_fail";
    public static final String OS_PAY_INIT_SUC = "os_pay_init_suc";
    public static final String OS_PAY_INIT_FAIL = "os_pay_init_fail";
    public static final String OS_PURCHASE_CONSUME_SUC = "os_purchase_consume_suc";
    public static final String OS_PURCHASE_CONSUME_FAIL = "os_purchase_consume_fail";
    public static final String MSG_ONESTORE_PURCHASE_CONSUME_FAIL = "OneStore billing consume failed";
    //event:Amazon
    public static final String AM_LAUNCH_LOGIN = "am_launch_login";
    /**
     * Values are am_ followed by the lowercase constant suffix. This group has both launch and
     * called events, and a separate success and failure event for consuming a purchase.
     */
    public static final String AM_LOGIN_CALLED = "am_login_called";
    public static final String AM_LOGIN_INIT_SUC = "am_login_init_suc";
    public static final String AM_LOGIN_INIT_FAIL = "am_login_init_fail";
    public static final String AM_PAY_INIT_SUC = "am_pay_init_suc";
    public static final String AM_PAY_INIT_FAIL = "am_pay_init_fail";
    public static final String AM_PAY_CALLED = "am_pay_called";
    public static final String AM_PURCHASE_CONSUME_FAIL = "am_purchase_consume_fail";
    public static final String AM_LAUNCH_PURCHASE_SERVICE = "am_launch_purchase_service";
    public static final String AM_PURCHASE_CONSUME_SUC = "am_purchase_consume_suc";

    //event:AW
    public static final String AW_LAUNCH_LOGIN = "aw_launch_login";
    /**
     * The aw group has no login called event. It records consumption with a single
     * has_goods_consumed event instead of separate success and failure names.
     */
    public static final String AW_LOGIN_INIT_SUC = "aw_login_init_suc";
    public static final String AW_LOGIN_INIT_FAIL = "aw_login_init_fail";
    public static final String AW_PAY_INIT_SUC = "aw_pay_init_suc";
    public static final String AW_PAY_INIT_FAIL = "aw_pay_init_fail";
    public static final String AW_PAY_CALLED = "aw_pay_called";
    public static final String AW_HAS_GOODS_CONSUMED = "aw_has_goods_consumed";

    //event:Facebook
    public static final String FB_LAUNCH_LOGIN = "fb_launch_login";
    /**
     * These are Facebook login events only; the share events sit in their own group further down.
     */
    public static final String FB_LOGIN_CALLED = "fb_login_called";
    public static final String FB_LOGIN_INIT_SUC = "fb_login_init_suc";
    public static final String FB_LOGIN_INIT_FAIL = "fb_login_init_fail";

    //event:Google
    public static final String GL_LAUNCH_LOGIN ="gl_launch_login";
    /**
     * This is the largest group. Besides login and pay it has separate connect, SKU query,
     * subscription, pending, consume, one-tap and review events.
     */
    public static final String GL_LAUNCH_BILLING_FLOW = "gl_launch_billing_flow";
    public static final String GL_LOGIN_CALLED = "gl_login_called";
    public static final String GL_LOGIN_INIT_SUC = "gl_login_init_suc";
    public static final String GL_LOGIN_INIT_FAIL = "gl_login_init_fail";
    public static final String GL_OLD_LOGIN_SUC = "gl_old_login_suc";
    public static final String GL_OLD_LOGIN_FAIL = "gl_old_login_fail";
    public static final String GL_QUERY_SKU_DETAILS_SUC = "gl_query_sku_details_suc";
    public static final String GL_QUERY_SKU_DETAILS_FAIL = "gl_query_sku_details_fail";
    public static final String MSG_GOOGLE_QUERY_SKU_DETAIL_FAIL = "Google query sku detail error";
    public static final String GL_PAY_INIT_SUC = "gl_pay_init_suc";
    public static final String GL_PAY_INIT_FAIL = "gl_pay_init_fail";
    /**
     * MSG_GOOGLE_CONNECT_FAIL is the readable sentence, and the gl_service_connect_ names are the
     * events. Broken is its own outcome, apart from fail.
     */
    public static final String MSG_GOOGLE_CONNECT_FAIL = "The Google service connection failed";
    public static final String GL_SERVICE_CONNECT_SUC = "gl_service_connect_suc";
    public static final String GL_SERVICE_CONNECT_FAIL = "gl_service_connect_fail";
    public static final String GL_SERVICE_CONNECT_BROKEN = "gl_service_connect_broken";
    public static final String GL_PURCHASE_SUBS_SUC = "gl_purchase_subs_suc";
    public static final String GL_PURCHASE_SUBS_FAIL = "gl_purchase_subs_fail";
    public static final String GL_PENDING_TRANSACTION_INAPP = "gl_pending_transaction_inapp";
    /**
     * Goods checks are split two ways, by whether goods are present and by inapp or subs, which
     * gives four distinct event names.
     */
    public static final String MSG_GOOGLE_NO_GOODS_CONSUMED = "There are no goods to be consumed";
    public static final String GL_HAS_GOODS_CONSUMED_INAPP = "gl_has_goods_consumed_inapp";
    public static final String GL_HAS_GOODS_CONSUMED_SUBS = "gl_has_goods_consumed_subs";
    public static final String GL_NO_GOODS_CONSUMED_INAPP = "gl_no_goods_consumed_inapp";
    public static final String GL_NO_GOODS_CONSUMED_SUBS = "gl_no_goods_consumed_subs";
    public static final String MSG_GOOGLE_PURCHASE_CONSUME_FAIL = "Google billing consume failed";
    public static final String GL_PURCHASE_CONSUME_SUC = "gl_purchase_consume_suc";
    public static final String GL_PURCHASE_CONSUME_FAIL = "gl_purchase_consume_fail";
    /**
     * One-tap events keep sign-up launch, sign-in launch and the final login result apart, each
     * with a suc and a fail name.
     */
    public static final String GL_ONETAPSIGNUP_LAUNCH_SUC = "gl_onetapsignup_launch_suc";
    public static final String GL_ONETAPSIGNUP_LAUNCH_FAIL = "gl_onetapsignup_launch_fail";
    public static final String GL_ONETAPSIGNIN_LAUNCH_SUC = "gl_onetapsignin_launch_suc";
    public static final String GL_ONETAPSIGNIN_LAUNCH_FAIL = "gl_onetapsignin_launch_fail";
    public static final String GL_ONETAP_LOGIN_SUC = "gl_onetap_login_suc";
    public static final String GL_ONETAP_LOGIN_FAIL = "gl_onetap_login_fail";
    /**
     * Launch events for the tw and tw_v3 flows, listed in the Google group under the gl_ prefix.
     */
    public static final String GL_LAUNCH_TW_FLOW = "gl_launch_tw_flow";
    public static final String GL_LAUNCH_TW_V3_FLOW = "gl_launch_tw_v3_flow";
    /**
     * The GL_REVIEW_REQUEST value starts with google_ rather than gl_. The ERROR1 entry after it
     * is a message sentence, not an event name, even though it lacks the MSG_ prefix.
     */
    public static final String GL_REVIEW_REQUEST = "google_review_request";
    public static final String GL_REVIEW_REQUEST_ERROR1 = "No 'com.google.android.play.core.tasks.Task' Lib Founded";
    public static final String GL_PAY_CALLED = "gl_pay_called";

    //event:Huawei
    public static final String HW_LAUNCH_LOGIN = "hw_launch_login";
    /**
     * Besides the init and called events, the Huawei group has an environment-ready event and a
     * purchase intent result event.
     */
    public static final String HW_LAUNCH_PURCHASE_INTENT = "hw_launch_purchase_intent";
    public static final String HW_LOGIN_CALLED = "hw_login_called";
    public static final String HW_LOGIN_INIT_SUC = "hw_login_init_suc";
    public static final String HW_LOGIN_INIT_FAIL = "hw_login_init_fail";
    public static final String HW_PAY_INIT_SUC = "hw_pay_init_suc";
    public static final String HW_PAY_INIT_FAIL = "hw_pay_init_fail";
    public static final String HW_PAY_ENV_READY_SUC = "hw_pay_env_ready_suc";
    public static final String HW_PAY_CALLED = "hw_pay_called";
    public static final String HW_PURCHASE_INTENT_RESULT_SUC = "hw_purchase_intent_result_suc";
    public static final String HW_PURCHASE_CONSUME_SUC = "hw_purchase_consume_suc";
    public static final String HW_PURCHASE_CONSUME_FAIL = "hw_purchase_consume_fail";

    //event:sn
    public static final String SN_LAUNCH_LOGIN = "sn_launch_login";
    /**
     * The sn, sh and tw groups share one shape: launch login, login init suc and fail, pay init
     * suc and fail, pay called, and one has_goods_consumed event.
     */
    public static final String SN_LOGIN_INIT_SUC = "sn_login_init_suc";
    public static final String SN_LOGIN_INIT_FAIL = "sn_login_init_fail";
    public static final String SN_PAY_INIT_SUC = "sn_pay_init_suc";
    public static final String SN_PAY_INIT_FAIL = "sn_pay_init_fail";
    public static final String SN_PAY_CALLED = "sn_pay_called";
    public static final String SN_HAS_GOODS_CONSUMED = "sn_has_goods_consumed";

    //event:sh
    public static final String SH_LAUNCH_LOGIN = "sh_launch_login";
    /**
     * Same shape as the sn group, with the sh_ prefix.
     */
    public static final String SH_LOGIN_INIT_SUC = "sh_login_init_suc";
    public static final String SH_LOGIN_INIT_FAIL = "sh_login_init_fail";
    public static final String SH_PAY_INIT_SUC = "sh_pay_init_suc";
    public static final String SH_PAY_INIT_FAIL = "sh_pay_init_fail";
    public static final String SH_PAY_CALLED = "sh_pay_called";
    public static final String SH_HAS_GOODS_CONSUMED = "sh_has_goods_consumed";

    //event:tw
    public static final String TW_LAUNCH_LOGIN = "tw_launch_login";
    /**
     * Same shape as the sn group, with the tw_ prefix.
     */
    public static final String TW_LOGIN_INIT_SUC = "tw_login_init_suc";
    public static final String TW_LOGIN_INIT_FAIL = "tw_login_init_fail";
    public static final String TW_PAY_INIT_SUC = "tw_pay_init_suc";
    public static final String TW_PAY_INIT_FAIL = "tw_pay_init_fail";
    public static final String TW_PAY_CALLED = "tw_pay_called";
    public static final String TW_HAS_GOODS_CONSUMED = "tw_has_goods_consumed";

    //event:tw_v3
    public static final String TW_V3_LOGIN_INIT_SUC = "tw_v3_login_init_suc";
    /**
     * tw_v3 follows that shape but has no launch login event. Its prefix tw_v3_ begins with tw_,
     * so a prefix match on tw_ catches both groups.
     */
    public static final String TW_V3_LOGIN_INIT_FAIL = "tw_v3_login_init_fail";
    public static final String TW_V3_PAY_INIT_SUC = "tw_v3_pay_init_suc";
    public static final String TW_V3_PAY_INIT_FAIL = "tw_v3_pay_init_fail";
    public static final String TW_V3_PAY_CALLED = "tw_v3_pay_called";
    public static final String TW_V3_HAS_GOODS_CONSUMED = "tw_v3_has_goods_consumed";

    //event:Twitter
    public static final String Twitter_LAUNCH_LOGIN = "twitter_launch_login";
    /**
     * The constant names use mixed-case Twitter_, while the values are lowercase twitter_ and stay
     * distinct from the tw_ events.
     */
    public static final String Twitter_LOGIN_CALLED = "twitter_login_called";
    public static final String Twitter_LOGIN_INIT_SUC = "twitter_login_init_suc";
    public static final String Twitter_LOGIN_INIT_FAIL = "twitter_login_init_fail";

    //event:Facebook share
    public static final String FB_SHARE_INIT_SUC = "fb_share_init_suc";
    /**
     * Share events keep initialisation apart from the share itself, and add a cancel outcome next
     * to success and failure.
     */
    public static final String FB_SHARE_INIT_FAIL = "fb_share_init_fail";
    public static final String FB_SHARE_SUC = "fb_share_suc";
    public static final String FB_SHARE_FAIL = "fb_share_fail";
    public static final String FB_SHARE_CANCEL = "fb_share_cancel";

    //event:Q1
    public static final String Q1_LOGIN_SUC = "q1_login_suc";
    /**
     * The q1_ events cover login, init, ordering, payment, settings, binding and pause/resume.
     * GUEST_LOGIN_CALLED and AUTO_LOGIN_CALLED at the end of the group lack that prefix.
     */
    public static final String Q1_LOGIN_FAIL = "q1_login_fail";
    public static final String Q1_SDK_INIT_SUC = "q1_sdk_init_suc";
    public static final String Q1_SDK_INIT_FAIL = "q1_sdk_init_fail";
    public static final String Q1_REQUEST_INFO = "q1_request_info";
    public static final String Q1_ORDER_BEGIN = "q1_order_begin";
    public static final String Q1_ORDER_ERROR = "q1_order_error";
    /**
     * Order confirmation has four names, suc, fail, exception and finish, so finish is an event of
     * its own apart from the three outcomes.
     */
    public static final String Q1_REQUEST_ORDER_CONFIRM_SUC = "q1_request_order_confirm_suc";
    public static final String Q1_REQUEST_ORDER_CONFIRM_FAIL = "q1_request_order_confirm_fail";
    public static final String Q1_REQUEST_ORDER_CONFIRM_EXCEPTION = "q1_request_order_confirm_exception";
    public static final String Q1_REQUEST_ORDER_CONFIRM_FINISH = "q1_request_order_confirm_finish";
    public static final String Q1_REQUEST_PLATFORM_ORDER_SUC = "q1_request_platform_order_suc";
    public static final String Q1_REQUEST_PLATFORM_ORDER_FAIL = "q1_request_platform_order_fail";
    /**
     * Payment has three outcome names, keeping cancel distinct from fail.
     */
    public static final String Q1_PAY_BEGIN = "q1_pay_begin";
    public static final String Q1_PAY_SUC = "q1_pay_suc";
    public static final String Q1_PAY_CANCEL = "q1_pay_cancel";
    public static final String Q1_PAY_FAIL = "q1_pay_fail";
    /**
     * There is one dispatch event per response-code source, each a separate name.
     */
    public static final String Q1_DISPATCH_SHENHUN_RESPONSE_CODE = "q1_dispatch_shenhun_response_code";
    public static final String Q1_DISPATCH_GOOGLE_PAY_RESPONSE_CODE = "q1_dispatch_google_pay_response_code";
    public static final String Q1_DISPATCH_SN_RESPONSE_CODE = "q1_dispatch_sn_response_code";
    public static final String Q1_LOGOUT_CALLED = "q1_logout_called";
    public static final String Q1_GET_SETTING_SUC = "q1_get_setting_suc";
    public static final String Q1_GET_SETTING_FAIL = "q1_get_setting_fail";
    public static final String Q1_GET_SETTING_LANGUAGE_SUC = "q1_get_setting_language_suc";
    public static final String Q1_GET_SETTING_LANGUAGE_FAIL = "q1_get_setting_language_fail";
    public static final String Q1_USER_LOGIN_SUC = "q1_user_login_suc";
    public static final String Q1_USER_LOGIN_FAIL = "q1_user_login_fail";
    public static final String Q1_BIND_LOGIN_SUC = "q1_bind_login_suc";
    public static final String Q1_BIND_LOGIN_FAIL = "q1_bind_login_fail";
    public static final String Q1_BIND_SUC = "q1_bind_suc";
    public static final String Q1_BIND_FAIL = "q1_bind_fail";
    public static final String Q1_ON_PAUSE = "q1_on_pause";
    public static final String Q1_ON_RESUME = "q1_on_resume";
    public static final String Q1_BIND_CALLED = "q1_bing_called";
    public static final String GUEST_LOGIN_CALLED = "guest_login_called";
    public static final String AUTO_LOGIN_CALLED = "auto_login_called";

    //event: MSG
    public static final String MSG_AMAZON_INVALID_API_KEY = "The API key file does not exist in the main/assets directory or the file name is incorrect";
    /**
     * These are messages only, with no event names. MSG_GOOGLE_QUERY_SKU_DETAIL_NOT_FOUND sits
     * here rather than in the Google group.
     */
    public static final String MSG_AMAZON_RECEIPT_CANCEL = "Amazon purchase receipt has been cancelled";
    public static final String MSG_AMAZON_SKU_EMPTY = "Amazon receipt sku is empty";
    public static final String MSG_GOOGLE_QUERY_SKU_DETAIL_NOT_FOUND = "No items were found";

    //event: firebase
    public static final String FIREBASE_OPEN_PUSH = "open_push";
}
