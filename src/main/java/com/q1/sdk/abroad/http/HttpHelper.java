/*
 * Builds a parameter map for each endpoint, signs it and sends it through one generic post that
 * turns the HTTP answer into a typed bean or an error code. Every request starts from identity,
 * which adds the app id and uuid; post then calls sign, which adds the timestamp and an MD5 sign
 * over the sorted values. Login endpoints adapt a LoginCallback through loginAnswer, while the
 * others take a RequestCallback directly. The caller's CancellationTokenSource decides whether the
 * answer still reaches the callback; settings and texts create their own source, so nothing
 * outside can cancel them.
 */
package com.q1.sdk.abroad.http;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;
import bolts.CancellationTokenSource;

import com.q1.sdk.abroad.callback.DefaultRequestCallback;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.callback.RequestCallback;
import com.q1.sdk.abroad.constants.RequestKeys;
import com.q1.sdk.abroad.core.Configuration;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.BaseRespEntity;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.entity.OrderEntity;
import com.q1.sdk.abroad.entity.UserInfo;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.util.DigestUtils;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Requests to the SDK server. Each one is posted by HttpExecutor on a background thread and
 * answered on the main thread. An answer is JSON {"code":0,"message":...,"data":{...}}: code 0 is
 * success and "data" (or, without it, the whole answer) is read into the asked type.
 */
public class HttpHelper {

    /**
     * 游客登录: the server keeps one account per device uuid.
     */
    public static void guestLogin(LoginCallback callback, CancellationTokenSource cts) {
        post(Router.Cmd.GUEST_LOGIN, identity(null).build(), UserInfo.class, loginAnswer(callback), cts);
    }

    /**
     * 第三方登录: the platform's token and user id under its user type (CommConstants.USER_TYPE_*).
     */
    public static void thirdLogin(String appId, String token, String userType, String userId,
                                  LoginCallback callback, CancellationTokenSource cts) {
        // A non-empty appId replaces the SDK's own app id, see identity.
        Map<String, Object> params = identity(appId)
                .put("userType", userType)
                .put("thirdUserId", userId)
                .put("token", token)
                .build();
        post(Router.Cmd.THIRD_LOGIN, params, UserInfo.class, loginAnswer(callback), cts);
    }

    /**
     * 刷新session: a new session (and refresh token) for the saved refresh token, or an error when
     * the server refuses it.
     */
    public static void refreshToken(String userId, String refreshToken, RequestCallback<UserInfo> callback,
                                    CancellationTokenSource cts) {
        Map<String, Object> params = identity(null)
                .put(RequestKeys.USER_ID, userId)
                .put("refreshToken", refreshToken)
                .build();
        // The refresh answer goes straight to the RequestCallback as a full UserInfo, unlike the
        // login calls, which go through loginAnswer.
        post(Router.Cmd.REFRESH_TOKEN, params, UserInfo.class, callback, cts);
    }

    /**
     * 游客绑定: binds a platform account to the logged-in guest account of this device.
     */
    public static void guestBind(String userId, String session, String userType, LoginParams platform,
                                 RequestCallback<UserInfo> callback, CancellationTokenSource cts) {
        post(Router.Cmd.GUEST_BIND, bindParams(userId, session, userType, platform), UserInfo.class, callback, cts);
    }

    /**
     * 用户绑定: binds a platform account to the logged-in (platform) account.
     */
    public static void userBind(String userId, String session, String userType, LoginParams platform,
                                RequestCallback<UserInfo> callback, CancellationTokenSource cts) {
        post(Router.Cmd.USER_BIND, bindParams(userId, session, userType, platform), UserInfo.class, callback, cts);
    }

    /**
     * Guest and user binding send the same fields and differ only in the command; platform must be
     * non-null, as its userId and token are read directly.
     */
    private static Map<String, Object> bindParams(String userId, String session, String userType, LoginParams platform) {
        return identity(null)
                .put(RequestKeys.USER_ID, userId)
                .put(RequestKeys.SESSION, session)
                .put("userType", userType)
                .put("thirdUserId", platform.userId)
                .put("token", platform.token)
                .build();
    }

