/*
 * Sends app-start and user events to the server over HTTP, signing each payload with an MD5 over
 * selected fields plus an app log key. trackStartEvent and trackUserEvent assemble the parameter
 * map on the calling thread and add a Sign entry. They then hand the map to reportAppData, which
 * runs the POST on one background thread, so reports go out one at a time in the order submitted.
 * trackUserEvent also passes login and create events to OnLineRole.save and calls OnLineRole.clean
 * on logout actions. The response is parsed only to log success or failure.
 */
package com.q1.sdk.abroad.report.impl;

import android.os.Build;
import android.text.TextUtils;

import bolts.Task;

import com.q1.sdk.abroad.constants.SpConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.http.HttpExecutor;
import com.q1.sdk.abroad.http.HttpResp;
import com.q1.sdk.abroad.http.Router;
import com.q1.sdk.abroad.report.IBcReporter;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.report.entity.ReportEntity;
import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.DigestUtils;
import com.q1.sdk.abroad.util.GsonUtils;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1SpUtils;
import com.q1.sdk.abroad.util.Q1Utils;
import com.q1.sdk.abroad.util.SpUtils;
import com.q1.sdk.abroad.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BcReporter implements IBcReporter {
    /**
     * Being single-threaded, this executor serialises every POST made by this reporter instance.
     */
    private Executor mExecutor;

    public BcReporter() {
        mExecutor = Executors.newSingleThreadExecutor();
    }


    /**
     * Joins PID, APPID, OS, MOD, VER, MAC, UUID, RADID, RSID and StartTime with '_' in this fixed
     * order, appends the key last, and returns the MD5 digest. Changing the order or any of these
     * keys changes every signature produced.
     */
    private static String sign(Map<String, Object> params) {
        String key = Q1Utils.appLogKey();

        return DigestUtils.getMD5(TextUtils.join("_", new Object[]{
                params.get("PID"),
                params.get("APPID"),
                params.get("OS"),
                params.get("MOD"),
                params.get("VER"),
                params.get("MAC"),
                params.get("UUID"),
                params.get("RADID"),
                params.get("RSID"),
                params.get("StartTime"),
                key
        }));
    }

    /**
     * Role reports sign a different set: APPID, MAC, UUID, RADID, RSID, LoginTime and ServerID,
     * then the key. Action, ActorID and ExtInfo are not covered.
     */
    private static String signRoleParams(Map<String, Object> params) {
        String key = Q1Utils.appLogKey();

        return DigestUtils.getMD5(TextUtils.join("_", new Object[]{
                params.get("APPID"),
                params.get("MAC"),
                params.get("UUID"),
                params.get("RADID"),
                params.get("RSID"),
                params.get("LoginTime"),
                params.get("ServerID"),
                key
        }));
    }

    @Override
    public void trackStartEvent(EventParams eventParams) {
        Map<String, Object> jsonObject = getPublicProperties();

        String action = eventParams.getAction();

        jsonObject.put("action", action);

        // ExtInfo is added only after signing and is not among the digested fields, so its content
        // can change without affecting Sign.
        String signStr = sign(jsonObject);
        jsonObject.put("Sign", signStr);

        StringBuilder sb = new StringBuilder();

        if ("onCreate".equals(action)) {
            sb.append("startNum=" + Q1SpUtils.getStartNum() + ";");
        }

        // A null extra becomes the literal text "null", which putExtra drops because it has no
        // '='.
        sb.append(eventParams.getExtra());

        putExtra(jsonObject, sb.toString());

        reportAppData(Router.Cmd.LOG_START, jsonObject);
    }

    @Override
    public void trackUserEvent(EventParams eventParams) {
        // The role map is filled before OnLineRole is saved or cleared below, so any fallback
        // values in this report reflect the role state from before this event.
        Map<String, Object> jsonObject = getRoleParams(eventParams.getServerId(), eventParams.getRoleId(),
                eventParams.getRoleName(), eventParams.getRoleLevel(),
                eventParams.getUserId(),
                eventParams.getAction(), eventParams.getExtra());

        if (TextUtils.isEmpty(eventParams.getAction())) {
            return;
        }

        if (eventParams.getAction().equals("login")) {
            Q1Sdk.sharedInstance().setRoleLogin(true);
        }

        // getPublicProperties and getRoleParams read OnLineRole for ActorID and fallback values,
        // so these saves feed later reports.
        if (eventParams.getAction().equals("create")
                || eventParams.getAction().equals("login")) {
            OnLineRole.save(eventParams);
        }

        if (eventParams.getAction().equals("sdkLogout")
                || eventParams.getAction().equals("logout")) {
            // 清除缓存
            OnLineRole.clean();
        }

        String signStr = signRoleParams(jsonObject);
        jsonObject.put("Sign", signStr);

        reportAppData(Router.Cmd.LOG_LOGIN, jsonObject);
    }

    /**
     * Runs on mExecutor. Start maps carry a lowercase "action" key and role maps an "Action" key,
     * so both are checked to label the log lines. A report counts as successful only with HTTP 200
     * and a parsed body whose code is 1; anything else is logged, with no retry.
     */
    private void reportAppDataInternal(String url, final Map<String, Object> params) {
        Object action = params.containsKey("action") ? params.get("action") : params.get("Action");

        HttpResp resp = HttpExecutor.doPost(url, params);

        LogUtils.d("url: " + url);
        LogUtils.d("params: " + GsonUtils.toJson(params));
        LogUtils.d("response: " + resp.getBody());

        if (resp.getResponseCode() != 200) {
            LogUtils.d("上报失败, " + resp.getResponseCode() + " , " + action);
        } else {
            ReportEntity reportEntity = GsonUtils.toBean(resp.getBody(), ReportEntity.class);

            if (reportEntity.getCode() == 1) {
                LogUtils.d("上报成功, " + action);
            } else {
                LogUtils.d("上报失败, " + resp.getResponseCode() + " , " + action);
            }
        }
    }

    /**
     * Adds the stored checkid only when one has been saved; an empty value leaves the key out.
     */
    private void setCheckID(JSONObject extraInfo) {
        String checkid = SpUtils.getString(SpConstants.SP_NAME_CHECKID);

        if (TextUtils.isEmpty(checkid)) {
            return;
        }

        try {
            extraInfo.put("checkid", checkid);
        } catch (JSONException e) {
            LogUtils.d("setCheckID error : " + e.getMessage());
        }
    }

    /**
     * Returns at once, and the URL is built and the POST made on mExecutor. The Task returned by
     * Task.call is not kept, so nothing waits on the outcome.
     */
    private void reportAppData(final Router.Cmd cmd, final Map<String, Object> params) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String url = Router.makeUrl(cmd);

                reportAppDataInternal(url, params);

                return null;
            }
        }, mExecutor);
    }

    private void putExtra(Map<String, Object> params) {
        putExtra(params, null);
    }

    /**
     * Gives up without adding ExtInfo when the SDK has no Application. Caller pairs are written
     * before sdkver, packageName, _androidid, userId and checkid, so a caller pair with one of
     * those names is overwritten.
     */
    private void putExtra(Map<String, Object> params, String extra) {
        if (Q1Sdk.sharedInstance().getApplication() == null) {
            return;
        }

        JSONObject extraJs = new JSONObject();

        try {
            if (!TextUtils.isEmpty(extra)) {
                String[] kvArr = extra.split(";");

                for (String kv : kvArr) {
                    if (kv != null) {
                        String[] kvText = kv.split("=");

                        if (kvText.length == 2) {
                            String k = kvText[0];
                            String v = kvText[1];

                            if (k != null && v != null) {
                                extraJs.put(k, v);
                            }
                        }
                    }
                }
            }

            extraJs.put("sdkver", Q1Utils.getVersion());
            extraJs.put("packageName", Q1Sdk.sharedInstance().getContext().getPackageName());
            extraJs.put("_androidid", Q1Utils.androidId());
            extraJs.put("userId", AccountUtils.getUserId());
            setCheckID(extraJs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("ExtInfo", extraJs.toString());
    }

    private Map<String, Object> getPublicProperties() {
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("APPID", MetaUtils.appId());
        jsonObject.put("OS", "Android");
        jsonObject.put("MOD", Build.MODEL);
        jsonObject.put("VER", Build.VERSION.RELEASE);
        jsonObject.put("UUID", Q1Utils.uuid());
        jsonObject.put("RADID", MetaUtils.radid());
        jsonObject.put("RSID", MetaUtils.rsid());
        jsonObject.put("PID", MetaUtils.pid());
        jsonObject.put("StartTime", TimeUtils.getNowTimeStamp());
        jsonObject.put("MAC", Q1Utils.getLocalMac());
        jsonObject.put("Location", Q1Utils.location());
        jsonObject.put("ConnType", Q1Utils.connectionType());
        jsonObject.put("imei1", Q1Utils.imei());
        jsonObject.put("android_id", Q1Utils.androidId());

        jsonObject.put("ActorID", OnLineRole.id());

        return jsonObject;
    }

    private Map<String, Object> getRoleParams(int serverId, String ActorID, String ActorName, int ActorLevel, String User, String Action, String extra) {
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("APPID", MetaUtils.appId());
        // A serverId or ActorLevel of 0 or below and an empty ActorID, ActorName or User are
        // replaced from OnLineRole or, for User, from AccountUtils.getUserId().
        jsonObject.put("ServerID", serverId <= 0 ? OnLineRole.serverId() : serverId);
        jsonObject.put("ActorID", TextUtils.isEmpty(ActorID) ? OnLineRole.id() : ActorID);
        jsonObject.put("ActorName", TextUtils.isEmpty(ActorName) ? OnLineRole.name() : ActorName);
        jsonObject.put("ActorLevel", ActorLevel <= 0 ? OnLineRole.level() : ActorLevel);
        jsonObject.put("User", TextUtils.isEmpty(User) ? AccountUtils.getUserId() : User);
        jsonObject.put("PID", MetaUtils.pid());
        jsonObject.put("IP", Q1Utils.getIpAddress(true));
        jsonObject.put("MAC", Q1Utils.getLocalMac());
        jsonObject.put("UUID", Q1Utils.uuid());
        jsonObject.put("RADID", MetaUtils.radid());
        jsonObject.put("RSID", MetaUtils.rsid());
        // LoginTime is the moment this map is assembled, and it is one of the fields
        // signRoleParams covers.
        jsonObject.put("LoginTime", TimeUtils.getNowTimeStamp());
        jsonObject.put("Action", Action);

        putExtra(jsonObject, extra);

        return jsonObject;
    }
}
