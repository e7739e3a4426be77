/*
 * Parameter names for requests, held as plain String constants with no behaviour. Several values
 * differ from their constant names, or from each other only by case. PID is "PID" but LOGIN_PID is
 * "pid", and APP_ID is "GameID" while APPID is "appId", so the constant chosen decides the exact
 * key sent.
 */
package com.q1.sdk.abroad.constants;

public class RequestKeys {
    public static final String USER_ID = "UserID";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    /**
     * MD5 and SIGN hold the same value, "sign". In any map or form both write the same entry, and
     * the later write replaces the earlier one.
     */
    public static final String MD5 = "sign";
    public static final String APP_ID = "GameID";
    public static final String SDK_VERSION = "sdk_version";
    public static final String USER = "user";
    public static final String PWD = "Password";
    public static final String SESSION = "session";
    public static final String TIME = "time";
    public static final String RADID = "Radid";
    public static final String PID = "PID";
    public static final String LOGIN_PID = "pid";
    public static final String RSID = "Rsid";
    public static final String PUID = "Puid";
    public static final String SIGN = "sign";
    public static final String PHONE = "phoneNumber";
    public static final String EMAIL = "email";
    public static final String LANGUAGE = "Language";
    public static final String NEW_PWD = "newpassword";
    public static final String USER_NAME = "username";
    public static final String OLD_PWD = "oldpassword";
    public static final String RECOMMENDER_ID = "recommendUserId";
    public static final String CAPTCHA = "verifyCode";
    public static final String ENCRYPTFLAG = "encryptflag";
    public static final String TYPE = "type";
    public static final String BIND = "Userbind";
    public static final String TRIAL = "istry";
    public static final String APP_KEY = "appkey";
    /**
     * Case varies across these keys (isEmulator, IsAD, Userbind, istry), and String keys compare
     * case-sensitively, so the text must be kept exactly.
     */
    public static final String IS_Emulator = "isEmulator";
    public static final String APPID = "appId";
    public static final String CLIENTTYPE = "clienttype";
    public static final String PHONE_BINDED = "isbindphone";
    public static final String EMAIL_BINDED = "isbindemail";
    public static final String BODY = "body";
    public static final String EMAIL_BODY = "emailbody";
    public static final String EMAIL_TITLE = "emailtitle";
    public static final String IsAD = "IsAD";
    public static final String CANBIND = "canbind";
    public static final String NON_KID = "non_kid";
    public static final String ID_CARD_NO = "IDCardNO";
    public static final String SCENE_NAME = "SceneName";
    public static final String UUID = "UUID";
    public static final String TIMESTAMP = "timestamp";
}
