/*
 * Holds the process-wide SDK state as a lazily created singleton. init stores the activity, its
 * application and the SdkConfig, and copies the login and pay types so the setters can change them
 * later without touching the config. The Configuration is built on first demand. Managers are kept
 * in a map keyed by name, which other parts of the SDK look up.
 */
package com.q1.sdk.abroad.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.q1.sdk.abroad.entity.SdkConfig;
import com.q1.sdk.abroad.util.MetaUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK state: the game activity, application, config, Configuration and the managers registered by
 * name.
 */
public class Q1Sdk {
    private static final String KEY_USE_APM = "Q1_USE_APM";
    /**
     * Volatile so that the double-checked locking in sharedInstance never hands out a half-built
     * instance.
     */
    private static volatile Q1Sdk sInstance;

    /**
     * Concurrent, so managers can be registered and read from different threads; null names and
     * values are refused before put, which ConcurrentHashMap would reject anyway.
     */
    private final Map<String, Object> mManagers = new ConcurrentHashMap<>();
    private Activity mActivity;
    private Application mApplication;
    private SdkConfig mConfig;
    private Configuration mConfiguration;
    private boolean mRoleLogin;
    private int mLoginType;
    private int mPayType;

    private Q1Sdk() {
    }

    public static Q1Sdk sharedInstance() {
        if (sInstance == null) {
            synchronized (Q1Sdk.class) {
                if (sInstance == null) {
                    sInstance = new Q1Sdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the activity, its application and the config; login and pay types start from the config.
     */
    public void init(Activity activity, SdkConfig config) {
        // activity must not be null, since getApplication is called on it; a second call replaces
        // the activity, the config and both types.
        mActivity = activity;
        mApplication = activity.getApplication();
        mConfig = config;
        mLoginType = config.getLoginType();
        mPayType = config.getPayType();
    }

    /**
     * Builds the Configuration from the meta-data and device ids; MetaUtils must be initialized.
     */
    public Configuration initConfiguration() {
        mConfiguration = new Configuration.Factory().factory();
        return mConfiguration;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * The application context, or the activity before an application is known.
     */
    public Context getContext() {
        return mApplication != null ? mApplication : mActivity;
    }

    public SdkConfig getConfig() {
        return mConfig;
    }

    public Configuration getConfiguration() {
        // Built lazily, and only when a context exists; before init this returns null instead of
        // building.
        if (mConfiguration == null && getContext() != null) {
            initConfiguration();
        }
        return mConfiguration;
    }

    /**
     * The config's environment; without a config 0 in debug mode, otherwise 4.
     */
    public int getEnvironment() {
        // A config always wins, even when its environment is 0; the meta-data debug flag is read
        // only when there is no config.
        return mConfig != null ? mConfig.getEnvironment() : MetaUtils.isDebugMode() ? 0 : 4;
    }

    public void registerManager(String name, Object manager) {
        if (name != null && manager != null) {
            mManagers.put(name, manager);
        }
    }

    public Object getManager(String name) {
        return name == null ? null : mManagers.get(name);
    }

    public Collection<Object> getManagers() {
        // A live view of the map, so managers registered later also appear in it.
        return mManagers.values();
    }

    public boolean isDebug() {
        return MetaUtils.isDebugMode();
    }

    /**
     * APM reporting is off unless the meta-data "Q1_USE_APM" is true.
     */
    public boolean isUsingApm() {
        return MetaUtils.getBoolean(KEY_USE_APM, false);
    }

    public void setRoleLogin(boolean roleLogin) {
        mRoleLogin = roleLogin;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPayType(int payType) {
        mPayType = payType;
    }
}
