/**
 * Stand-in for the SDK server's account endpoints (Router's GUEST_LOGIN, THIRD_LOGIN, REFRESH_TOKEN,
 * GUEST_BIND, USER_BIND; not served here). It checks each request's sign and timestamp, creates and
 * keeps accounts (one per device uuid for guests, one per platform user id and user type for third
 * logins), gives sessions and refresh tokens it can refresh or refuse, and binds platform accounts,
 * which changes the account's user type list. Answers: {"code":0,"message":"ok","data":{account}}
 * or {"code":N,"message":...}.
 */
package com.q1.backend;

import com.q1.sdk.abroad.http.Router;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class LoginRoutes {
    /** The key this server holds for the app (its Q1_APPKEY meta-data); signs are checked with it. */
    static final String APP_KEY = "sampleappkey0123456789";
    static final long SESSION_SECONDS = 2 * 3600, REFRESH_SECONDS = 30 * 24 * 3600, CLOCK_SKEW_SECONDS = 600;

    static final class Account {
        final String userId;
        final Set<String> types = new LinkedHashSet<>();
        String session, refreshToken;
        long sessionEnd, refreshEnd;

        Account(String userId) {
            this.userId = userId;
        }
    }

    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        String handle(Map<String, String> params) throws Refused;
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(100000);
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();  // by user id
    private static final Map<String, Account> GUESTS = new ConcurrentHashMap<>();    // by device uuid
    private static final Map<String, Account> THIRDS = new ConcurrentHashMap<>();    // by "userType:platform user id"
    private static final Map<String, Account> REFRESH = new ConcurrentHashMap<>();   // by refresh token

    public static void register() {
        route(Router.Cmd.GUEST_LOGIN, p -> login(GUESTS.computeIfAbsent(required(p, "UUID"), uuid -> newAccount())));
        route(Router.Cmd.THIRD_LOGIN, p -> {
            String type = required(p, "userType");
            required(p, "token");
            Account account = THIRDS.computeIfAbsent(type + ":" + required(p, "thirdUserId"), key -> newAccount());
            account.types.add(type);
            return login(account);
        });
        route(Router.Cmd.REFRESH_TOKEN, p -> {
            Account account = REFRESH.get(required(p, "refreshToken"));
            if (account == null || !account.userId.equals(required(p, "UserID")) || now() > account.refreshEnd) {
                throw new Refused(401, "Session expired, please log in again");
            }
            return login(account);
        });
        route(Router.Cmd.GUEST_BIND, p -> {
            Account account = loggedIn(p);
            if (GUESTS.get(required(p, "UUID")) != account) {
                throw new Refused(400, "Not this device's guest account");
            }
            return bind(account, p);
        });
        route(Router.Cmd.USER_BIND, p -> bind(loggedIn(p), p));
    }

    private static void route(Router.Cmd cmd, Handler handler) {
        BackendServer.route(Router.makeUrl(cmd), req -> {
            try {
                Map<String, String> params = req.params();
                checkSign(params);
                synchronized (LoginRoutes.class) {
                    return handler.handle(params);
                }
            } catch (Refused e) {
                return new JSONObject().put("code", e.code).put("message", e.getMessage()).toString();
            }
        });
    }

    private static void checkSign(Map<String, String> params) throws Exception {
        long timestamp;
        try {
            timestamp = Long.parseLong(required(params, "timestamp"));
        } catch (NumberFormatException e) {
            throw new Refused(400, "Bad timestamp");
        }
        if (Math.abs(now() - timestamp) > CLOCK_SKEW_SECONDS) {
            throw new Refused(403, "Request expired");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                text.append(e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + APP_KEY).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(required(params, "sign"))) {
            throw new Refused(403, "Sign error");
        }
    }

    private static String required(Map<String, String> params, String key) throws Refused {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, "Missing " + key);
        }
        return value;
    }

    private static Account newAccount() {
        Account account = new Account(String.valueOf(NEXT_ID.incrementAndGet()));
        ACCOUNTS.put(account.userId, account);
        return account;
    }

    /** The account whose live session the request carries. */
    private static Account loggedIn(Map<String, String> params) throws Refused {
        Account account = ACCOUNTS.get(required(params, "UserID"));
        if (account == null || !required(params, "session").equals(account.session) || now() > account.sessionEnd) {
            throw new Refused(401, "Session expired, please log in again");
        }
        return account;
    }

    /** A new session and refresh token; the account's former refresh token stops working. */
    private static String login(Account account) throws Refused {
        if (account.refreshToken != null) {
            REFRESH.remove(account.refreshToken);
        }
        account.session = UUID.randomUUID().toString().replace("-", "");
        account.refreshToken = UUID.randomUUID().toString().replace("-", "");
        account.sessionEnd = now() + SESSION_SECONDS;
        account.refreshEnd = now() + REFRESH_SECONDS;
        REFRESH.put(account.refreshToken, account);
        return answer(account);
    }

    private static String bind(Account account, Map<String, String> params) throws Refused {
        String type = required(params, "userType");
        required(params, "token");
        String key = type + ":" + required(params, "thirdUserId");
        Account owner = THIRDS.get(key);
        if (owner != null && owner != account) {
            throw new Refused(409, "This account is already bound to another user");
        }
        THIRDS.put(key, account);
        account.types.add(type);
        return answer(account);
    }

    private static String answer(Account account) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", account.userId)
                    .put("session", account.session)
                    .put("refreshToken", account.refreshToken)
                    .put("openInfo", new JSONObject().put("usertypelist", String.join(",", account.types)).toString())
                    .put("extra", "{}");
            return new JSONObject().put("code", 0).put("message", "ok").put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
