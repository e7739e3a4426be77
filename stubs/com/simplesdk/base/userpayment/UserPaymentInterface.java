package com.simplesdk.base.userpayment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SimpleSDK user service (not served here): answers on the main looper. One game
 * account per install, made at the first login and kept; each login way used is linked to it; a
 * login gives a new session token, logout forgets it.
 */
public class UserPaymentInterface {
    private static final String TAG = "SimpleSDK";
    private static long sNextAccountId = 2000001L;
    private static long sAccountId;
    private static final Set<LOGIN_TYPE> sLinked = EnumSet.noneOf(LOGIN_TYPE.class);
    private volatile boolean mInit;
    private String mSession;

    /** Called by SimpleNativeAndroidSDK.sdkInit. */
    public void init() {
        mInit = true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loginWithTypeAsync(LOGIN_TYPE type, SDKCallback<LoginResult> callback) {
        post(() -> {
            if (!mInit) {
                callback.fail(new State(-1, "SimpleSDK not initialised"));
                return;
            }
            if (sAccountId == 0) {
                sAccountId = sNextAccountId++;
                sLinked.add(LOGIN_TYPE.DEVICE);
            }
            sLinked.add(type);
            mSession = UUID.randomUUID().toString().replace("-", "");
            callback.success(new LoginResult(sAccountId, mSession));
        });
    }

    public void getUserInfoAsync(SDKCallback<UserInfoResult> callback) {
        post(() -> {
            if (mSession == null) {
                callback.fail(new State(-2, "not logged in"));
                return;
            }
            List<PlatformAccountInfo> info = new ArrayList<>();
            for (LOGIN_TYPE type : LOGIN_TYPE.values()) {
                info.add(new PlatformAccountInfo(type.name(), sLinked.contains(type)));
            }
            callback.success(new UserInfoResult(info));
        });
    }

    public void logout() {
        mSession = null;
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }
}
