/*
 * Wraps the GameSdk login for the ShenHun channel behind the LoginManager interface. The
 * constructor looks up the GameSdk class by reflection and stores the result in mInit. signIn,
 * signOut, onResume and onPause all check that flag before touching GameSdk, so without the
 * library sign-in fails at once and the other calls do nothing. signIn starts the third-party
 * login and installs a listener. On success the listener gives the token to the caller and then to
 * the server login through HttpHelper.thirdLogin. On failure it notifies both the caller and
 * CallbackMgr.
 */
package com.q1.sdk.abroad.manager.impl;

import android.content.Intent;
import android.util.Log;

import bolts.CancellationTokenSource;

import com.android.game.sdk.GameLoginListener;
import com.android.game.sdk.GameSdk;
import com.android.game.sdk.entity.User;
import com.q1.sdk.abroad.callback.CallbackMgr;
import com.q1.sdk.abroad.callback.DefaultLoginCallbackImpl;
import com.q1.sdk.abroad.callback.LoginCallback;
import com.q1.sdk.abroad.constants.CommConstants;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.entity.LoginParams;
import com.q1.sdk.abroad.helper.ParamsHelper;
import com.q1.sdk.abroad.helper.ReportHelper;
import com.q1.sdk.abroad.http.HttpHelper;
import com.q1.sdk.abroad.manager.LoginManager;

import org.json.JSONObject;

public class ShenHunLoginManagerImpl implements LoginManager {
    /**
     * Set only in the constructor, and only when the GameSdk class resolves; nothing in this class
     * changes it afterwards.
     */
    public boolean mInit = false;
    public LoginCallback callback;

    public ShenHunLoginManagerImpl() {
        super();
        Log.d("Q1Sdk", "ShenHun LoginManagerImpl init " + " successed");
        try {
            // When the library is absent, Class.forName throws ClassNotFoundException, which
            // leaves mInit false and records the init failure event instead.
            Class.forName("com.android.game.sdk.GameSdk");
            mInit = true;
            ReportHelper.track("sh_login_init_suc");
        } catch (ClassNotFoundException e) {
            ReportHelper.track("sh_login_init_fail");
        }
    }

    /**
     * 登录
     *
     * @param callback
     */
    @Override
    public void signIn(final LoginCallback callback) {
        Log.d("Q1Sdk", "signIn ====");
        // This path calls callback without a null check, so the callback must be non-null when the
        // SDK is not available.
        if (!mInit) {
            Log.d("Q1Sdk", "ShenHun not init,not " + " signIn=====");
            callback.onFailed(CommConstants.CODE_LOGIN_FAILURE, "ShenHunLoginManagerImpl:signIn, ShenHunLoginManagerImpl not init");
            return;
        }

        try {
            GameSdk.startLogin();
            GameSdk.setGameLoginListener(new GameLoginListener() {
                @Override
                public void onLoginSuccess(User loginData) {
                    Log.d("Q1Sdk", "ShenHun onLoginSuccess ====");
                    try {
                        // The caller gets the token and uid before the server login is sent. The
                        // server login result goes to a DefaultLoginCallbackImpl with no bind
                        // types, not to this caller.
                        LoginParams loginParams = new LoginParams();
                        loginParams.token = loginData.token;
                        loginParams.userId = loginData.uid;
                        Log.d("Q1Sdk", " loginParams.token =====" + (loginParams.token == null ? "null" : "***"));
                        Log.d("Q1Sdk", " loginParams.userId =====" + loginParams.userId);
                        if (callback != null) {
                            callback.onSucceed(loginParams);
                        }
                        HttpHelper.thirdLogin(CommConstants.APP_ID_SH, loginData.token, CommConstants.USER_TYPE_SH,
                                loginData.uid, new DefaultLoginCallbackImpl(CommConstants.LOGIN_BY_SH, null), new CancellationTokenSource());
                        ReportHelper.track("q1_login_suc", ParamsHelper.createParams("platform", ReportConstants.PLATFORM_SH));
                    } catch (Exception e) {
                        Log.d("Q1Sdk", "ShenHun Exception ====" + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoginFail(JSONObject jsonObject) {
                    Log.d("Q1Sdk", "ShenHun onLoginFail ====");
                    if (callback != null) {
                        // The JSON text of jsonObject is the failure message for the caller, the
                        // failure report and CallbackMgr alike.
                        callback.onFailed(CommConstants.CODE_LOGIN_FAILURE, jsonObject.toString());
                    }
                    ReportHelper.track("q1_login_fail", ReportHelper.getPropertiesMap(ReportConstants.PLATFORM_SH, jsonObject.toString(), 1));
                    // Besides the caller, the failure also goes to CallbackMgr, tagged with the
                    // ShenHun error source.
                    CallbackMgr.getInstance().onLoginFailed(CommConstants.CODE_LOGIN_FAILURE, jsonObject.toString(), Integer.parseInt("18"), CommConstants.ERROR_FORM_SH);
                }

                @Override
                public void onLogout(int code) {
                    Log.d("Q1Sdk", "ShenHun onLogout ==== int is:" + code);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are not forwarded to GameSdk; they are only logged.
        Log.d("Q1Sdk", "ShenHun onActivityResult " + "====");
    }

    @Override
    public void signOut() {
        if (!mInit) {
            return;
        }
        Log.d("Q1Sdk", "ShenHun signOut ====");
        try {
            GameSdk.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to GameSdk only after successful detection. Exceptions from GameSdk are printed and
     * swallowed, the same as in onPause.
     */
    public void onResume() {
        if (!mInit) {
            return;
        }
        Log.d("Q1Sdk", "ShenHun onResume ====");
        try {
            GameSdk.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        if (!mInit) {
            return;
        }
        Log.d("Q1Sdk", "ShenHun onPause ====");
        try {
            GameSdk.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
