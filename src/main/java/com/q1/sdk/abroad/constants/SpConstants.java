/*
 * Key names for stored values, such as tokens, counters, user and role IDs, flags and policy
 * versions, all as String constants. Every key begins with q1_ except SP_NAME_CB_PRI_POLICY, whose
 * value is cb_pri_policy.
 */
package com.q1.sdk.abroad.constants;

public class SpConstants {
    /**
     * Lookups use the exact key text, so after a value here changes, entries written earlier under
     * the old text are no longer found.
     */
    public static final String SP_NAME_CHECKID = "q1_checkid";
    public static final String SP_NAME_ACCESSTOKEN = "q1_access_token";
    public static final String SP_NAME_REFRESHTOKEN = "q1_refresh_token";
    public static final String SP_DEVICE_ISSIMULATOR = "q1_is_simulator";
    public static final String SP_NAME_FIRST_TIME_START = "q1_first_time_start";
    public static final String SP_NAME_FIRST_TIME_IMEI = "q1_first_time_get_imei";

    public static final String SP_NAME_START_NUM = "q1_start_num";
    public static final String SP_NAME_LOGIN_TIME = "q1_login_time";
    public static final String SP_NAME_USER_ID = "q1_user_id";
    public static final String SP_NAME_ROLE_ID = "q1_role_id";
    public static final String SP_NAME_DEBUG = "q1_debug";
    public static final String SP_NAME_LATEST_LOGIN_PLATFORM = "q1_latest_login_platform";
    public static final String SP_NAME_USER_TYPE_LIST = "q1_user_type_list";
    public static final String SP_NAME_NEED_ID_AUTH = "q1_need_id_auth";
    public static final String SP_NAME_ID_AUTH_STATUS = "q1_id_auth_status";
    public static final String SP_NAME_TRIAL = "q1_trial";
    public static final String SP_NAME_EMAIL = "q1_email";

    //firebase
    public static final String SP_NAME_FIREBASE_TOKEN = "q1_firebase_token";
    public static final String SP_NAME_OPEN_INFO = "q1_open_info";

    /**
     * The policy and its version sit under separate keys, and cb_pri_policy is a third key with a
     * prefix of its own.
     */
    public static final String SP_NAME_PRI_POLICY = "q1_pri_policy";
    public static final String SP_NAME_PRI_POLICY_VER = "q1_pri_policy_ver";
    public static final String SP_NAME_CB_PRI_POLICY = "cb_pri_policy";
}
