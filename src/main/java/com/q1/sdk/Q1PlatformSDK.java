/*
 * Wires the game's activity lifecycle into the SDK's singletons. onCreate hands the activity and
 * config to Q1Sdk, reads meta-data, starts reporting, registers the pay and login managers chosen
 * by the channel type, and starts Advertiser last. The other lifecycle methods look those managers
 * up by name in Q1Sdk and forward only to ones that are of the expected class, so each channel
 * receives only the callbacks of its own managers. They need onCreate to have run first and return
 * with a warning otherwise. The track* methods pass straight to Reporter without that check.
 */
package com.q1.sdk;

import android.app.Activity;
import android.content.Intent;

import com.q1.sdk.abroad.callback.PermissionCallback;
import com.q1.sdk.abroad.constants.ActionConstants;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.core.Q1Sdk;
import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.helper.AppSettings;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.PermissionHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.manager.Resultable;
import com.q1.sdk.abroad.manager.impl.AmazonLoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.FacebookLoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.GoogleLoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.HuaweiLoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.ShenHunLoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.SnLoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.ThinkingReportManager;
import com.q1.sdk.abroad.manager.impl.TwLoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.TwV3LoginManagerImpl;
import com.q1.sdk.abroad.manager.impl.TwV3PayManagerImpl;
import com.q1.sdk.abroad.manager.impl.TwitterLoginManagerImpl;
import com.q1.sdk.abroad.pay.common.interf.IPay;
import com.q1.sdk.abroad.pay.google.GooglePay;
import com.q1.sdk.abroad.report.Reporter;
import com.q1.sdk.abroad.report.entity.EventParams;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.MetaUtils;

import java.util.concurrent.Callable;

/**
 * The game's entry to the SDK: init, lifecycle forwarding and game event tracking.
 */
public class Q1PlatformSDK {

    /**
     * Keeps the activity and config, reads the meta-data, starts the reporters, registers the
     * managers (analytics, Google Pay, the channel's login and pay managers) and the ad client.
     */
    public static void onCreate(Activity activity, SdkConfig config) {
        Q1Sdk sdk = Q1Sdk.sharedInstance();
        // Must come first: the rest of onCreate and every later call read the config back from
        // Q1Sdk, for example registerManager through getConfig.
        sdk.init(activity, config);
        LogUtils.setLogcat(config.isLogcat());
        // MetaUtils is filled before any meta-data read, such as the analytics ids below and the
        // Adjust token in Advertiser.init.
        MetaUtils.init(activity);
        sdk.initConfiguration();

        sdk.registerManager(ThinkingReportManager.TAG, new ThinkingReportManager());
        ReportHelper.init(MetaUtils.thinkingAppId(), MetaUtils.thinkingServerUrl());
        // A Reporter failure is caught and reported as INIT_REPORTER_FAIL, so it does not stop the
        // pay, login and ad setup below. Catching Throwable also covers errors such as missing
        // classes.
        try {
            Reporter.getInstance().init(activity.getApplicationContext());
            Reporter.getInstance().openSdk();
            Reporter.getInstance().onCreate();
            ReportHelper.track(ActionConstants.INIT_REPORTER_SUC);
        } catch (Throwable e) {
            LogUtils.e("Reporter init error: " + e);
            ReportHelper.track(ActionConstants.INIT_REPORTER_FAIL, ParamsHelper.createParams("msg", e.toString()));
        }
        // 拉取应用配置和多语言文案
        AppSettings.fetch();

        // GooglePay is registered on every channel, before its own init, under the GOOGLE_PAY name
        // that onResume and onPause look up.
        GooglePay googlePay = new GooglePay(activity);
        sdk.registerManager(CommConstants.GOOGLE_PAY, googlePay);
        googlePay.init();

        int channelType = config.getChannelType();
        // Only the default channel gets the set of platform login managers. Each other channel
        // gets its own login manager, and TW V3 also gets a pay manager. An unknown type registers
        // none, so on it every platform login except guest fails in Q1SdkOpenApi for lack of a
        // manager.
        switch (channelType) {
            case CommConstants.CHANNEL_DEFAULT:
                registerManager(CommConstants.GOOGLE_LOGIN_MANAGER, GoogleLoginManagerImpl::new);
                registerManager(CommConstants.FB_LOGIN_MANAGER, FacebookLoginManagerImpl::new);
                registerManager(CommConstants.HW_LOGIN_MANAGER, HuaweiLoginManagerImpl::new);
                registerManager(CommConstants.AM_LOGIN_MANAGER, AmazonLoginManagerImpl::new);
                registerManager(CommConstants.Twitter_LOGIN_MANAGER, TwitterLoginManagerImpl::new);
                break;
            case CommConstants.CHANNEL_SN:
                registerManager(CommConstants.SN_LOGIN_MANAGER, SnLoginManagerImpl::new);
                break;
            case CommConstants.CHANNEL_TW:
                registerManager(CommConstants.TW_LOGIN_MANAGER, TwLoginManagerImpl::new);
                break;
            case CommConstants.CHANNEL_SH:
                registerManager(CommConstants.SH_LOGIN_MANAGER, ShenHunLoginManagerImpl::new);
                break;
            case CommConstants.CHANNEL_TW_V3:
                registerManager(CommConstants.TW_V3_LOGIN_MANAGER, TwV3LoginManagerImpl::new);
                registerManager(CommConstants.TW_V3_PAY_MANAGER, TwV3PayManagerImpl::new);
                break;
            default:
                LogUtils.w("no channel managers for channel type " + channelType);
                ReportHelper.track(ActionConstants.INIT_CHANNEL_WITHOUT, ParamsHelper.createParams("channelType", channelType));
                break;
        }

        // Runs even when Reporter failed; Advertiser checks for Adjust itself.
        Advertiser.getInstance().init(activity);
    }

