/**
 * Stand-in for Firebase Cloud Messaging (firebase-messaging is not served here): the first getToken()
 * makes a registration token for this app install and keeps it in the app's SharedPreferences (Q1Sdk's
 * context); later calls answer the same token. A test's own call to failNextToken() makes the next
 * getToken() fail, as an unreachable messaging service would.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.q1.sdk.abroad.core.Q1Sdk;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private static boolean failNext;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Test hook: the next getToken() fails. */
    public static void failNextToken() {
        failNext = true;
    }

    public synchronized Task<String> getToken() {
        if (failNext) {
            failNext = false;
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        Context context = Q1Sdk.sharedInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = context.getPackageName() + ":" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        // The Task is already complete when returned, whereas the real getToken() answers
        // asynchronously, after it reaches the messaging service.
        return Tasks.forResult(token);
    }
}
