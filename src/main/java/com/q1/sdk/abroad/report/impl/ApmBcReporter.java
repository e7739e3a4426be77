/*
 * Reports app-start and user events by turning an EventParams into a property map and queuing it
 * as a report task through TaskManager instead of sending it directly. Both paths add an ExtInfo
 * entry built by putExtra, which turns the caller's "key=value;" extra text into a JSON string and
 * appends SDK, package, device and account fields. Start events combine getPublicProperties with
 * the action; user events use getRoleParams, which fills missing role values from OnLineRole.
 */
package com.q1.sdk.abroad.report.impl;

import android.os.Build;
import android.text.TextUtils;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.report.IBcReporter;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1SpUtils;
import com.q1.sdk.abroad.util.Q1Utils;
import com.q1.sdk.abroad.util.TimeUtils;
import com.q1.sdk.apm.bean.ReportInfo;
import com.q1.sdk.apm.bean.Task;
import com.q1.sdk.apm.event.Event;
import com.q1.sdk.apm.task.TaskFactory;
import com.q1.sdk.apm.task.TaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmBcReporter implements IBcReporter {
    @Override
    public void trackStartEvent(EventParams eventParams) {
        String action = eventParams.getAction();

        StringBuilder sb = new StringBuilder();

        // Only the "onCreate" action is prefixed with the stored start count, e.g. "startNum=3;",
        // ahead of the caller's extra text.
        if ("onCreate".equals(action)) {
            sb.append("startNum=" + Q1SpUtils.getStartNum() + ";");
        }

        // A null extra is appended as the text "null", which has no '=' and is dropped by
        // putExtra.
        sb.append(eventParams.getExtra());

        // ConcurrentHashMap rejects null keys and values, so every property copied in must be
        // non-null or putAll throws NullPointerException. For the same reason, action is added
        // only when it is non-empty.
        ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();

        properties.putAll(getPublicProperties());
        putExtra(properties, sb.toString());

        if (!TextUtils.isEmpty(action)) {
            properties.put("action", action);
        }

        // Start events use event type 1 and user events type 2. Both are wrapped in ReportInfo(1,
        // event) and queued through TaskManager.addTask.
        Event event = new Event().params(properties).eventType(1);
        Task task = TaskFactory.createReportTask();
        task.taskInfo = new ReportInfo(1, event);

        TaskManager.getInstance().addTask(task);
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

    @Override
    public void trackUserEvent(EventParams eventParams) {
        Map<String, Object> roleParams = getRoleParams(eventParams.getServerId(), eventParams.getRoleId(),
                eventParams.getRoleName(), eventParams.getRoleLevel(),
                eventParams.getUserId(),
                eventParams.getAction(), eventParams.getExtra());
        // An empty or null action stops here with nothing queued, even though the role map has
        // already been built.
        if (TextUtils.isEmpty(eventParams.getAction())) {
            return;
        }

        // Only an exact "login" sets the role-login flag, and it is set before the event is
        // queued.
        if (eventParams.getAction().equals("login")) {
            Q1Sdk.sharedInstance().setRoleLogin(true);
        }

        ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.putAll(roleParams);
        Event event = new Event().params(concurrentHashMap).eventType(2);
        Task task = TaskFactory.createReportTask();
        task.taskInfo = new ReportInfo(1, event);

        TaskManager.getInstance().addTask(task);
    }

    private void putExtra(Map<String, Object> params) {
        putExtra(params, null);
    }

    /**
     * Returns without adding ExtInfo when the SDK has no Application. Caller pairs are written
     * first and the four fixed keys after, so a caller pair named sdkver, packageName, _androidid
     * or userId is overwritten.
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
                        // Each pair must split into exactly two parts: "k=" gives one part,
                        // because split drops the trailing empty string, and "a=b=c" gives three,
                        // so both are skipped.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("ExtInfo", extraJs.toString());
    }

    private Map<String, Object> getRoleParams(int serverId, String ActorID, String ActorName, int ActorLevel, String User, String Action, String extra) {
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("APPID", MetaUtils.appId());
        // Values of 0 or below and empty strings fall back: serverId 0 becomes
        // OnLineRole.serverId(), an empty ActorID becomes OnLineRole.id(), and an empty User
        // becomes AccountUtils.getUserId().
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
        jsonObject.put("LoginTime", TimeUtils.getNowTimeStamp());
        jsonObject.put("Action", Action);

        putExtra(jsonObject, extra);

        return jsonObject;
    }
}
