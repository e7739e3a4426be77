package com.android.game.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.game.sdk.entity.User;

import java.util.UUID;

/**
 * Stand-in for the ShenHun game SDK (not served here): startLogin answers on the main looper with
 * the account it makes and keeps for this install (a new token per session); logout forgets the
 * session.
 */
public class GameSdk {
    private static final String TAG = "GameSdk";
    private static int sNextUid = 4000001;
    private static String sUid;
    private static User sUser;
    private static GameLoginListener sListener;

    public static void setGameLoginListener(GameLoginListener listener) {
        sListener = listener;
    }

    public static void startLogin() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sListener == null) {
                Log.e(TAG, "no login listener");
                return;
            }
            if (sUser == null) {
                if (sUid == null) sUid = String.valueOf(sNextUid++);
                sUser = new User();
                sUser.uid = sUid;
                sUser.token = UUID.randomUUID().toString().replace("-", "");
            }
            sListener.onLoginSuccess(sUser);
        });
    }

    public static void logout() {
        sUser = null;
        if (sListener != null) sListener.onLogout(0);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
