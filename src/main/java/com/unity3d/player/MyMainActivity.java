/*
 * Runs the game's main activity and connects it to the SDK through Q1SdkHelper. onCreate
 * initializes the helper with mCallback, and the lifecycle, permission and activity-result
 * overrides forward each event to it after calling super. mCallback turns login, binding and
 * payment results into named CallUnityBack messages, deriving a pay-state string from the user's
 * type list. The public methods give the game binding, tracking and payment calls, plus daily or
 * one-shot local notification alarms that broadcast to MyReceiver and are keyed by the caller's
 * id.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.q1.sdk.Q1SdkOpenApi;
import com.q1.sdk.abroad.callback.Callback;
import com.q1.sdk.abroad.callback.DefaultCallbackImpl;
import com.q1.sdk.abroad.callback.PermissionCallback;
import com.q1.sdk.abroad.callback.SessionCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.BindingResult;
import com.q1.sdk.abroad.entity.LoginResult;
import com.q1.sdk.abroad.entity.PaymentResult;
import com.q1.sdk.abroad.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMainActivity extends UnityPlayerActivity {
    public static final String TAG = "MyMainActivity:";

    private int serverId = 1;
    private String roleId = "100002301";
    private String userId = "1877737";
    private String roleName = "村长";
    private int roleLevel = 1;
    private String currencyType = "USD";
    private String money = "1.99";

    /**
     * Despite its name, this only writes the message to the debug log.
     */
    private void showToast(String msg) {
        Log.d(TAG, msg);
    }

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        hideNavigationBar();
        // mCallback is a field initializer, so it already exists here, and the helper receives it
        // before installApp runs.
        Q1SdkHelper.init(this, mCallback);

        Q1SdkHelper.installApp("YOUR_APP_TOKEN");
    }

    /**
     * 指定绑定类型
     */
    public void binding(int type) {
        // Passes the binding type through unchanged; the outcome arrives later in
        // onBindingCallback.
        Q1SdkHelper.binding(type);
    }

    /**
     * 记录adtrack数据
     */
    public void trackUpdateBegin(int amount) {
        Q1SdkHelper.trackUpdateBegin();
    }

    public void trackUpdateEnd(int amount) {
        Q1SdkHelper.trackUpdateEnd();
    }

    /**
     * 上传adTracker数据
     */
    private void adPayment() {
        // Reports a payment event, then always follows with the level-up event from adEvent.
        Q1SdkHelper.adPayment("YOUR_EVENT_TOKEN", 0.0, "USD", "");

        adEvent();
    }

    /**
     * 上传adTracker事件
     */
    private void adEvent() {
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("level","10");
        paramsMap.put("roleId","1234");
        Q1SdkHelper.adEvent("adjustEventToken","levelUp",paramsMap);
    }

    /**
     * 带自定义提示语的权限配置
     */
    private void requestPermissions() {
        // The first argument is the custom prompt text; each of the three callback outcomes only
        // logs the permission list it receives.
        Q1SdkHelper.requestPermissions(
            "需要存储卡权限",
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override public void onPermissionsGranted(List<String> list) {
                    Log.d(TAG, "onPermissionsGranted() called with: list = [" + list + "]");
                }

                @Override public void onPermissionsDenied(List<String> list) {
                    Log.d(TAG, "onPermissionsDenied() called with: list = [" + list + "]");
                }

                @Override public void onPermissionsPermanentlyDenied(List<String> list) {
                    Log.d(TAG, "onPermissionsPermanentlyDenied() called with: list = [" + list + "]");
                }
            });
    }

    public void Pay() {

        String orderItem = "1*100*1*dlb*com.q1.sample.18";
        try {
            // URLEncoder leaves '*' and '.' unchanged, so this order item encodes to itself.
            orderItem = URLEncoder.encode(orderItem, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // The pay type is set on the shared SDK instance before pay is called, so this order goes
        // through the Google pay type.
        Q1Sdk.sharedInstance().setPayType(CommConstants.PAY_TYPE_GOOGLE);


        Q1SdkHelper.pay(orderItem, "1001", "637348140448148306",
            "741344053143483a94590062db9c0a61", "1", "USD","1000001",1);
    }

    /**
     * Receives SDK results and reports them to the game; login and binding use the same pay-state
     * rule.
     */
    private Callback mCallback = new DefaultCallbackImpl() {
        final String USER_TYPE_LIST = "usertypelist";

        /**
         * 绑定回调
         */
        @Override public void onBindingCallback(BindingResult bindingResult) {
            int bindingState = bindingResult.getResult();

            Log.d(TAG, "onBindingCallback() called with: bindingResult = [" + bindingResult + "]");
            if (bindingState == CommConstants.CODE_SUCCESS) {
                showToast("绑定成功");
                final String[] usertypelist = getUserTypeListByInfo(bindingResult.getUserInfo());
                String paystate = "0";
                // The pay state starts at "0" and each "1" or "2" in the list overwrites it, so
                // the last one wins: ["2","1"] gives "1", ["1","2"] gives "2" and ["9"] gives "0".
                for (String userType : usertypelist) {
                    if ("1".equals(userType)) {
                        paystate = "1";
                    } else if ("2".equals(userType)) {
                        paystate = "2";
                    }
                }

                Q1SdkHelper.CallUnityBack("BindSucceed", paystate);
                // Fetches the latest session after a successful binding; both outcomes are only
                // logged.
                Q1SdkHelper.getLatestSession(new SessionCallback() {
                    @Override public void success(String session) {
                        Log.d(TAG, "onBindingCallback=getLatestSession:");
                    }

                    @Override public void failure(int code, String message) {
                        Log.d(TAG, "onBindingCallback getLatestSession: failure" + message);
                    }
                });
            } else {
                showToast("绑定失败");
                // The failing result code goes to the game as a decimal string, so -1 becomes
                // "-1".
                Q1SdkHelper.CallUnityBack("BindFail", "" + bindingState);
            }
        }

        /**
         * 登录回调
         */
        @Override public void onLoginCallback(LoginResult loginResult) {
            int loginState = loginResult.getResult();

            if (loginState == CommConstants.CODE_SUCCESS) {
                UserInfo userInfo = loginResult.getUserInfo();
                final String[] usertypelist = getUserTypeList(loginResult);
                String paystate = "0";
                // Same rule as binding: the last "1" or "2" sets the pay state, "9" and "8" leave
                // it unchanged, and an empty list, or [""] from an empty type string, gives "0".
                for (String userType : usertypelist) {
                    if ("1".equals(userType)) {
                        paystate = "1";
                    } else if ("2".equals(userType)) {
                        paystate = "2";
                    } else if ("9".equals(userType)) {
                    } else if ("8".equals(userType)) {
                    }
                }
                String userId = userInfo.getUserId();
                String qExtra = userInfo.getExtra();
                String token = userInfo.getSession();
                showToast("Login=====" + token);
                // The game receives the user id, session token and pay state, in that order.
                Q1SdkHelper.CallUnityBack("LoginSucceed", userId, token, paystate);

                String email = "";
                // A bad or missing extra, or an absent email key, throws here and is swallowed,
                // leaving email empty.
                try { // email
                    JSONObject jsonObject = new JSONObject(qExtra);
                    email = jsonObject.getString("email");
                } catch (Exception e) {
                }
            } else {
                // Both the failure code and the SDK's message are passed on.
                Q1SdkHelper.CallUnityBack("LoginFail", "" + loginState, loginResult.getMessage());
            }
        }

        // Extracts the type list from the login's user info; the parsing matches
        // getUserTypeListByInfo.
        private String[] getUserTypeList(LoginResult loginResult) {
            UserInfo userInfo = loginResult.getUserInfo();
            String info = userInfo.getOpenInfo();
            String[] userTypeList = new String[0];
            try {
                JSONObject jsonObject = new JSONObject(info);
                // openInfo is JSON whose "usertypelist" is comma-separated; for example, "1,9"
                // becomes ["1","9"]. On a JSON error, the list is empty.
                String typeList = jsonObject.getString(USER_TYPE_LIST);
                userTypeList = typeList.split(",");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userTypeList;
        }

        // Used by the binding path, which has a UserInfo rather than a LoginResult; returns an
        // empty array on a JSON error.
        private String[] getUserTypeListByInfo(UserInfo userInfo) {
            String info = userInfo.getOpenInfo();
            String[] userTypeList = new String[0];
            try {
                JSONObject jsonObject = new JSONObject(info);
                String typeList = jsonObject.getString(USER_TYPE_LIST);
                userTypeList = typeList.split(",");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userTypeList;
        }

        /**
         * 支付回调
         */
        @Override public void onPaymentCallback(PaymentResult paymentResult) {
            int paymentState = paymentResult.getResult();
            // Success reports "0"; the Google pay inner error opens a permission page without
            // sending any message to the game; any other code is sent as PayFail with the code as
            // a string.
            if (paymentState == CommConstants.CODE_SUCCESS) {
                Q1SdkHelper.CallUnityBack("PaySucceed", "0");
            } else if (paymentState == CommConstants.CODE_GOOGLE_PAY_INNER_ERROR) {
                Q1SdkOpenApi.openGooglePermissionPage();
            } else {
                String msg = paymentResult.getMessage();
                Q1SdkHelper.CallUnityBack("PayFail", "" + paymentState);
            }
        }
    };

    /**
     * 以下生命周期转发给SDK
     */
    @Override protected void onStart() {
        // Each lifecycle override calls super first, then the matching helper method.
        super.onStart();
        Q1SdkHelper.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        Q1SdkHelper.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        Q1SdkHelper.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
        Q1SdkHelper.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        Q1SdkHelper.onDestroy();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to the helper with their arguments unchanged.
        Q1SdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed to the helper with their arguments unchanged.
        Q1SdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags on every focus change, so the bars hide again after the
        // window regains focus.
        hideNavigationBar();
    }

    public void hideNavigationBar() {
        // Hides the status and navigation bars and lays content out behind them; IMMERSIVE_STICKY
        // lets a swipe show them briefly before they hide again.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    //设置重复提醒，每天的几点几分
    public void AddRepeatPushTimer(int id, String title, String subtitle, int hour, int mins) {
        // Schedules a daily alarm at local hour:mins that broadcasts to MyReceiver with id, title
        // and text as extras. The first trigger is now plus getMillisUntilNext, e.g. a call at
        // 23:00 for 7:15 first fires 8 h 15 min later, then every INTERVAL_DAY. Using id as the
        // request code with FLAG_UPDATE_CURRENT makes a second call with the same id update the
        // existing PendingIntent's extras and replace its alarm.
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(this, MyReceiver.class);
        mIntent.putExtra("NOTIFIID", id);
        mIntent.putExtra("NOTIFITITLE", title);
        mIntent.putExtra("NOTIFITEXT", subtitle);

        // 间隔时间，使用Alarm开启要广播的Intent
        SystemClock.elapsedRealtime();
        Long nextTime = getMillisUntilNext(hour, mins);

        PendingIntent pi = PendingIntent.getBroadcast(this, id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //每天重复一次
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + nextTime,
            AlarmManager.INTERVAL_DAY, pi);
    }

    //设置一次性提醒，秒为单位
    public void AddOncePushTimer(int id, String title, String subtitle, long delaySecond) {
        // One-shot alarm after delaySecond seconds, multiplied as a long, so 3600 becomes
        // 3,600,000 ms; a call with an id already in use replaces that id's earlier alarm.
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(this, MyReceiver.class);
        mIntent.putExtra("NOTIFIID", id);
        mIntent.putExtra("NOTIFITITLE", title);
        mIntent.putExtra("NOTIFITEXT", subtitle);

        PendingIntent pi = PendingIntent.getBroadcast(this, id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySecond * 1000, pi);
    }

    public void RemovePushTimer(int id) {
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(this, MyReceiver.class);
        // Extras are not part of PendingIntent matching, so this extra-less Intent with the same
        // target class and request code matches the alarm made by either Add method for this id
        // and cancels it.
        PendingIntent pi = PendingIntent.getBroadcast(this, id, mIntent, PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(pi);
    }

    public void RemoveNotifiID(int id) {
        // Removes a posted notification with this id; RemoveAllNotifiID removes every notification
        // this app has posted.
        NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(id);
    }

    public void RemoveAllNotifiID() {
        NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }

    /**
     * Returns the milliseconds until the next local hour:mins. For example, at 21:30
     * with 8:00 requested, today's 8:00 has passed, so a day is added, giving 10.5 h = 37,800,000
     * ms.
     */
    private Long getMillisUntilNext(int hour, int mins) {
        Long dateLong = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        // The calendar starts at now in the default time zone, and the hour and minute are then
        // overwritten on today's date.
        calendar.setTimeInMillis(System.currentTimeMillis());

        //设置提醒的时间
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, mins);

        // Zeroing seconds and milliseconds makes the target the exact start of the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Long dateHourMinute = calendar.getTimeInMillis();

        //如果比当前时间早，则直接推（推到第2天）
        if (dateLong > dateHourMinute) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            dateHourMinute = calendar.getTimeInMillis();
        }

        return dateHourMinute - dateLong;
    }

    public void ShareImg() {
    }
}
