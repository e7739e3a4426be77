package com.happyhour.mobilesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.happyhour.mobilesdk.haiwai.HhCallBack;
import com.happyhour.mobilesdk.net.model.HhPayParams;
import com.happyhour.mobilesdk.net.model.HhUserData;
import com.happyhour.mobilesdk.net.status.TwUserInfo;

import java.util.UUID;

/**
 * Stand-in for the HappyHour (Tanwan V3) SDK entry point (not served here): init reports success;
 * sign-in answers on the main looper with the account it makes and keeps for this install (a new
 * token per sign-in); sign-out forgets the session; switch account forgets the account too. Pay
 * answers unpaid (cancel, or fail with nobody signed in) unless a test sets the next result.
 */
public class API {
    private static final String TAG = "HappyHourSDK";
    private static final API INSTANCE = new API();
    private static int sNextUid = 7000001;
    private static String sAccountUid;
    private static boolean sBound;
    private static Integer sNextPayResult;

    public boolean isAPPinit = false;
    private HhCallBack.HhCallBackListener mListener;
    private TwUserInfo mUser;
    private boolean mFacebookReady;
    private boolean mRealNameFloatView;

    public static API getInstance() {
        return INSTANCE;
    }

    /** For tests only: the code (-63 paid, -62 failed, -61 cancelled) the next twPay answers. */
    public static void setNextPayResult(int resultCode) {
        sNextPayResult = resultCode;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void hhInitFacebook(Activity activity) {
        mFacebookReady = true;
    }

    public void hhInitSDK(Activity activity, HhCallBack.HhCallBackListener listener) {
        mListener = listener;
        isAPPinit = true;
        post(() -> mListener.onInitResult(true));
    }

    public void openRealNameFloatView(boolean show) {
        mRealNameFloatView = show;
        Log.d(TAG, "real-name float view " + (show ? "on" : "off"));
    }

    public void gameLogin(Activity activity) {
        if (!isAPPinit) {
            Log.e(TAG, "gameLogin before hhInitSDK");
            return;
        }
        post(() -> {
            if (sAccountUid == null) {
                sAccountUid = String.valueOf(sNextUid++);
                sBound = false;
            }
            mUser = new TwUserInfo(sAccountUid, UUID.randomUUID().toString().replace("-", ""), sBound ? "1" : "0");
            mListener.onLoginResult(mUser);
        });
    }

    /** The login chooser: signs in with the account kept on this install, or a new one. */
    public void chooselogin(Activity activity, boolean showClose) {
        gameLogin(activity);
    }

    public void twLogout(Activity activity) {
        mUser = null;
        if (mListener != null) post(() -> mListener.onLogoutResult());
    }

    /** Signs out and forgets the account; the game's onSwitchAccount opens the chooser for a new one. */
    public void switchAccount(Activity activity) {
        mUser = null;
        sAccountUid = null;
        if (mListener != null) post(() -> {
            mListener.onLogoutResult();
            mListener.onSwitchAccount();
        });
    }

    public void showUserCenter(Activity activity) {
        showAccount(activity, "User center");
    }

    public void launchAccountPage(Activity activity) {
        showAccount(activity, "Account");
    }

    /** Account info, with a button that binds (upgrades) a guest account. */
    private void showAccount(Activity activity, String title) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(mUser == null ? "Not signed in" : "uid: " + mUser.getUid() + (sBound ? " (bound)" : " (guest)"))
                .setNegativeButton("Close", null);
        if (mUser != null && !sBound) {
            b.setPositiveButton("Bind account", (d, w) -> {
                sBound = true;
                mUser = new TwUserInfo(mUser.getUid(), mUser.getToken(), "1");
                mListener.onAccountUpgrade(mUser);
                mListener.onBindResult("1");
            });
        }
        b.show();
    }

    public void showCustomerService(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Customer service")
                .setMessage(mUser == null ? "Please sign in first" : "Your uid for support: " + mUser.getUid())
                .setPositiveButton("OK", null).show();
    }

    public void sharelink(Activity activity, String shareCate, String shareTitle, String shareDesc) {
        if (!mFacebookReady) {
            Log.e(TAG, "sharelink before hhInitFacebook");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareTitle).putExtra(Intent.EXTRA_TEXT, shareDesc + " " + shareCate);
        activity.startActivity(Intent.createChooser(send, shareTitle));
    }

    public void twPay(Activity activity, HhPayParams params) {
        Log.i(TAG, "twPay " + params);
        final int code = mUser == null ? -62 : sNextPayResult != null ? sNextPayResult : -61;
        sNextPayResult = null;
        if (mListener != null) post(() -> mListener.onPayResult(code));
    }

    public void twSubmitExtendData(HhUserData data) {
        Log.i(TAG, "twSubmitExtendData " + data + (mUser == null ? "" : " uid=" + mUser.getUid()));
    }

    public void twOnResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName() + (mRealNameFloatView && mUser != null ? ", real-name float view shown" : ""));
    }

    public void twOnPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }

    public void twOnDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity.getLocalClassName());
    }

    public void twOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
