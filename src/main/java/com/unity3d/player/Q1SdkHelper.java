/*
 * Static bridge between the Unity game and the Q1 SDK: each method turns plain arguments into the
 * SDK's parameter objects (PayParams, EventParams, AdParams) and forwards them to Q1PlatformSDK,
 * Q1SdkOpenApi or the Advertiser singleton. init hands the SDK its activity and callback, and the
 * lifecycle methods pass the host Activity's callbacks straight through with no state kept here.
 * Results return to Unity through CallUnityBack, which sends a message to the AndroidCallBack
 * object; autoLogin does this with the user ID, session and a pay state parsed from the user's
 * open info. Every ad event is built by createAdParams, so each carries its token.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.q1.sdk.Advertiser;
import com.q1.sdk.Q1PlatformSDK;
import com.q1.sdk.Q1SdkOpenApi;
import com.q1.sdk.abroad.ad.entity.AdParams;
import com.q1.sdk.abroad.callback.Callback;
import com.q1.sdk.abroad.callback.PermissionCallback;
import com.q1.sdk.abroad.callback.SessionCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.entity.PayParams;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.entity.UserInfo;
import com.q1.sdk.abroad.report.entity.EventParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Q1SdkHelper {
    /**
     * Key in the user's open-info JSON whose value is a comma-separated list of type codes, read
     * by autoLogin to derive the pay state.
     */
    public static final String USER_TYPE_LIST = "usertypelist";
    public static final String TAG = "Q1SdkHelper:";

    /**
     * Passes the activity and the given callback to Q1PlatformSDK.onCreate, together with fixed
     * login, pay and environment settings and logcat output turned on.
     */
    public static void init(Activity context, Callback callback) {
        Q1PlatformSDK.onCreate(context, new SdkConfig.Builder()
                .loginType(1)
                .payType(5)
                .environment(4)
                .callback(callback)
                .logcat(true)
                .build());
    }

    /**
     * Copies the order fields one-to-one into a new PayParams and starts a one-time purchase
     * through googlePay; nothing is checked here, so values reach the SDK exactly as given.
     * Utils.orderSign builds a signature of this kind from orderItem, orderNo, money, userId and
     * currencyType plus a secret.
     */
    public static void pay(String orderItem, String roleId, String orderNo, String orderSign, String money, String currencyType, String userId, int serverId) {
        PayParams payParams = new PayParams();
        payParams.orderItem = orderItem;
        payParams.roleId = roleId;
        payParams.orderSign = orderSign;
        payParams.orderNo = orderNo;
        payParams.money =  money;
        payParams.currencyType = currencyType;
        payParams.userId = userId;
        payParams.serverId = serverId;
        Q1SdkOpenApi.googlePay(payParams);
    }

    /**
     * Same field mapping as pay, but marks the params with the subscription SKU type and sends
     * them to googleSubs instead of googlePay.
     */
    public static void paySub(String orderItem, String roleId, String orderNo, String orderSign, String money, String currencyType, String userId, int serverId, String offerId) {
        PayParams payParams = new PayParams();
        payParams.orderItem = orderItem;
        payParams.roleId = roleId;
        payParams.orderSign = orderSign;
        payParams.orderNo = orderNo;
        payParams.money =  money;
        payParams.currencyType = currencyType;
        payParams.userId = userId;
        payParams.serverId = serverId;
        payParams.type = CommConstants.SKU_TYPE_SUBS;

        Q1SdkOpenApi.googleSubs(payParams);
    }


    public static void binding(int platform) {
        Q1SdkOpenApi.binding(platform);
    }

    public static void logout() {
        Q1SdkOpenApi.logout();
    }

    public static void requestPermissions(String permissionTip, String[] permissions, PermissionCallback permissionCallback) {
        Q1PlatformSDK.requestPermissions(permissionTip, permissions, permissionCallback);
    }

    public static void onStart() {
        Q1PlatformSDK.onStart();
    }

    public static void onResume() {
        Q1PlatformSDK.onResume();
    }

    public static void onPause() {
        Q1PlatformSDK.onPause();
    }

    public static void onStop() {
        Q1PlatformSDK.onStop();
    }

    public static void onDestroy() {
        Q1PlatformSDK.onDestroy();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Q1PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Q1PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void getLatestSession(SessionCallback sessionCallback) {
        Q1SdkOpenApi.getLatestSession(sessionCallback);
    }

    /**
     * Returns whatever the SDK currently holds as the user; autoLogin reads it as soon as a
     * session lookup succeeds.
     */
    public static UserInfo currentUser() {
       return Q1SdkOpenApi.currentUser();
    }

    public static int getLatestLoginPlatform() {
       return Q1SdkOpenApi.getLatestLoginPlatform();
    }

    public static void loginWithPlatform(int platform) {
        Q1SdkOpenApi.loginWithPlatform(platform);
    }

    public static void googleLogin() {
        Q1SdkOpenApi.googleLogin();
    }

    public static void facebookLogin() {
        Q1SdkOpenApi.facebookLogin();
    }

    public static void huaweiLogin() {
        Q1SdkOpenApi.hwLogin();
    }

    public static void amazonLogin() {
        Q1SdkOpenApi.amazonLogin();
    }

    public static void trackUpdateEnd() {
        String trackId = "";
        Q1PlatformSDK.trackUpdateEnd(trackId);
    }

    public static void trackUpdateError() {
        String trackId = "";
        Q1PlatformSDK.trackUpdateError(trackId);
    }

    public static void trackUpdateBegin() {
        String trackId = "";
        Q1PlatformSDK.trackUpdateBegin(trackId);
    }

    /**
     * Tries to resume the previous session: on success it reads the current user, derives a pay
     * state and reports LoginSucceed to Unity with user ID, session and pay state; on failure it
     * starts a login on the last-used platform.
     */
    public static void autoLogin() {
        getLatestSession(new SessionCallback() {
            @Override
            public void success(String latestSession) {
                UserInfo info = currentUser();
                // The session sent to Unity comes from currentUser, not from the latestSession
                // string the callback received.
                String session = info.getSession();

                JSONObject openInfoObject = null;
                // Malformed open info only prints a stack trace and leaves openInfoObject null, so
                // the type list is skipped and payState stays "0".
                try {
                    openInfoObject = new JSONObject(info.getOpenInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Pay state reported when no type list is found or the list holds neither code 1
                // nor code 2.
                String payState = "0";
                if (openInfoObject != null) {
                    try {
                        String typeInfo = openInfoObject.getString(USER_TYPE_LIST);
                        // Each code 1 or 2 overwrites payState, so the last one in the list wins:
                        // "1,2" gives "2", "2,9,1" gives "1", and "8,9" leaves "0". A missing
                        // usertypelist key throws before the loop, is caught, and also leaves "0".
                        String[] typeList = typeInfo.split(",");
                        for (String type : typeList) {
                            if ("1".equals(type)) {
                                payState = "1";
                            } else if ("2".equals(type)) {
                                payState = "2";
                            } else if ("9".equals(type)) {
                            } else if ("8".equals(type)) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String userId = info.getUserId();
                Log.d(TAG, "Login===== success: " + "session: " + session);
                // The three-argument CallUnityBack wraps these as param1 = userId, param2 =
                // session and param3 = payState in one JSON string.
                CallUnityBack("LoginSucceed", userId, session, payState);
            }

            @Override
            public void failure(int code, String message) {
                // A failed lookup falls back to a login on the last-used platform; only the
                // message is logged, and Unity receives no callback from this branch.
                loginWithPlatform(getLatestLoginPlatform());
                Log.d(TAG, "failure: " + message);
            }
        });
    }

    /**
     * createAdParams(token) leaves eventName null, so the payment is identified only by the
     * Advertiser method it is sent to.
     */
    public static void adPayment(String token, double payRevenue, String payCurrency, String orderId) {
        AdParams adParams = createAdParams(token);
        adParams.payRevenue = payRevenue;
        adParams.payCurrency = payCurrency;
        adParams.orderId = orderId;
        Advertiser.getInstance().trackPayment(adParams);
    }

    /**
     * A null map is ignored instead of being passed on to Advertiser.
     */
    public static void registerSuperProperties(Map<String, String> superProperties) {
        if (superProperties != null) {
            Advertiser.getInstance().registerSuperProperties(superProperties);
        }
    }

    public static void clearSuperProperties() {
        Advertiser.getInstance().clearSuperProperties();
    }

    /**
     * Delegates with null params, so the event carries only its token and name.
     */
    public static void adEvent(String token, String eventName) {
        adEvent(token, eventName, null);
    }

    public static void adEvent(String token, String eventName, Map<String, String> params) {
        AdParams adParams = createAdParams(token, eventName);
        adParams.params = params;
        Advertiser.getInstance().trackEvent(adParams);
    }

    /**
     * Every role event here builds the same five-field EventParams through generateEventParams and
     * differs only in the Q1PlatformSDK method it calls.
     */
    public static void trackUserLogin(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = generateEventParams(serverId, userId, roleId, roleName, roleLevel);
        Q1PlatformSDK.trackUserLogin(eventParams);
    }

    /**
     * The error text goes into the extra field, the only difference from trackUserLogin.
     */
    public static void trackUserLoginError(int serverId, String userId, String roleId, String roleName, int roleLevel, String error) {
        EventParams eventParams = generateEventParams(serverId, userId, roleId, roleName, roleLevel);
        eventParams.setExtra(error);
        Q1PlatformSDK.trackUserLoginError(eventParams);
    }

    public static void trackSelectServer(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = generateEventParams(serverId, userId, roleId, roleName, roleLevel);
        Q1PlatformSDK.trackSelectServer(eventParams);
    }

    public static void trackCreateRole(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = generateEventParams(serverId, userId, roleId, roleName, roleLevel);
        Q1PlatformSDK.trackCreateRole(eventParams);
    }

    public static void trackRoleLogin(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = generateEventParams(serverId, userId, roleId, roleName, roleLevel);
        Q1PlatformSDK.trackRoleLogin(eventParams);
    }

    public static void trackLevelUp(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        EventParams eventParams = generateEventParams(serverId, userId, roleId, roleName, roleLevel);
        Q1PlatformSDK.trackLevelUp(eventParams);
    }

    /**
     * Builds a new EventParams on every call, so no two events share a params object.
     */
    public static EventParams generateEventParams(int serverId, String userId, String roleId, String roleName, int roleLevel) {
        return new EventParams.Builder().serverId(serverId)
                .userId(userId)
                .roleId(roleId)
                .roleName(roleName)
                .roleLevel(roleLevel)
                .build();
    }

    /**
     * The battle, level and pay-time helpers each send a fixed event name with the caller's token
     * through adEvent without params; only the name differs, e.g. battleC sends "BATTLE_C".
     */
    public static void battleA(String eventToken) {
        adEvent(eventToken, "BATTLE_A");
    }

    public static void battleB(String eventToken) {
        adEvent(eventToken, "BATTLE_B");
    }

    public static void battleC(String eventToken) {
        adEvent(eventToken, "BATTLE_C");
    }

    public static void battleD(String eventToken) {
        adEvent(eventToken, "BATTLE_D");
    }

    public static void battleE(String eventToken) {
        adEvent(eventToken, "BATTLE_E");
    }

    public static void battleF(String eventToken) {
        adEvent(eventToken, "BATTLE_F");
    }

    public static void battleG(String eventToken) {
        adEvent(eventToken, "BATTLE_G");
    }

    public static void levelA(String eventToken) {
        adEvent(eventToken, "LEVEL_A");
    }

    public static void levelB(String eventToken) {
        adEvent(eventToken, "LEVEL_B");
    }

    public static void levelC(String eventToken) {
        adEvent(eventToken, "LEVEL_C");
    }

    public static void levelD(String eventToken) {
        adEvent(eventToken, "LEVEL_D");
    }

    public static void levelE(String eventToken) {
        adEvent(eventToken, "LEVEL_E");
    }

    public static void payTimeA(String eventToken) {
        adEvent(eventToken, "PAYTIME_A");
    }

    public static void payTimeB(String eventToken) {
        adEvent(eventToken, "PAYTIME_B");
    }

    public static void payTimeC(String eventToken) {
        adEvent(eventToken, "PAYTIME_C");
    }

    public static void payTimeD(String eventToken) {
        adEvent(eventToken, "PAYTIME_D");
    }

    public static void payTimeE(String eventToken) {
        adEvent(eventToken, "PAYTIME_E");
    }

    /**
     * Leaves eventName null; callers using this form rely on which Advertiser method they call,
     * not on a name.
     */
    private static AdParams createAdParams(String token) {
        return createAdParams(token, null);
    }

    /**
     * Always returns a new AdParams with only token and name set; every other field keeps its
     * default until the caller fills it.
     */
    private static AdParams createAdParams(String token, String eventName) {
        AdParams adParams = new AdParams();
        adParams.eventToken = token;
        adParams.eventName = eventName;
        return adParams;
    }

    public static void installApp(String token) {
        AdParams adParams = createAdParams(token);
        Advertiser.getInstance().trackInstallApp(adParams);
    }

    /**
     * Sets the content fields plus payCurrency and price before handing the params to
     * trackAdd2Card.
     */
    public static void add2Card(String token, String contentData, String contentId, String contentType, String payCurrency, double price) {
        AdParams adParams = createAdParams(token);
        adParams.contentData = contentData;
        adParams.contentId = contentId;
        adParams.contentType = contentType;
        adParams.payCurrency = payCurrency;
        adParams.price = price;
        Advertiser.getInstance().trackAdd2Card(adParams);
    }

    public static void completeRegistration(String token, String registrationMethod) {
        AdParams adParams = createAdParams(token);
        adParams.registrationMethod = registrationMethod;
        Advertiser.getInstance().trackCompleteRegistration(adParams);
    }

    /**
     * The success flag is passed through unchanged with the content fields.
     */
    public static void completeTutorial(String token, String contentData, String contentId, boolean success) {
        AdParams adParams = createAdParams(token);
        adParams.contentData = contentData;
        adParams.contentId = contentId;
        adParams.success = success;
        Advertiser.getInstance().trackCompleteTutorial(adParams);
    }

    public static void unlockAchievement(String token, String description) {
        AdParams adParams = createAdParams(token);
        adParams.description = description;
        Advertiser.getInstance().trackUnlockAchievement(adParams);
    }

    public static void adClick(String token, String ad_type) {
        AdParams adParams = createAdParams(token);
        adParams.adType = ad_type;
        Advertiser.getInstance().trackAdClick(adParams);
    }

    public static void adImpression(String token, String ad_type) {
        AdParams adParams = createAdParams(token);
        adParams.adType = ad_type;
        Advertiser.getInstance().trackAdImpression(adParams);
    }

    public static void addPaymentInfo(String token, boolean success) {
        AdParams adParams = createAdParams(token);
        adParams.success = success;
        Advertiser.getInstance().trackAddPaymentInfo(adParams);
    }

    public static void contact(String token) {
        AdParams adParams = createAdParams(token);
        Advertiser.getInstance().trackContact(adParams);
    }

    public static void customizeProduct(String token) {
        AdParams adParams = createAdParams(token);
        Advertiser.getInstance().trackCustomizeProduct(adParams);
    }

    public static void donate(String token) {
        AdParams adParams = createAdParams(token);
        Advertiser.getInstance().trackDonate(adParams);
    }

    public static void findLocation(String token) {
        AdParams adParams = createAdParams(token);
        Advertiser.getInstance().trackFindLocation(adParams);
    }

    /**
     * currencyType is stored in payCurrency, the same field the payment and view events use, while
     * numItems, totalPrice and paymentInfoAvailable map directly.
     */
    public static void initiateCheckout(String token, String contentData, String contentId, String contentType, int numItems, boolean paymentInfoAvailable, String currencyType, double totalPrice) {
        AdParams adParams = createAdParams(token);
        adParams.contentData = contentData;
        adParams.contentId = contentId;
        adParams.contentType = contentType;
        adParams.paymentInfoAvailable = paymentInfoAvailable;
        adParams.numItems = numItems;
        adParams.payCurrency = currencyType;
        adParams.totalPrice = totalPrice;
        Advertiser.getInstance().trackInitiateCheckout(adParams);
    }

    /**
     * ratingValue is stored in the ratingGiven field and maxRatingValue under its own name.
     */
    public static void rate(String token, String contentData, String contentId, String contentType, int maxRatingValue, double ratingValue) {
        AdParams adParams = createAdParams(token);
        adParams.contentData = contentData;
        adParams.contentId = contentId;
        adParams.contentType = contentType;
        adParams.maxRatingValue = maxRatingValue;
        adParams.ratingGiven = ratingValue;
        Advertiser.getInstance().trackRate(adParams);
    }

    public static void schedule(String token) {
        AdParams adParams = createAdParams(token);
        Advertiser.getInstance().trackSchedule(adParams);
    }

    public static void search(String token, String contentData, String contentId, String contentType, String searchString, boolean success) {
        AdParams adParams = createAdParams(token);
        adParams.contentData = contentData;
        adParams.contentId = contentId;
        adParams.contentType = contentType;
        adParams.searchString = searchString;
        adParams.success = success;
        Advertiser.getInstance().trackSearch(adParams);
    }

    /**
     * value lands in totalValue, whereas startTrial and subscribe put their value in price.
     */
    public static void spendCredits(String token, String contentData, String contentId, String contentType, double value) {
        AdParams adParams = createAdParams(token);
        adParams.contentData = contentData;
        adParams.contentId = contentId;
        adParams.contentType = contentType;
        adParams.totalValue = value;
        Advertiser.getInstance().trackSpendCredits(adParams);
    }

    /**
     * orderId, currency and value fill the same three fields as subscribe; only the Advertiser
     * method differs.
     */
    public static void startTrial(String token, String orderId, String currencyType, double value) {
        AdParams adParams = createAdParams(token);
        adParams.orderId = orderId;
        adParams.payCurrency = currencyType;
        adParams.price = value;
        Advertiser.getInstance().trackStartTrial(adParams);
    }

    public static void submitApplication(String token) {
        AdParams adParams = createAdParams(token);
        Advertiser.getInstance().trackSubmitApplication(adParams);
    }

    public static void subscribe(String token, String orderId, String currencyType, double value) {
        AdParams adParams = createAdParams(token);
        adParams.orderId = orderId;
        adParams.payCurrency = currencyType;
        adParams.price = value;
        Advertiser.getInstance().trackSubscribe(adParams);
    }

    public static void achieveLevel(String token, String level) {
        AdParams adParams = createAdParams(token);
        adParams.level = level;
        Advertiser.getInstance().trackAchieveLevel(adParams);
    }

    public static void viewContent(String token, String contentData, String contentId, String contentType, String currencyType, double price) {
        AdParams adParams = createAdParams(token);
        adParams.contentData = contentData;
        adParams.contentId = contentId;
        adParams.contentType = contentType;
        adParams.payCurrency = currencyType;
        adParams.price = price;
        Advertiser.getInstance().trackViewContent(adParams);
    }

    /**
     * Sends param1 as the raw message to the funcName method on the AndroidCallBack object, while
     * the two- and three-value forms send JSON instead.
     */
    public static void CallUnityBack(String funcName, String param1) {
        Log.d("Q1SdkCallUnityBack:", param1);
        UnityPlayer.UnitySendMessage("AndroidCallBack", funcName, param1);
    }

    /**
     * Sends {"param1":…,"param2":…}; a null value removes its key from the JSON, and any
     * exception, including one from UnitySendMessage, only logs funcName, so Unity gets no
     * message.
     */
    public static void CallUnityBack(String funcName, String param1, String param2) {
        JSONObject json = new JSONObject();
        try {
            json.put("param1", param1);
            json.put("param2", param2);
            String json_str = json.toString();
            Log.d("Q1SdkCallUnityBack:", json_str);
            UnityPlayer.UnitySendMessage("AndroidCallBack", funcName, json_str);
        }catch (Exception e){
            Log.d("callUnityBack: error", funcName);
        }
    }

    /**
     * Form used by autoLogin, following the same rules as the two-value form; for example, a null
     * session yields JSON with only param1 and param3.
     */
    public static void CallUnityBack(String funcName, String param1, String param2, String param3) {
        JSONObject json = new JSONObject();
        try {
            json.put("param1", param1);
            json.put("param2", param2);
            json.put("param3", param3);
            String json_str = json.toString();
            Log.d("Q1SdkCallUnityBack:", json_str);
            UnityPlayer.UnitySendMessage("AndroidCallBack", funcName, json_str);
        }catch (Exception e){
            Log.d("callUnityBack: error", funcName);
        }
    }
}
