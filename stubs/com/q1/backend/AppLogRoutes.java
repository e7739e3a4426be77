/**
 * Stand-in for the SDK's log and settings servers (Router's LOG_START, LOG_LOGIN, APP_SETTING,
 * TEXT_CONFIG; not served here). An AppLog post must carry the Sign BcReporter makes: MD5 of the
 * signed fields joined by "_" with the app's key last. It is kept and answered {"code":1}, or
 * {"code":-2,...} on a bad sign. The settings routes check the request sign as LoginRoutes does and
 * answer the core events (EVENT_CORE) and the texts of the asked language (TEXTS) this server holds.
 */
package com.q1.backend;

import com.q1.sdk.abroad.http.Router;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class AppLogRoutes {
    /** Core events (event name → event type) the app settings answer. */
    public static final Map<String, String> EVENT_CORE = new ConcurrentHashMap<>();
    /** Texts by language, then string name. */
    public static final Map<String, Map<String, String>> TEXTS = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> LOGS = Collections.synchronizedList(new ArrayList<>());

    static {
        EVENT_CORE.put("q1_get_setting_suc", "init");
        EVENT_CORE.put("q1_get_setting_language_suc", "init");
        TEXTS.put("en", texts("order_response_4", "The order could not be created (bad order sign).",
                "google_pay_cancel", "You cancelled the payment."));
        TEXTS.put("zh", texts("order_response_4", "订单创建失败（订单签名错误）。", "google_pay_cancel", "您已取消支付。"));
    }

    public static void register() {
        log(Router.Cmd.LOG_START, "PID", "APPID", "OS", "MOD", "VER", "MAC", "UUID", "RADID", "RSID", "StartTime");
        log(Router.Cmd.LOG_LOGIN, "APPID", "MAC", "UUID", "RADID", "RSID", "LoginTime", "ServerID");
        setting(Router.Cmd.APP_SETTING, p -> new JSONObject().put("eventCore", new JSONObject(EVENT_CORE)));
        setting(Router.Cmd.TEXT_CONFIG, p -> {
            Map<String, String> texts = TEXTS.get(String.valueOf(p.get("Language")));
            return texts == null ? null : new JSONObject(texts);
        });
    }

    /** The AppLog posts taken so far, in order (those with a bad sign are not kept). */
    public static List<Map<String, String>> logs() {
        synchronized (LOGS) {
            return new ArrayList<>(LOGS);
        }
    }

    private interface Data {
        JSONObject of(Map<String, String> params) throws Exception;
    }

    private static void log(Router.Cmd cmd, String... signed) {
        BackendServer.route(Router.makeUrl(cmd), req -> {
            Map<String, String> p = req.params();
            StringBuilder text = new StringBuilder();
            for (String field : signed) {
                text.append(p.get(field)).append('_');
            }
            if (!md5(text + LoginRoutes.APP_KEY).equalsIgnoreCase(String.valueOf(p.get("Sign")))) {
                return new JSONObject().put("code", -2).put("message", "Sign error").toString();
            }
            LOGS.add(p);
            return new JSONObject().put("code", 1).put("message", "ok").toString();
        });
    }

    private static void setting(Router.Cmd cmd, Data data) {
        BackendServer.route(Router.makeUrl(cmd), req -> {
            Map<String, String> p = req.params();
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
                if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                    text.append(e.getValue());
                }
            }
            if (!md5(text + LoginRoutes.APP_KEY).equalsIgnoreCase(String.valueOf(p.get("sign")))) {
                return new JSONObject().put("code", 403).put("message", "Sign error").toString();
            }
            JSONObject answer = data.of(p);
            return answer == null ? new JSONObject().put("code", 404).put("message", "No such setting").toString()
                    : new JSONObject().put("code", 0).put("message", "ok").put("data", answer).toString();
        });
    }

    private static String md5(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static Map<String, String> texts(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
