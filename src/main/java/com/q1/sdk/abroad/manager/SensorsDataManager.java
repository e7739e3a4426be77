/*
 * Reports game lifecycle, role and account events to the Sensors Analytics SDK through a lazily
 * created singleton. init must run first. It confirms the SDK classes exist, creates the SDK's
 * shared instance with the server URL from app metadata, turns on automatic app start and end
 * tracking, and sets mInit only when all of that succeeds. Public reporting methods either return
 * early with a log line while mInit is false, or reach the checked helpers or private track, which
 * repeat the check. Event methods fill a JSONObject with device and channel identifiers and send
 * it through track, and many also update user profile properties.
 */
package com.q1.sdk.abroad.manager;

import android.content.Context;
import android.util.Log;

import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.report.util.ReportSpUtils;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;
import com.q1.sdk.abroad.util.Q1Utils;
import com.q1.sdk.abroad.util.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SensorsDataManager {
    private static final String TAG = "SensorsDataManager";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static SensorsDataManager sManager;
    /**
     * Set only by init. It is true only after the shared instance was created and auto-tracking
     * enabled, and it is left false if any step there throws.
     */
    private boolean mInit = false;

    private SensorsDataManager() {
    }

    /**
     * The unsynchronized null test keeps later calls lock-free. The second test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static SensorsDataManager getInstance() {
        if (sManager == null) {
            synchronized (SensorsDataManager.class) {
                if (sManager == null) {
                    sManager = new SensorsDataManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Fetches the SDK's shared instance afresh on each use instead of caching it. Returns null if
     * the reflective lookup or the call throws an Exception.
     */
    private SensorsDataAPI getSensorsDataAPI() {

        SensorsDataAPI sensorsDataAPI = null;
        try {
            SensorsDataAPI.class.getMethod("sharedInstance");
            sensorsDataAPI = SensorsDataAPI.sharedInstance();
        } catch (Exception e) {

        }

        return sensorsDataAPI;
    }

    /**
     * 初始化
     * class.forName() 判断是否有接入神策SDK
     *
     * @param context
     */
    public void init(Context context) {
        try {
            // Either lookup throws ClassNotFoundException when the analytics SDK is not bundled,
            // which lands in the catch and leaves mInit false.
            Class.forName("com.sensorsdata.analytics.android.sdk.SensorsDataAPI");
            Class.forName("com.sensorsdata.analytics.android.sdk.SAConfigOptions");

            String serverUrl = MetaUtils.sensorsServerUrl();

            // Must come before any call to getSensorsDataAPI, which only fetches the instance
            // created here.
            SensorsDataAPI.sharedInstance(context, new SAConfigOptions(serverUrl));

            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);

            // If the instance cannot be fetched, init ends with mInit false and every checked
            // method stays a no-op.
            if (getSensorsDataAPI() == null) {
                mInit = false;
                return;
            }

            getSensorsDataAPI().enableAutoTrack(eventTypeList);
            mInit = true;
        } catch (Exception e) {
            mInit = false;
        }
    }

    /**
     * 角色创建
     *
     * @param serverId   区
     * @param serverName 区名称
     * @param roleId     玩家在游戏内的唯一id
     * @param roleName   角色名称
     * @param level      用户等级
     * @param vipLevel   用户VIP等级
     * @param payAmount  充值金额
     * @param userId     用户id
     * @param userName   用户名
     */
    public void createRole(int serverId, String serverName, int roleId, String roleName, int level, int vipLevel, int payAmount, int userId, String userName) {
        // Returns before touching the SDK, so calls made before init succeeded record no
        // create_role event or profile data.
        if (!mInit) {
            LogUtils.e("init first ...");
            return;
        }

        try {
            // 首次设置用户属性
            JSONObject profile_set_once = new JSONObject();
            // Set-once properties keep their first recorded values. first_area_id uses the same
            // fixed 100 that forms the middle segment of the login id.
            profile_set_once.put("first_pid", MetaUtils.pid());
            profile_set_once.put("first_pid_name", MetaUtils.pidName());
            profile_set_once.put("first_server_id", serverId);
            profile_set_once.put("first_server_name", serverName);
            profile_set_once.put("first_role_id", roleId);
            profile_set_once.put("first_create_time", TimeUtils.currentTime());
            profile_set_once.put("first_area_id", 100);
            profile_set_once.put("first_user_id", userId);
            profile_set_once.put("first_user", userName);
            profile_set_once.put("first_game_id", MetaUtils.appId());
            profile_set_once.put("first_radid", MetaUtils.radid());
            profile_set_once.put("first_rsid", MetaUtils.rsid());
            getSensorsDataAPI().profileSetOnce(profile_set_once);
            LogUtils.d("setOnceUserProperties " + profile_set_once.toString());

            // Adds payAmount, widened from int to long, to total_pay. This step and the event
            // below share one try, so an exception in profileSetOnce skips both.
            updateTotalRevenue(payAmount);

            Map<String, Object> extension = getPublicProperties();
            JSONObject properties = new JSONObject(extension);
            properties.put("create_time", TimeUtils.currentTime());
            properties.put("uuid", Q1Utils.uuid());
            properties.put("imei_idfa", Q1Utils.imeiMD5());
            properties.put("radid", MetaUtils.radid());
            properties.put("rsid", MetaUtils.rsid());
            // Sent through the private track, which logs the event name and properties after
            // sending.
            track("create_role", properties);
        } catch (Exception e) {
            Log.d(TAG, "createRole: " + "Exception");
        }
    }

    /**
     * Delegates to profileIncrement, so it does nothing until init has succeeded.
     */
    public void updateTotalRevenue(long payAmount) {
        profileIncrement("total_pay", payAmount);
    }


    /**
     * Has no init check of its own, because profileSet and track each check mInit. old_role_name
     * is read from OnLineRole.name() at call time, so call this before that stored name changes.
     */
    public void updateName(String name) {
        try {
            profileSet("latest_role_name", name);
            JSONObject properties = new JSONObject();
            properties.put("old_role_name", OnLineRole.name());
            properties.put("new_role_name", name);
            track("update_name", properties);
        } catch (Exception e) {
            Log.d(TAG, "updateName: " + "Exception");
        }
    }

    /**
     * Parses the string as a JSON object. Malformed JSON throws JSONException, which is caught and
     * logged, and nothing is registered.
     */
    public void registerSuperProperties(String superProperties) {
        try {
            getSensorsDataAPI().registerSuperProperties(new JSONObject(superProperties));
        } catch (Exception e) {
            Log.d(TAG, "registerSuperProperties: " + "Exception");
        }
    }

    public void clearSuperProperties() {
        getSensorsDataAPI().clearSuperProperties();
    }

    /**
     * 用户登录
     *
     * @param serverId
     * @param roleId
     * @param roleName
     * @param level
     * @param vipLevel
     * @param userId
     */
    public void login(int serverId, int roleId, String roleName, int level, int vipLevel, int userId) {
        if (!mInit) {
            LogUtils.d("init first ...");
            return;
        }

        try {
            // Login id format is appId_100_userId, as Reporter logs Sensors in. For example, appId
            // 1001 and userId 42 give "1001_100_42". Events after this are attributed to that id.
            String id = MetaUtils.appId() + "_" + 100 + "_" + userId;
            getSensorsDataAPI().login(id);

            //track
            Map<String, Object> extension = getPublicProperties();
            JSONObject track_login = new JSONObject(extension);
            track_login.put("role_name", roleName);
            track_login.put("uuid", Q1Utils.uuid());
            track_login.put("imei_idfa", Q1Utils.imeiMD5());
            track_login.put("radid", MetaUtils.radid());
            track_login.put("rsid", MetaUtils.rsid());
            track("login", track_login);


            //profileSet
            JSONObject latest_profile = new JSONObject();
            // These latest_* values overwrite the previous ones on every login. total_login then
            // grows by one per successful call.
            latest_profile.put("latest_role_name", roleName);
            latest_profile.put("latest_level", level);
            latest_profile.put("latest_vip_level", vipLevel);
            latest_profile.put("latest_login_time", TimeUtils.currentTime());
            latest_profile.put("latest_uuid", Q1Utils.uuid());
            latest_profile.put("latest_imei_idfa", Q1Utils.imeiMD5());
            getSensorsDataAPI().profileSet(latest_profile);
            LogUtils.d("profileSet " + latest_profile.toString());
            // Goes straight to the SDK, since mInit was already checked on entry.
            getSensorsDataAPI().profileIncrement("total_login", 1);
        } catch (Exception e) {
            Log.d(TAG, "login: " + "Exception");
        }
    }

    /**
     * 用户升级
     *
     * @param afterLevel 升级后等级
     */
    public void levelUp(int afterLevel) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {

            // Read before anything is sent, so old_level is whatever OnLineRole holds at call
            // time; call this before that stored level is updated.
            int beforeLevel = OnLineRole.level();

            Map<String, Object> extension = getPublicProperties();
            JSONObject properties = new JSONObject(extension);
            properties.put("old_level", beforeLevel);
            properties.put("current_level", afterLevel);
            track("levelup", properties);

            JSONObject latest_profile = new JSONObject();
            latest_profile.put("latest_level", afterLevel);
            // Only latest_level is overwritten; the other latest_* properties set by login keep
            // their values.
            getSensorsDataAPI().profileSet(latest_profile);
            LogUtils.d("profileSet " + latest_profile.toString());
        } catch (Exception e) {
            Log.d(TAG, "levelUp: " + "Exception");
        }
    }

    /**
     * 后台 -> 前台
     */
    public void onStart() {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            JSONObject properties = new JSONObject();
            properties.put("PID", MetaUtils.pid());
            properties.put("imei_idfa", Q1Utils.imeiMD5());
            properties.put("radid", MetaUtils.radid());
            properties.put("rsid", MetaUtils.rsid());
            properties.put("uuid", Q1Utils.uuid());
            // isFirst comes from ReportSpUtils. Only JSONException is caught here, whereas most
            // methods in this class catch Exception.
            properties.put("isFirst", ReportSpUtils.isFirst());
            track("on_start", properties);
        } catch (JSONException e) {
            Log.d(TAG, "onStart: " + "Exception");
        }
    }

    /**
     * 前台 -> 后台
     */
    public void onPause() {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            JSONObject properties = new JSONObject();
            properties.put("PID", MetaUtils.pid());
            properties.put("imei_idfa", Q1Utils.imeiMD5());
            properties.put("radid", MetaUtils.radid());
            properties.put("rsid", MetaUtils.rsid());
            properties.put("uuid", Q1Utils.uuid());
            track("on_pause", properties);
        } catch (Exception e) {
            Log.d(TAG, "onPause: " + "Exception");
        }
    }

    /**
     * 回到前台
     */
    public void onResume() {
        // No mInit check here; the private track call returns early if init has not succeeded.
        try {
            JSONObject properties = new JSONObject();
            properties.put("PID", MetaUtils.pid());
            properties.put("imei_idfa", Q1Utils.imeiMD5());
            properties.put("radid", MetaUtils.radid());
            properties.put("rsid", MetaUtils.rsid());
            properties.put("uuid", Q1Utils.uuid());
            track("on_resume", properties);
        } catch (JSONException e) {
            Log.d(TAG, "onResume: " + "Exception");
        }
    }

    /**
     * 用户VIP等级变化
     *
     * @param afterVipLevel 升级后等级
     */
    public void vipLevelUp(int afterVipLevel) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            // As in levelUp, old_vip_level is read from OnLineRole at call time, so call this
            // before that stored VIP level changes.
            int beforeVipLevel = OnLineRole.vipLevel();

            Map<String, Object> extension = getPublicProperties();
            JSONObject properties = new JSONObject(extension);
            properties.put("old_vip_level", beforeVipLevel);
            properties.put("current_vip_level", afterVipLevel);
            track("vip_levelup", properties);

            JSONObject latest_profile = new JSONObject();
            latest_profile.put("latest_vip_level", afterVipLevel);
            getSensorsDataAPI().profileSet(latest_profile);
        } catch (Exception e) {
            Log.d(TAG, "vipLevelUp: " + "Exception");
        }
    }


    // -------------------------------------------------------------------

    private Map<String, Object> getPublicProperties() {
        Map<String, Object> extension = new HashMap<>();
        extension.remove("report_is_first");
        return extension;
    }

    /**
     * Every event in this class is sent from here. The repeated mInit check also covers public
     * entry points that have none of their own, such as onResume and updateName.
     */
    private void track(String event, JSONObject properties) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            getSensorsDataAPI().track(event, properties);
            Log.d(TAG, "eventName: " + event);
            Log.d(TAG, "properties: " + properties.toString());
        } catch (Exception e) {
            Log.d(TAG, "track:" + event + " " + "Exception");
        }
    }

    /**
     * Takes event properties as a JSON string and merges in the public properties, replacing keys
     * of the same name. The JSONObject overload then sends the result. A malformed string is
     * caught and logged, and no event is sent.
     */
    public void track(String event, String properties) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(properties);

            Map<String, Object> extension = getPublicProperties();
            for (String key : extension.keySet()) {
                jsonObject.put(key, extension.get(key));
            }

            track(event, jsonObject);
        } catch (Exception e) {
            Log.d(TAG, "track:" + event + " " + "Exception");
        }
    }


    /**
     * Parses the string as a JSON object of set-once profile properties. A parse failure prints
     * the stack trace and sets nothing.
     */
    public void profileSetOnce(String property) {
        try {
            getSensorsDataAPI().profileSetOnce(new JSONObject(property));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只能设置一次的用户属性
     *
     * @param key
     * @param value
     */
    public void profileSetOnce(String key, Object value) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            getSensorsDataAPI().profileSetOnce(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String form of profileSet: each key of the parsed JSON object becomes a profile property. A
     * parse failure is printed and nothing is set.
     */
    public void profileSet(String property) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            getSensorsDataAPI().profileSet(new JSONObject(property));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户的一个或多个Profile
     *
     * @param key
     * @param value
     */
    public void profileSet(String key, Object value) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            getSensorsDataAPI().profileSet(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对某个已设置的用户属性进行数值的增加
     *
     * @param property
     * @param value
     */
    public void profileIncrement(String property, long value) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            // Adds value to the numeric profile property with this name, as createRole does for
            // total_pay through updateTotalRevenue.
            getSensorsDataAPI().profileIncrement(property, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加list类型的用户属性
     *
     * @param key
     * @param value
     */
    public void profileAppend(String key, String value) {
        if (!mInit) {
            LogUtils.d("please init first....");
            return;
        }

        try {
            // Adds one string value to a list-type profile property; exceptions are printed and
            // swallowed.
            getSensorsDataAPI().profileAppend(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