    /**
     * 下单: keeps the game's order on the pay server and answers the SDK order id. Code 4 is a bad
     * order sign.
     */
    public static void order(int payType, int serverId, String userId, String roleId, String money,
                             String orderItem, String orderNo, String orderSign, String currencyType,
                             String payNotifyUrl, String developerPayload,
                             RequestCallback<OrderEntity> callback, CancellationTokenSource cts) {
        // Keys follow the server's names, e.g. the role id is sent as actorId; money stays a
        // string, so it is signed exactly as the game passed it.
        Map<String, Object> params = identity(null)
                .put("payType", payType)
                .put("serverId", serverId)
                .put(RequestKeys.USER_ID, userId)
                .put("actorId", roleId)
                .put("money", money)
                .put("orderItem", orderItem)
                .put("orderNo", orderNo)
                .put("orderSign", orderSign)
                .put("currencyType", currencyType)
                .put("payNotifyUrl", payNotifyUrl)
                .put("developerPayload", developerPayload)
                .build();
        post(Router.Cmd.OrderAddUrl, params, OrderEntity.class, callback, cts);
    }

    /**
     * 订单确认(发货): the store's purchase data and signature with the SDK order payload, checked by
     * the server against the kept order.
     */
    public static void orderConfirm(Router.Cmd cmd, String purchaseData, String signature, String payload,
                                    RequestCallback<BaseRespEntity> callback, CancellationTokenSource cts) {
        // The caller picks cmd, so this one method serves each store's confirm endpoint.
        Map<String, Object> params = identity(null)
                .put("purchaseData", purchaseData)
                .put("signature", signature)
                .put("payload", payload)
                .build();
        post(cmd, params, BaseRespEntity.class, callback, cts);
    }

    /**
     * 应用配置: the app's settings, e.g. "eventCore" (core event name → event type).
     */
    @SuppressWarnings("rawtypes")
    public static void appSetting(RequestCallback<Map> callback) {
        // A fresh token source that nobody else holds, so this request is never cancelled.
        post(Router.Cmd.APP_SETTING, identity(null).build(), Map.class, callback, new CancellationTokenSource());
    }

    /**
     * 多语言文案: the texts of the language (ISO code, e.g. "en"), string name → text.
     */
    @SuppressWarnings("rawtypes")
    public static void textConfig(String language, RequestCallback<Map> callback) {
        // Same as appSetting: the own token source means no outside cancellation; only the
        // language is added to the identity params.
        post(Router.Cmd.TEXT_CONFIG, identity(null).put(RequestKeys.LANGUAGE, language).build(), Map.class,
                callback, new CancellationTokenSource());
    }

    /**
     * The params every request starts with: the app id (the SDK's own when appId is empty) and the
     * device uuid.
     */
    public static ParamsHelper.Builder identity(String appId) {
        // The configuration is read on every call, so a changed app id or uuid applies from the
        // next request on.
        Configuration configuration = Q1Sdk.sharedInstance().getConfiguration();
        return ParamsHelper.createParams()
                .put(RequestKeys.APPID, TextUtils.isEmpty(appId) ? configuration.getAppId() : appId)
                .put(RequestKeys.UUID, configuration.getUuid());
    }