    /**
     * Builds and registers one login or pay manager; the channel init event tells how it went.
     */
    private static void registerManager(String name, Callable<Object> factory) {
        // On the default channel results go out as INIT_LOGIN_* events, on other channels as
        // INIT_CHANNEL_*. For example, CHANNEL_TW_V3 registering its pay manager reports
        // INIT_CHANNEL_SUC with manager TW_V3_PAY_MANAGER.
        boolean channel = Q1Sdk.sharedInstance().getConfig().getChannelType() != CommConstants.CHANNEL_DEFAULT;
        try {
            // The factory defers construction into this try. A constructor that throws is logged
            // and reported, leaves that name unregistered, and does not stop the remaining
            // managers.
            Q1Sdk.sharedInstance().registerManager(name, factory.call());
            ReportHelper.track(channel ? ActionConstants.INIT_CHANNEL_SUC : ActionConstants.INIT_LOGIN_SUC,
                    ParamsHelper.createParams("manager", name));
        } catch (Throwable e) {
            LogUtils.e("init " + name + " error: " + e);
            ReportHelper.track(channel ? ActionConstants.INIT_CHANNEL_FAIL : ActionConstants.INIT_LOGIN_FAIL,
                    ParamsHelper.createParams().put("manager", name).put("msg", e.toString()).build());
        }
    }

    /**
     * Treats a null config in Q1Sdk as onCreate not having run; callers then return without
     * forwarding anything.
     */
    private static boolean notInit() {
        if (Q1Sdk.sharedInstance().getConfig() == null) {
            LogUtils.w("Q1PlatformSDK.onCreate has not run");
            return true;
        }
        return false;
    }

    private static Object manager(String name) {
        return Q1Sdk.sharedInstance().getManager(name);
    }

    public static void onStart() {
        if (notInit()) {
            return;
        }
        Reporter.getInstance().onStart();
    }

    public static void onResume() {
        if (notInit()) {
            return;
        }
        // Channel managers that take an activity get the one kept in Q1Sdk, not whatever activity
        // is current.
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        Reporter.getInstance().onResume();
        // Each lookup is guarded by instanceof, which is false for a missing or differently typed
        // manager, so only the current channel's managers are resumed.
        Object googlePay = manager(CommConstants.GOOGLE_PAY);
        if (googlePay instanceof GooglePay) {
            ((GooglePay) googlePay).onResume();
        }
        Object manager = manager(CommConstants.SN_LOGIN_MANAGER);
        if (manager instanceof SnLoginManagerImpl) {
            ((SnLoginManagerImpl) manager).onResume(activity);
        }
        manager = manager(CommConstants.TW_LOGIN_MANAGER);
        if (manager instanceof TwLoginManagerImpl) {
            ((TwLoginManagerImpl) manager).onResume(activity);
        }
        manager = manager(CommConstants.SH_LOGIN_MANAGER);
        if (manager instanceof ShenHunLoginManagerImpl) {
            ((ShenHunLoginManagerImpl) manager).onResume();
        }
        manager = manager(CommConstants.TW_V3_LOGIN_MANAGER);
        if (manager instanceof TwV3LoginManagerImpl) {
            ((TwV3LoginManagerImpl) manager).onResume(activity);
        }
        // Advertiser ignores this until Adjust has started.
        Advertiser.getInstance().onResume();
    }

