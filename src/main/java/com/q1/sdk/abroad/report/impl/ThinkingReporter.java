/*
 * Forwards the game's analytics calls to the ThinkingData SDK. init checks that the SDK class is
 * present and that the config has both an app ID and a server URL, then builds the SDK instance
 * through getThinkingSDK. That instance is shared and is also set to auto-track install, start,
 * end and crash, with optional third-party sharing. The role, level and lifecycle methods build
 * JSONObjects from OnLineRole state, MetaUtils values and device identifiers. They hand these to
 * trackEventInternal for events, and to profileSetInternal, profileSetOnceInternal or
 * profileIncrement for user properties. Each of those four sinks checks mInit itself, so the
 * public methods that skip the check still do nothing before a successful init.
 */
package com.q1.sdk.abroad.report.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDPresetProperties;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType;

import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.report.IReporter;
import com.q1.sdk.abroad.report.InitConfig;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.report.util.ReportSpUtils;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1Utils;
import com.q1.sdk.abroad.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends game events and user properties to the ThinkingData SDK. Most calls do nothing until init
 * has succeeded. getPresetProperties has no such guard and builds the SDK instance from mConfig
 * directly.
 */
public class ThinkingReporter implements IReporter {

	private final String TAG = "ThinkingReporter";
	/**
	 * Assigned only after every init check passes; getThinkingSDK reads appId, serverUrl and
	 * adjustBackTo from it.
	 */
	private InitConfig mConfig;
	/**
	 * Becomes true only after getThinkingSDK has returned inside init, so an exception while
	 * building the SDK leaves it false.
	 */
	private boolean mInit = false;
	private Context mContext;
	/**
	 * Built once by getThinkingSDK and reused afterwards; nothing in this class resets it.
	 */
	private ThinkingAnalyticsSDK instance;

	@Override
	public void init(Context context, InitConfig config) {
		try {
			// Throws if the ThinkingData SDK is not bundled with the app
			Class.forName("cn.thinkingdata.android.ThinkingAnalyticsSDK");
			// Only this branch resets mInit. The other early returns leave it unchanged, so a
			// later failed call keeps the state from an earlier successful init.
			if(context == null) {
				LogUtils.d("[集成数数失败, context == null]");
				mInit = false;
				return;
			}
			if(config == null) {
				LogUtils.d("[集成数数失败, config == null]");
				return;
			}
			if(TextUtils.isEmpty(config.appId)) {
				LogUtils.d("[集成数数失败, appId == null]");
				return;
			}
			if(TextUtils.isEmpty(config.serverUrl)) {
				LogUtils.d("[集成数数失败, serverUrl == null]");
				return;
			}

			mContext = context;
			mConfig = config;
			// Builds the instance inside the try, so any exception from SDK setup reaches the
			// catch and init reports failure. If an instance already exists, this does not rebuild
			// it, so a second init with a different appId reuses the first instance.
			getThinkingSDK();
			LogUtils.d("[数数初始化成功]");
			mInit = true;
		} catch (Exception e) {
			LogUtils.d("[未集成数数]");
			mInit = false;
		}
	}

	@Override
	public String getDistinctId() {
		// Before a successful init, or from a null ID, the answer is an empty string.
		if(!mInit) {
			return "";
		}
		String distinctId = getThinkingSDK().getDistinctId();
		if(distinctId == null) {
			return "";
		}
		return distinctId;
	}

	@Override
	public String getPresetProperties() {

		try {
		    // Any exception in this block, including a missing class, is logged and the method
		    // returns an empty string.
		    Class.forName("cn.thinkingdata.android.TDPresetProperties");
		    TDPresetProperties tdPresetProperties = getThinkingSDK().getPresetProperties();
			return tdPresetProperties.toEventPresetProperties().toString();
		} catch (Exception e) {
			LogUtils.e("数数版本需要升级至v2.7.0以上");
		}
		return "";
	}