    /**
     * Adds the timestamp (seconds) and the sign: MD5 of the values in key order, then the app key.
     */
    public static Map<String, Object> sign(Map<String, Object> params) {
        // Seconds, not milliseconds: e.g. 12345678 ms becomes "12345".
        params.put(RequestKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));
        // A sign left by an earlier call is dropped so it never feeds into the new digest, which
        // lets the same map be signed again.
        params.remove(RequestKeys.SIGN);
        StringBuilder text = new StringBuilder();
        // TreeMap orders the entries by key, and only the values are joined, with no separators;
        // null becomes empty. E.g. a=1, b=null, c=3 gives "13", then the app key is appended
        // before hashing.
        for (Object value : new TreeMap<>(params).values()) {
            text.append(value == null ? "" : value);
        }
        text.append(Q1Sdk.sharedInstance().getConfiguration().getAppKey());
        params.put(RequestKeys.SIGN, DigestUtils.getMD5(text.toString()));
        // The map is changed in place and returned, so the caller's map also holds the timestamp
        // and sign afterwards.
        return params;
    }

    /**
     * Signs and posts params to cmd's URL and reads the answer into clazz. The callback's onStart
     * runs now; onSuccess or onError, then onFinish, run on the main thread. Once cts is cancelled
     * the answer is dropped and only onFinish runs.
     */
    public static <T> void post(final Router.Cmd cmd, Map<String, Object> params, final Class<T> clazz,
                                final RequestCallback<T> callback, final CancellationTokenSource cts) {
        // URL and sign are computed now on the calling thread, so the timestamp is the call time,
        // not the send time.
        final String url = Router.makeUrl(cmd);
        final Map<String, Object> signed = sign(params);
        // onStart runs synchronously on the caller's thread, before the network call is scheduled.
        callback.onStart();
        // With the token, bolts skips the call if cancellation comes before it starts; the
        // continuation below still runs in that case.
        Task.callInBackground(new Callable<HttpResp>() {
            @Override
            public HttpResp call() {
                return HttpExecutor.doPost(url, signed);
            }
        }, cts.getToken()).continueWith(new Continuation<HttpResp, Void>() {
            @Override
            public Void then(Task<HttpResp> task) {
                try {
                    // Checked again because cancellation may be requested while the request is in
                    // flight; the answer is then dropped without onSuccess or onError.
                    if (task.isCancelled() || cts.isCancellationRequested()) {
                        LogUtils.d("request cancelled: " + cmd);
                    } else if (task.isFaulted()) {
                        // An exception thrown by doPost is reported as code -1 with the
                        // exception's text.
                        callback.onError(-1, String.valueOf(task.getError()));
                    } else {
                        dispatch(cmd, task.getResult(), clazz, callback);
                    }
                } catch (Exception e) {
                    LogUtils.e("request " + cmd + " callback failed: " + e);
                } finally {
                    // finally makes onFinish run once per post, on the main thread, on every path
                    // including cancellation.
                    callback.onFinish();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static <T> void dispatch(Router.Cmd cmd, HttpResp resp, Class<T> clazz, RequestCallback<T> callback) {
        LogUtils.d("request " + cmd + " -> " + resp.getResponseCode());
        JSONObject body;
        try {
            // A body that isn't JSON yields the HTTP status as the code, or -1 when the status was
            // 200, with the raw body as the message.
            body = new JSONObject(resp.getBody());
        } catch (Exception e) {
            callback.onError(resp.getResponseCode() == 200 ? -1 : resp.getResponseCode(), resp.getBody());
            return;
        }
        // A missing code counts as -1, so an answer without it is a failure.
        int code = body.optInt(RequestKeys.CODE, -1);
        String message = body.optString(RequestKeys.MESSAGE);
        if (resp.getResponseCode() != 200 || code != 0) {
            // A non-zero server code takes priority: status 500 with code 0 reports 500, status
            // 200 with code 4 reports 4, status 500 with code 3 reports 3.
            callback.onError(code != 0 ? code : resp.getResponseCode(), message);
            return;
        }
        JSONObject data = body.optJSONObject("data");
        // Without a data object the whole body, including code and message, is mapped, so answers
        // with their fields at the top level still read.
        T bean = GsonUtils.toBean((data != null ? data : body).toString(), clazz);
        // A null result from GsonUtils is turned into an error, so onSuccess never receives null.
        if (bean == null) {
            callback.onError(-1, "Unreadable answer of " + cmd);
        } else {
            callback.onSuccess(bean);
        }
    }

    /**
     * A login answer for callback: DefaultLoginCallbackImpl (a RequestCallback too) gets the whole
     * UserInfo; another LoginCallback gets the session and user id as LoginParams.
     */
    @SuppressWarnings("unchecked")
    private static RequestCallback<UserInfo> loginAnswer(final LoginCallback callback) {
        // The callback is passed through as is; the unchecked cast cannot verify its type
        // argument, so it has to accept UserInfo.
        if (callback instanceof RequestCallback) {
            return (RequestCallback<UserInfo>) callback;
        }
        return new DefaultRequestCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LoginParams params = new LoginParams();
                // The session is handed out as the token, giving the same LoginParams fields as a
                // platform sign-in.
                params.token = userInfo.getSession();
                params.userId = userInfo.getUserId();
                callback.onSucceed(params);
            }

            @Override
            public void onError(int code, String message) {
                // The failure goes straight to onFailed with the server's code and message.
                callback.onFailed(code, message);
            }
        };
    }
}
