package com.tanwan.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tanwan.mobile.haiwai.TwCallBack;
import com.tanwan.mobile.net.status.TwUserInfo;
import com.tanwan.mobile.utils.RechargeType;
import com.tanwan.mobile.utils.UtilCom;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Tanwan overseas SDK entry point (not served here): init reports success;
 * sign-in answers on the main looper with the account it makes and keeps for this install, per
 * way in (guest, Google, Facebook), with a new token each time; binding links the signed-in
 * account to Google/Facebook; sign-out forgets the session, switch account the account too.
 */
public class TwPlatform {
    private static final String TAG = "TanwanSDK";
    private static final TwPlatform INSTANCE = new TwPlatform();
    private static int sNextUid = 3000001;
    /** way in ("guest", "google", "facebook") -> uid, and uid -> the ways bound to it. */
    private static final Map<String, String> sAccounts = new HashMap<>();
    private static final Map<String, Set<String>> sBindings = new HashMap<>();
    private static String sWay = "guest";

    public boolean isAPPinit = false;
    private TwCallBack.TwCallBackListener mListener;
    private TwUserInfo mUser;
    private boolean mFacebookReady;

    public static TwPlatform getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void log(String msg) {
        if (UtilCom.isDebug()) Log.d(TAG, msg);
    }

    public void twInitFacebook(Activity activity) {
        mFacebookReady = true;
    }

    public void twInitSDK(Activity activity, TwCallBack.TwCallBackListener listener) {
        mListener = listener;
        isAPPinit = true;
        log("init, recharge type " + RechargeType.getType());
        post(() -> mListener.onInitResult(true));
    }

    public void gameLogin(Activity activity) {
        if (!isAPPinit) {
            Log.e(TAG, "gameLogin before twInitSDK");
            return;
        }
        post(() -> {
            String uid = sAccounts.get(sWay);
            if (uid == null) {
                uid = String.valueOf(sNextUid++);
                sAccounts.put(sWay, uid);
                sBindings.put(uid, new HashSet<>());
            }
            mUser = new TwUserInfo(uid, UUID.randomUUID().toString().replace("-", ""), sBindings.get(uid).isEmpty() ? "0" : "1");
            log("login " + sWay + " uid=" + uid);
            mListener.onLoginResult(mUser);
        });
    }

    /** The login chooser: signs in the way used last (guest at first). */
    public void chooselogin(Activity activity, boolean showClose) {
        gameLogin(activity);
    }

    public void twLogout(Activity activity) {
        mUser = null;
        if (mListener != null) post(() -> mListener.onLogoutResult());
    }

    /** Signs out and forgets the account; the game's onSwitchAccount opens the chooser for a new one. */
    public void switchAccount(Activity activity) {
        sAccounts.remove(sWay);
        twLogout(activity);
        if (mListener != null) post(() -> mListener.onSwitchAccount());
    }

    private void switchTo(Activity activity, String way) {
        if (way.equals("facebook") && !mFacebookReady) {
            Log.e(TAG, "facebook not initialised");
            return;
        }
        sWay = way;
        twLogout(activity);
        gameLogin(activity);
    }

    public void switchGoogleAccount(Activity activity) {
        switchTo(activity, "google");
    }

    public void switchFacebookAccount(Activity activity) {
        switchTo(activity, "facebook");
    }

    public void switchTouristsAccount(Activity activity) {
        switchTo(activity, "guest");
    }

    private void bind(String way) {
        if (mUser == null || sAccounts.containsKey(way) || (way.equals("facebook") && !mFacebookReady)) {
            post(() -> mListener.onBindResult("0"));
            return;
        }
        sAccounts.put(way, mUser.getUid());
        sBindings.get(mUser.getUid()).add(way);
        mUser = new TwUserInfo(mUser.getUid(), mUser.getToken(), "1");
        post(() -> {
            mListener.onAccountUpgrade(mUser);
            mListener.onBindResult("1");
        });
    }

    public void bindGoogle(Activity activity) {
        bind("google");
    }

    public void bindFaceBook(Activity activity) {
        bind("facebook");
    }

    /** Unlinks Google and Facebook from the signed-in account; it stays a guest account. */
    public void unBind(Activity activity) {
        if (mUser == null) return;
        for (String way : sBindings.get(mUser.getUid())) sAccounts.remove(way);
        sBindings.get(mUser.getUid()).clear();
        log("unbind uid=" + mUser.getUid());
    }

    public void showUserCenter(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("User center")
                .setMessage(mUser == null ? "Not signed in" : "uid: " + mUser.getUid() + ", bound: " + sBindings.get(mUser.getUid()))
                .setPositiveButton("Switch account", (d, w) -> switchAccount(activity))
                .setNegativeButton("Close", null).show();
    }

    public void showCustomerService(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Customer service")
                .setMessage(mUser == null ? "Please sign in first" : "Your uid for support: " + mUser.getUid())
                .setPositiveButton("OK", null).show();
    }

    public void twOnResume(Activity activity) {
        log("onResume " + activity.getLocalClassName());
    }

    public void twOnPause(Activity activity) {
        log("onPause " + activity.getLocalClassName());
    }

    public void twOnDestroy(Activity activity) {
        log("onDestroy " + activity.getLocalClassName());
    }

    public void twOnActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}