	/**
	 * Checks instance both outside and inside the lock, so only the first caller builds and
	 * configures it. Later calls return the same object without taking the lock.
	 */
	private ThinkingAnalyticsSDK getThinkingSDK() {
		if(instance == null) {
			synchronized (this) {
				if(instance == null) {
					instance = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(mContext, mConfig.appId, mConfig.serverUrl));
					List<AutoTrackEventType> eventTypes = new ArrayList<>();
					eventTypes.add(AutoTrackEventType.APP_INSTALL);
					eventTypes.add(AutoTrackEventType.APP_START);
					eventTypes.add(AutoTrackEventType.APP_END);
					eventTypes.add(AutoTrackEventType.APP_CRASH);
					instance.enableAutoTrack(eventTypes);
					// Runs after the instance is assigned, because setAdjustBackTo calls methods
					// on the instance field.
					setAdjustBackTo();
				}
			}
		}
		return instance;
	}

	private void setAdjustBackTo() {
		if(mConfig.adjustBackTo) {
			try {
				// Third-party sharing is only available in newer SDK versions
				Class.forName("cn.thinkingdata.android.thirdparty.TDThirdPartyShareType");
				// Only reached when adjustBackTo is set and the share-type class can be loaded. An
				// older SDK logs an error and sharing stays off.
				instance.enableThirdPartySharing(4);
			} catch (ClassNotFoundException e) {
				LogUtils.e("数数版本需要升级至v2.8.0以上");
			}
		}
	}

	/**
	 * Builds a new map of role and server fields on each call, so every event gets the current
	 * OnLineRole values.
	 */
	private Map<String, Object> getPublicProperties() {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("PID", MetaUtils.pid());
		// The environment value is offset by 100: an environment of 2 gives area_id 102.
		properties.put("area_id", Q1Sdk.sharedInstance().getEnvironment() + 100);
		String roleId = OnLineRole.id();
		// An empty or null ID becomes 0; "123456789012" becomes the long 123456789012. Text that
		// is not a number throws NumberFormatException, which goes up to the caller.
		properties.put("role_id", TextUtils.isEmpty(roleId) ? 0 : Long.parseLong(roleId));
		properties.put("role_level", OnLineRole.level());
		properties.put("role_vip_level", OnLineRole.vipLevel());
		properties.put("server_id", OnLineRole.serverId());
		String gameUserId = OnLineRole.gameUserId();
		// Parsed as an int, so an ID that is not a number or is past 2147483647 throws
		// NumberFormatException.
		properties.put("game_user_id", TextUtils.isEmpty(gameUserId) ? 0 : Integer.parseInt(gameUserId));
		return properties;
	}

	@Override
	public void login(String id) {
		if (!mInit) {
			return;
		}
		LogUtils.d("thinking login id: " + id);
		getThinkingSDK().login(id);
		// Applies third-party sharing again after each account login, on the instance that already
		// exists.
		setAdjustBackTo();
	}

	@Override
	public void roleLogin(EventParams params) {
		if (!mInit) {
			return;
		}
		// The steps run in order and any exception is logged. If a later step fails, the events
		// already sent stay sent.
		try {
			Map<String, Object> publicProperties = getPublicProperties();
			// Starts from a copy of the public fields; the puts below replace any key with the
			// same name.
			JSONObject eventProperties = new JSONObject(publicProperties);
			eventProperties.put("role_name", params.getRoleName());
			eventProperties.put("uuid", Q1Utils.uuid());
			eventProperties.put("imei_idfa", Q1Utils.imeiMD5());
			eventProperties.put("radid", MetaUtils.radid());
			eventProperties.put("rsid", MetaUtils.rsid());
			trackEventInternal("login", eventProperties);

			JSONObject userProperties = new JSONObject();
			userProperties.put("latest_role_name", params.getRoleName());
			userProperties.put("latest_level", params.getRoleLevel());
			userProperties.put("latest_vip_level", params.getVipLevel());
			userProperties.put("latest_login_time", TimeUtils.currentTime());
			userProperties.put("latest_uuid", Q1Utils.uuid());
			userProperties.put("latest_imei_idfa", Q1Utils.imeiMD5());
			userProperties.put("latest_server_id", params.getServerId());
			profileSetInternal(userProperties);
			// Adds 1 to the total_login user property on every role login.
			profileIncrement("total_login", 1);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("thinking roleLogin failed");
		}
	}

	@Override
	public void createRole(EventParams params) {
		if (!mInit) {
			return;
		}
		try {
			JSONObject userFirstOnceProperties = new JSONObject();
			userFirstOnceProperties.put("first_pid", MetaUtils.pid());
			userFirstOnceProperties.put("first_server_id", params.getServerId());
			userFirstOnceProperties.put("first_server_name", params.getServerName());
			String roleId = params.getRoleId();
			// Uses the same empty-to-0 rule as role_id in getPublicProperties.
			userFirstOnceProperties.put("first_role_id", TextUtils.isEmpty(roleId) ? 0 : Long.parseLong(roleId));
			userFirstOnceProperties.put("first_create_time", TimeUtils.currentTime());
			// A fixed 100 here, while the event's area_id adds the environment to 100.
			userFirstOnceProperties.put("first_area_id", 100);
			userFirstOnceProperties.put("first_user_id", params.getGameUserId());
			userFirstOnceProperties.put("first_user", params.getUserId());
			userFirstOnceProperties.put("first_game_id", MetaUtils.appId());
			userFirstOnceProperties.put("first_radid", MetaUtils.radid());
			userFirstOnceProperties.put("first_rsid", MetaUtils.rsid());
			// Sent with user_setOnce, so ThinkingData keeps the first value stored for each first_
			// key.
			profileSetOnceInternal(userFirstOnceProperties);
			// Adds the role's total revenue to total_pay; a revenue of 0 leaves the sum unchanged.
			updateTotalRevenue(params.getTotalRevenue());

			Map<String, Object> publicProperties = getPublicProperties();
			JSONObject eventProperties = new JSONObject(publicProperties);
			eventProperties.put("create_time", TimeUtils.currentTime());
			eventProperties.put("uuid",Q1Utils.uuid());
			eventProperties.put("imei_idfa", Q1Utils.imeiMD5());
			eventProperties.put("radid", MetaUtils.radid());
			eventProperties.put("rsid", MetaUtils.rsid());
			trackEventInternal("create_role", eventProperties);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("thinking createRole failed");
		}
	}

	@Override
	public void levelUp(int currentLevel) {
		if (!mInit) {
			return;
		}
		try {
			// The old level is read from OnLineRole before the event is built; for example, 9
			// there and an argument of 10 give old_level 9 and current_level 10.
			int oldLevel = OnLineRole.level();
			Map<String, Object> publicProperties = getPublicProperties();
			JSONObject eventProperties = new JSONObject(publicProperties);
			eventProperties.put("old_level", oldLevel);
			eventProperties.put("current_level", currentLevel);
			trackEventInternal("levelup", eventProperties);

			JSONObject userProperties = new JSONObject();
			userProperties.put("latest_level", currentLevel);
			profileSetInternal(userProperties);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("thinking levelUp failed");
		}
	}

	@Override
	public void vipLevelUp(int currentVipLevel) {
		if (!mInit) {
			return;
		}
		try {
			// Works the same way as levelUp, but any exception here is dropped without a log.
			int oldVipLevel = OnLineRole.vipLevel();
			Map<String, Object> publicProperties = getPublicProperties();
			JSONObject eventProperties = new JSONObject(publicProperties);
			eventProperties.put("old_vip_level", oldVipLevel);
			eventProperties.put("current_vip_level", currentVipLevel);
			trackEventInternal("vip_levelup", eventProperties);

			JSONObject userProperties = new JSONObject();
			userProperties.put("latest_vip_level", currentVipLevel);
			profileSetInternal(userProperties);
		} catch (Exception e) {
		}
	}

	@Override
	public void updateTotalRevenue(long totalRevenue) {
		// Has no mInit check of its own; profileIncrement returns early before init.
		profileIncrement("total_pay", totalRevenue);
	}

	@Override
	public void trackEvent(String eventName, String eventProperties, boolean appendPublicProperties) {
		try {
			// Text that is not valid JSON throws JSONException, which is caught, and no event is
			// sent. Before init, trackEventInternal drops the event.
			JSONObject json = new JSONObject(eventProperties);
			addPublicParamsIfNeed(json, appendPublicProperties);
			trackEventInternal(eventName, json);
		}catch (JSONException e){
		}
	}

	/**
	 * Because put replaces existing keys, the public fields win over caller keys with the same
	 * name: a caller's own PID is replaced by MetaUtils.pid().
	 */
	private void addPublicParamsIfNeed(JSONObject json, boolean addPublicParams) throws JSONException {
		if(!addPublicParams) {
			return;
		}
		Map<String, Object> publicParams = getPublicProperties();
		Iterator<Map.Entry<String, Object>> iterator = publicParams.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			json.put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Overload that always appends the public properties.
	 */
	public void trackEvent(String eventName, String eventProperties) {
		trackEvent(eventName, eventProperties, true);
	}

	/**
	 * Single exit point for every event in this class. SDK errors are logged with the event name
	 * and do not reach the caller.
	 */
	private void trackEventInternal(String eventName, JSONObject eventProperties) {
		if (!mInit) {
			return;
		}
		try {
			LogUtils.d("thinking eventName: " + eventName);
			LogUtils.d("thinking properties: " + eventProperties);
			getThinkingSDK().track(eventName, eventProperties);
		}catch (Exception e){
			LogUtils.d("thinking report: " + eventName + " error , " + e.getMessage());
		}
	}

	@Override
	public void profileIncrement(String property, long value) {
		if (!mInit) {
			return;
		}
		// Not wrapped in a try, so an SDK exception goes to the caller; roleLogin's catch covers
		// its own call.
		getThinkingSDK().user_add(property, value);
	}

	@Override
	public void profileSet(String property, Object value) {
		if (!mInit) {
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put(property, value);
			profileSetInternal(object);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void profileSet(String propertyJson) {
		// Has no mInit check; profileSetInternal drops the data before init, but the JSON is still
		// parsed.
		try {
			profileSetInternal(new JSONObject(propertyJson));
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private void profileSetInternal(JSONObject jsonObject){
		if (!mInit) {
			return;
		}
		// Every user_set in this class goes through here, so each update is logged first.
		LogUtils.d("thinking profileSet:" + jsonObject.toString());
		getThinkingSDK().user_set(jsonObject);
	}

	@Override
	public void profileSetOnce(String propertyJson) {
		if (!mInit) {
			return;
		}
		try {
			profileSetOnceInternal(new JSONObject(propertyJson));
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void profileSetOnce(String property, Object value) {
		if (!mInit) {
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put(property, value);
			profileSetOnceInternal(object);
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as profileSetInternal, but uses user_setOnce so existing values are kept.
	 */
	private void profileSetOnceInternal(JSONObject jsonObject){
		if (!mInit) {
			return;
		}
		LogUtils.d("thinking profileSet:" + jsonObject.toString());
		getThinkingSDK().user_setOnce(jsonObject);
	}

	@Override
	public void profileAppend(String property, Object value) {
	}

	@Override
	public void onCreate() {
		if (!mInit) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PID", MetaUtils.pid());
			jsonObject.put("imei_idfa", Q1Utils.imeiMD5());
			jsonObject.put("radid", MetaUtils.radid());
			jsonObject.put("rsid", MetaUtils.rsid());
			jsonObject.put("uuid", Q1Utils.uuid());
			// Only on_start carries isFirst; on_resume and on_pause send the same identifiers
			// without it.
			jsonObject.put("isFirst", ReportSpUtils.isFirst());
			trackEventInternal("on_start", jsonObject);
		}catch (JSONException e){
		}
	}

	@Override
	public void onResume() {
		if (!mInit) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PID", MetaUtils.pid());
			jsonObject.put("imei_idfa", Q1Utils.imeiMD5());
			jsonObject.put("radid", MetaUtils.radid());
			jsonObject.put("rsid", MetaUtils.rsid());
			jsonObject.put("uuid", Q1Utils.uuid());
			trackEventInternal("on_resume", jsonObject);
		}catch (JSONException e){
		}
	}

	@Override
	public void onPause() {
		if (!mInit) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("PID", MetaUtils.pid());
			jsonObject.put("imei_idfa", Q1Utils.imeiMD5());
			jsonObject.put("radid", MetaUtils.radid());
			jsonObject.put("rsid", MetaUtils.rsid());
			jsonObject.put("uuid", Q1Utils.uuid());
			trackEventInternal("on_pause", jsonObject);
		}catch (Exception e){
		}
	}

	@Override
	public void registerSuperProperties(String superProperties) {
		if (!mInit) {
			return;
		}
		try {
			// Invalid JSON or an SDK error is logged, and the existing super properties stay
			// unchanged.
			getThinkingSDK().setSuperProperties(new JSONObject(superProperties));
		}catch (Exception e){
			LogUtils.d("thinking registerSuperProperties: Exception");
		}
	}

	@Override
	public void clearSuperProperties() {
		if (!mInit) {
			return;
		}
		try {
			getThinkingSDK().clearSuperProperties();
		}catch (Exception e){
			LogUtils.d("thinking clearSuperProperties: Exception");
		}
	}

	@Override
	public void updateName(String newName) {
		if (!mInit) {
			return;
		}
		try {
			// The stored latest_role_name is updated before the event is sent, and old_role_name
			// is read from OnLineRole, not from the user profile.
			profileSet("latest_role_name", newName);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("old_role_name", OnLineRole.name());
			jsonObject.put("new_role_name", newName);
			trackEventInternal("update_name", jsonObject);
		} catch (Exception e) {
		}
	}
}
