/*
 * Role and custom events are followed from the Unity-facing helper and the Reporter to the fake
 * app-log backend, the ThinkingData stub and Sensors analytics. The @Before step starts the app,
 * drops any cached online role and notes how many backend logs already exist, so roleLogs() only
 * sees logs made by the current test. Reporting is asynchronous, so checks wait through await(),
 * which settles the looper until a condition holds. lastThinking() picks the newest matching
 * record from the stub's shared list.
 */
package com.q1.sdk.abroad.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.backend.AppLogRoutes;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.helper.AppSettings;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.SensorsDataManager;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.report.impl.ApmBcReporter;
import com.q1.sdk.abroad.report.impl.BcReporter;
import com.q1.sdk.abroad.report.impl.ThinkingReporter;
import com.q1.sdk.abroad.report.util.OnLineRole;
import com.q1.sdk.abroad.service.Properties;
import com.q1.sdk.abroad.util.SpUtils;
import com.q1.sdk.abroad.util.TextManager;
import com.q1.sdk.apm.bean.Task;
import com.q1.sdk.apm.task.TaskManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.unity3d.player.Launcher;
import com.unity3d.player.Q1SdkHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * Index into AppLogRoutes.logs() where this test's logs begin; everything before it came from
     * launching or from earlier work.
     */
    private int mLogsBefore;

    @Before
    public void start() throws Exception {
        Launcher.start();
        // Clears the cached role so no server, id or name left from before this test fills in
        // fields of its logs.
        OnLineRole.clean();
        mLogsBefore = AppLogRoutes.logs().size();
    }

    /** The role logs the backend took (so signed right) in this test, once count of them have come. */
    private List<Map<String, String>> roleLogs(int count) throws Exception {
        // The list is rebuilt on every poll because the backend log list keeps growing; only
        // entries with an Action key count. More than count entries may come back, in arrival
        // order.
        List<Map<String, String>> logs = new ArrayList<>();
        await(() -> {
            logs.clear();
            for (Map<String, String> p : AppLogRoutes.logs().subList(mLogsBefore, AppLogRoutes.logs().size())) {
                if (p.containsKey("Action")) {
                    logs.add(p);
                }
            }
            return logs.size() >= count;
        });
        return logs;
    }

    /**
     * A null event matches any event name, which is how user operations are found, since the stub
     * records them with no name. It returns the last match, or null, and callers that chain
     * getJSONObject then fail with a NullPointerException.
     */
    private static JSONObject lastThinking(String type, String event) {
        JSONObject last = null;
        for (JSONObject data : ThinkingAnalyticsSDK.received()) {
            if (type.equals(data.optString("#type")) && (event == null || event.equals(data.optString("#event_name")))) {
                last = data;
            }
        }
        return last;
    }

    /**
     * The condition is checked before each settle, so a condition that is already true costs no
     * settling. After 200 rounds it is asserted once more, so a timeout fails the test instead of
     * hanging it.
     */
    private static void await(Supplier<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.get(); i++) {
            Launcher.settle();
        }
        assertTrue(done.get());
    }

    @Test
    public void roleLoginReachesBackendSignedAndAnalytics() throws Exception {
        Q1SdkHelper.trackRoleLogin(1, "1877737", "100002301", "Hero", 5);
        // The first argument here is 0, yet the upgrade log below must carry ServerID 1, the
        // server from the role login before it.
        Q1SdkHelper.trackLevelUp(0, "1877737", "100002301", "Hero", 6);
        List<Map<String, String>> logs = roleLogs(2);
        assertEquals("login", logs.get(0).get("Action"));
        assertEquals("100002301", logs.get(0).get("ActorID"));
        assertEquals("upgrade", logs.get(1).get("Action"));
        assertEquals("1", logs.get(1).get("ServerID"));
        JSONObject login = lastThinking("track", "login");
        // The ThinkingData account id ends with the role id 100002301, not with the 1877737
        // argument.
        assertEquals("1001_100_100002301", login.getString("#account_id"));
        assertEquals("Hero", login.getJSONObject("properties").getString("role_name"));
        assertEquals(6, lastThinking("track", "levelup").getJSONObject("properties").getInt("current_level"));
    }

    @Test
    public void propertiesAndAnalyticsManagers() throws Exception {
        Q1SdkHelper.trackCreateRole(3, "1877737", "42", "Neo", 2);
        assertEquals("3", Properties.getInstance().getData("serverid"));
        assertEquals("42", Properties.getInstance().getData("actorid"));
        assertEquals("1001", Properties.getInstance().getData("appid"));
        // Only the WIDTHxHEIGHT digit pattern is checked, because the value depends on the
        // emulated screen.
        assertTrue(Properties.getInstance().getData("screenResolution").matches("\\d+x\\d+"));
        // first_role_id must arrive as the number 42, although the role id was passed as the
        // string "42".
        assertEquals(42, lastThinking("user_setOnce", null).getJSONObject("properties").getInt("first_role_id"));

        SensorsDataManager sensors = SensorsDataManager.getInstance();
        sensors.init(RuntimeEnvironment.getApplication());
        // The list is synchronized because the analytics callback and the await check may run on
        // different threads.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, props) -> events.add(name + " " + props));
        sensors.login(3, 42, "Neo", 2, 0, 1877737);
        sensors.levelUp(4);
        await(() -> events.stream().anyMatch(e -> e.startsWith("levelup ")));
        // Unlike ThinkingData, the Sensors distinct id ends with 1877737, the last login argument,
        // not with role id 42.
        assertEquals("1001_100_1877737", SensorsDataAPI.sharedInstance().getDistinctId());
        assertTrue(events.stream().anyMatch(e -> e.startsWith("login ") && e.contains("\"role_name\":\"Neo\"")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("levelup ") && e.contains("\"current_level\":4")));
    }

    @Test
    public void configOnlyInitLogsRolesIntoThinkingAlone() throws Exception {
        assertEquals("", new ThinkingReporter().getDistinctId());
        // Clearing the Reporter's static SDK field makes init take the path that has only an
        // InitConfig to work with. The finally block puts the started SDK back so later tests are
        // not left without it.
        Field sdkField = Reporter.class.getDeclaredField("sReporterSdk");
        sdkField.setAccessible(true);
        Object startedSdk = sdkField.get(null);
        sdkField.set(null, null);
        try {
            InitConfig config = new InitConfig();
            config.appId = "config-only-app";
            config.serverUrl = "https://thinking.example";
            Reporter.getInstance().init(RuntimeEnvironment.getApplication(), config);
            Reporter.getInstance().roleLogin(new EventParams.Builder().roleId("7").gameUserId("42").roleName("Neo").build());
            // The account id ends with roleId 7, not gameUserId 42.
            assertEquals("1001_100_7", lastThinking("track", "login").getString("#account_id"));
        } finally {
            sdkField.set(null, startedSdk);
        }
    }

    @Test
    public void twV3ChannelHandsRoleEventsToTwV3() throws Exception {
        // Re-initialises the running SDK for the TW_V3 channel, so role events are handed to that
        // channel's reporter as well.
        Q1Sdk.sharedInstance().init(Q1Sdk.sharedInstance().getActivity(), new SdkConfig.Builder().channelType(CommConstants.CHANNEL_TW_V3).build());
        Q1SdkHelper.trackLevelUp(2, "1877737", "42", "Neo", 9);
        Q1SdkHelper.trackUserLogin(2, "1877737", "42", "Neo", 9);
        List<String> sent = new ArrayList<>();
        ShadowLog.getLogsForTag("HappyHourSDK").forEach(log -> sent.add(log.msg));
        // Only the level-up reaches this log tag; the user login sent right after it must not. The
        // message shows serverName=null because none was given.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("event_name=game_level_up, serverId=2, serverName=null, roleId=42"));
    }

    @Test
    public void roleIsCachedByCreateAndLoginAndClearedByLogout() throws Exception {
        Reporter.getInstance().trackCreateRole(new EventParams.Builder().serverId(7).roleId("42").roleName("Neo").roleLevel(2).build());
        // Empty params, so ServerID, ActorName and ActorLevel must come from the role cached by
        // trackCreateRole.
        Reporter.getInstance().trackSelectServer(new EventParams.Builder().build());
        Map<String, String> select = roleLogs(2).get(1);
        assertEquals("selectServer", select.get("Action"));
        assertEquals("7", select.get("ServerID"));
        assertEquals("Neo", select.get("ActorName"));
        assertEquals("2", select.get("ActorLevel"));
        Reporter.getInstance().trackLogout();
        // After logout both the online role id and the stored actorid are empty, so the next
        // selectServer falls back to ServerID 0.
        assertEquals("", OnLineRole.id());
        assertEquals("", Properties.getInstance().getData("actorid"));
        Reporter.getInstance().trackSelectServer(new EventParams.Builder().build());
        assertEquals("0", roleLogs(4).get(3).get("ServerID"));
    }

    @Test
    public void coreEventsAreTaggedAndSettingsFetched() throws Exception {
        ReportHelper.track("q1_pay_suc");
        JSONObject pay = lastThinking("track", "q1_pay_suc").getJSONObject("properties");
        // q1_pay_suc is in the core list from the start, so it is tagged eventCore 1 with type
        // pay, while boss_killed is left untagged.
        assertEquals(1, pay.getInt("eventCore"));
        assertEquals("pay", pay.getString("eventType"));
        ReportHelper.track("boss_killed");
        assertFalse(lastThinking("track", "boss_killed").getJSONObject("properties").has("eventCore"));

        // Adds boss_killed to the backend's core list and a text for "en" before fetching
        // settings. The wait below needs both the saved eventCore list and the served text to
        // arrive before the event is tracked again.
        AppLogRoutes.EVENT_CORE.put("boss_killed", "battle");
        AppLogRoutes.TEXTS.get("en").put("report_test_text", "Served text");
        AppSettings.fetch();
        await(() -> SpUtils.getString("eventCore").contains("boss_killed")
                && "Served text".equals(TextManager.getTextByStrName("report_test_text")));
        ReportHelper.track("boss_killed");
        assertEquals("battle", lastThinking("track", "boss_killed").getJSONObject("properties").getString("eventType"));
    }

    @Test
    public void extInfoKeepsOnlyKeyValuePairs() throws Exception {
        SpUtils.putString("q1_checkid", "check-1");
        // From "x=1;k=;a=b=c;sdkver=9" only x=1 survives: k has an empty value and a=b=c has two
        // equals signs. The caller's sdkver is overwritten with the SDK's own value.
        EventParams params = new EventParams.Builder().action("payBegin").roleId("42").extra("x=1;k=;a=b=c;sdkver=9").build();
        new BcReporter().trackUserEvent(params);
        JSONObject ext = new JSONObject(roleLogs(1).get(0).get("ExtInfo"));
        assertEquals("1", ext.getString("x"));
        assertFalse(ext.has("k") || ext.has("a"));
        assertEquals("2.9.10.1", ext.getString("sdkver"));
        // checkid is copied from the stored q1_checkid into the backend log's ExtInfo.
        assertEquals("check-1", ext.getString("checkid"));

        // The APM reporter filters the same pairs but never adds checkid. It finishes through
        // TaskManager, so the newest done task holds the event.
        new ApmBcReporter().trackUserEvent(params);
        await(() -> !TaskManager.getInstance().done().isEmpty());
        List<Task> done = TaskManager.getInstance().done();
        Map<String, Object> apm = done.get(done.size() - 1).taskInfo.event.params;
        JSONObject apmExt = new JSONObject((String) apm.get("ExtInfo"));
        assertEquals("1", apmExt.getString("x"));
        assertFalse(apmExt.has("k") || apmExt.has("a") || apmExt.has("checkid"));
    }
}