    public static void onPause() {
        if (notInit()) {
            return;
        }
        // Mirrors onResume in the same order, so every manager resumed there is paused here.
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        Reporter.getInstance().onPause();
        Object googlePay = manager(CommConstants.GOOGLE_PAY);
        if (googlePay instanceof GooglePay) {
            ((GooglePay) googlePay).onPause();
        }
        Object manager = manager(CommConstants.SN_LOGIN_MANAGER);
        if (manager instanceof SnLoginManagerImpl) {
            ((SnLoginManagerImpl) manager).onPause(activity);
        }
        manager = manager(CommConstants.TW_LOGIN_MANAGER);
        if (manager instanceof TwLoginManagerImpl) {
            ((TwLoginManagerImpl) manager).onPause(activity);
        }
        manager = manager(CommConstants.SH_LOGIN_MANAGER);
        if (manager instanceof ShenHunLoginManagerImpl) {
            ((ShenHunLoginManagerImpl) manager).onPause();
        }
        manager = manager(CommConstants.TW_V3_LOGIN_MANAGER);
        if (manager instanceof TwV3LoginManagerImpl) {
            ((TwV3LoginManagerImpl) manager).onPause(activity);
        }
        Advertiser.getInstance().onPause();
    }

    public static void onStop() {
        if (notInit()) {
            return;
        }
        Reporter.getInstance().onStop();
    }

    public static void onDestroy() {
        if (notInit()) {
            return;
        }
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        // Only Reporter and the TW and TW V3 login managers are told of destroy; no other manager
        // is.
        Reporter.getInstance().onDestroy();
        Object manager = manager(CommConstants.TW_LOGIN_MANAGER);
        if (manager instanceof TwLoginManagerImpl) {
            ((TwLoginManagerImpl) manager).onDestroy(activity);
        }
        manager = manager(CommConstants.TW_V3_LOGIN_MANAGER);
        if (manager instanceof TwV3LoginManagerImpl) {
            ((TwV3LoginManagerImpl) manager).onDestroy(activity);
        }
    }

    /**
     * Hands the result to every registered login and pay manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (notInit()) {
            return;
        }
        // Every registered manager is offered the result. One that is both Resultable and IPay
        // receives it only once, through Resultable; one that is neither is skipped.
        for (Object manager : Q1Sdk.sharedInstance().getManagers()) {
            if (manager instanceof Resultable) {
                ((Resultable) manager).onActivityResult(requestCode, resultCode, data);
            } else if (manager instanceof IPay) {
                ((IPay) manager).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (notInit()) {
            return;
        }
        // PermissionHelper handles results of requestPermissions first; the TW and TW V3 login
        // managers then receive the same results.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Object manager = manager(CommConstants.TW_LOGIN_MANAGER);
        if (manager instanceof TwLoginManagerImpl) {
            ((TwLoginManagerImpl) manager).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        manager = manager(CommConstants.TW_V3_LOGIN_MANAGER);
        if (manager instanceof TwV3LoginManagerImpl) {
            ((TwV3LoginManagerImpl) manager).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void requestPermissions(String tip, String[] permissions, PermissionCallback callback) {
        // Not guarded by notInit, unlike the lifecycle methods.
        PermissionHelper.request(tip, permissions, callback);
    }

    public static void trackUpdateBegin(String extra) {
        // These track* methods skip the notInit check and call Reporter directly.
        Reporter.getInstance().trackUpdateBegin(extra);
    }

    public static void trackUpdateEnd(String extra) {
        Reporter.getInstance().trackUpdateEnd(extra);
    }

    public static void trackUpdateError(String extra) {
        Reporter.getInstance().trackUpdateError(extra);
    }

    public static void trackUserLogin(EventParams eventParams) {
        Reporter.getInstance().trackUserLogin(eventParams);
    }

    public static void trackUserLoginError(EventParams eventParams) {
        Reporter.getInstance().trackUserLoginError(eventParams);
    }

    public static void trackSelectServer(EventParams eventParams) {
        Reporter.getInstance().trackSelectServer(eventParams);
    }

    public static void trackCreateRole(EventParams eventParams) {
        // Two Reporter calls with the same params: the tracked event and a separate createRole.
        // trackRoleLogin and trackLevelUp follow the same pattern, the latter passing only the
        // role level.
        Reporter.getInstance().trackCreateRole(eventParams);
        Reporter.getInstance().createRole(eventParams);
    }

    public static void trackRoleLogin(EventParams eventParams) {
        Reporter.getInstance().trackRoleLogin(eventParams);
        Reporter.getInstance().roleLogin(eventParams);
    }

    public static void trackLevelUp(EventParams eventParams) {
        Reporter.getInstance().trackLevelUp(eventParams);
        Reporter.getInstance().levelUp(eventParams.getRoleLevel());
    }
}
