/**
 * Stand-in for the ThinkingData analytics client (not served here): one instance per app id. It
 * keeps the distinct and account ids and the super properties, prints each event and user property
 * operation with its properties, and keeps them in a list a test can read (received()).
 */
package cn.thinkingdata.android;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static final List<JSONObject> RECEIVED = Collections.synchronizedList(new ArrayList<>());

    private final TDConfig mConfig;
    private final String mDistinctId = UUID.randomUUID().toString();
    private String mAccountId;
    private JSONObject mSuperProperties = new JSONObject();

    private ThinkingAnalyticsSDK(TDConfig config) {
        mConfig = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            System.out.println("thinking[" + config.appId + "] started, server " + config.serverUrl);
            INSTANCES.put(config.appId, sdk);
        }
        return sdk;
    }

    /** Every event and user operation handed to any instance so far. */
    public static List<JSONObject> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /**
     * Only prints; the real client then tracks install, start, end and crash events itself, and
     * none of those reach received() here.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        System.out.println("thinking[" + mConfig.appId + "] autoTrack " + eventTypes);
    }

    /**
     * Only prints; the real client turns on data sharing with the named third-party services.
     */
    public void enableThirdPartySharing(int types) {
        System.out.println("thinking[" + mConfig.appId + "] thirdPartySharing " + types);
    }

    /**
     * A new random id for each instance, kept only in memory; the real client stores its distinct
     * id on the device so it survives restarts.
     */
    public String getDistinctId() {
        return mDistinctId;
    }

    public TDPresetProperties getPresetProperties() {
        Map<String, Object> map = new HashMap<>();
        map.put("#os", "Android");
        map.put("#os_version", Build.VERSION.RELEASE);
        map.put("#device_model", Build.MODEL);
        map.put("#device_id", mDistinctId);
        return new TDPresetProperties(new JSONObject(map));
    }

    public void login(String accountId) {
        mAccountId = accountId;
        System.out.println("thinking[" + mConfig.appId + "] login " + accountId);
    }

    /** The event carries the super properties, overwritten by its own. */
    public void track(String eventName, JSONObject properties) {
        JSONObject all = merge(new JSONObject(), mSuperProperties);
        record("track", eventName, merge(all, properties));
    }

    public void user_add(String property, Number value) {
        record("user_add", null, singleton(property, value));
    }

    public void user_set(JSONObject properties) {
        record("user_set", null, properties);
    }

    public void user_setOnce(JSONObject properties) {
        record("user_setOnce", null, properties);
    }

    public void setSuperProperties(JSONObject superProperties) {
        merge(mSuperProperties, superProperties);
    }

    public void clearSuperProperties() {
        mSuperProperties = new JSONObject();
    }

    private void record(String type, String eventName, JSONObject properties) {
        JSONObject data = new JSONObject();
        try {
            data.put("#type", type).put("#event_name", eventName).put("#distinct_id", mDistinctId)
                    .put("#account_id", mAccountId).put("#app_id", mConfig.appId)
                    .put("properties", new JSONObject(properties.toString()));
        } catch (JSONException ignored) {
        }
        RECEIVED.add(data);
        System.out.println("thinking[" + mConfig.appId + "] " + type + (eventName == null ? "" : " " + eventName)
                + " " + properties);
    }

    private static JSONObject singleton(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return new JSONObject(map);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        if (from != null) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    into.put(key, from.opt(key));
                } catch (JSONException ignored) {
                }
            }
        }
        return into;
    }
}
