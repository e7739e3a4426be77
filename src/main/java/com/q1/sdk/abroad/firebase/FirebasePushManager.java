/*
 * Wraps Firebase Cloud Messaging through one shared instance. It fetches the push token, saving
 * each fresh token in shared preferences and falling back to the saved value when a fetch fails.
 * It holds the app's message listener, with a logging placeholder while none is set. It also
 * reports a push-opened event built from a launch intent's extras.
 */
package com.q1.sdk.abroad.firebase;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.q1.sdk.abroad.constants.ReportConstants;
import com.q1.sdk.abroad.report.Reporter;
import com.q1.sdk.abroad.util.LogUtils;
import com.q1.sdk.abroad.util.Q1SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePushManager {

    private static FirebasePushManager firebasePushManager;

    public static FirebasePushManager getInstance() {
        if (firebasePushManager == null) {
            synchronized (FirebasePushManager.class) {
                if (firebasePushManager == null)
                    firebasePushManager = new FirebasePushManager();
            }
        }

        return firebasePushManager;
    }

    /**
     * 获取firebase的token
     */
    public void getFirebaseToken(final FirebaseTokenListener firebaseTokenListener) {

        // Probes for the Firebase Messaging class first; if the class is absent the method returns
        // without ever calling the listener, so callers must not wait on it in that case.
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
        } catch (Exception e) {
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        // An unsuccessful task is ignored here: for a failed task the failure
                        // listener below supplies the answer, while a cancelled task reaches
                        // neither path and the listener is not called.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult();
                        // The fresh token is saved before the callback so that a later failed
                        // fetch can return it.
                        Q1SpUtils.saveFirebaseToken(token);
                        firebaseTokenListener.onComplete(token);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        //获取失败返回当前保存的旧token
                        LogUtils.d("getFirebaseToken fail,return Q1SpUtils.getFirebaseToken()");
                        firebaseTokenListener.onComplete(Q1SpUtils.getFirebaseToken());
                    }
                });

    }

    private FirebaseMessageListener firebaseMessageListener;

    public FirebaseMessageListener getFirebaseMessageListener() {

        // If no listener was set, or null was set, a placeholder is created and kept; it only logs
        // an error on each callback, so messages are dropped until setFirebaseMessageListener
        // replaces it.
        if (firebaseMessageListener == null) {
            firebaseMessageListener = new FirebaseMessageListener() {
                @Override
                public void onMessageReceived(RemoteMessage remoteMessage) {
                    LogUtils.e("未调用setFirebaseMessageListener");
                }

                @Override
                public void onDeletedMessages() {
                    LogUtils.e("未调用setFirebaseMessageListener");
                }
            };
        }

        return firebaseMessageListener;
    }

    public void setFirebaseMessageListener(FirebaseMessageListener firebaseMessageListener) {
        this.firebaseMessageListener = firebaseMessageListener;
    }


    /**
     * 获取推送后跳转传递的消息
     */
    public void getFirebasePushData(Intent intent){
        if (intent != null){
            // Both extras must be present; an intent carrying only one of them reports nothing.
            if (intent.hasExtra("MessageId") && intent.hasExtra("PushId")){
                String messageId = intent.getStringExtra("MessageId");
                String pushId = intent.getStringExtra("PushId");

                LogUtils.d("FirebasePushManager:getFirebasePushData,  MessageId = " + messageId + "; PushId = " + pushId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("MessageId",messageId);
                    jsonObject.put("PushId",pushId);
                } catch (JSONException e) {
                    LogUtils.e("FirebasePushManager:getFirebasePushData, error: MessageId = " + messageId + "; PushId = " + pushId);
                }
                // The event is tracked even if building the JSON threw, in which case the object
                // holds only what was put before the exception.
                Reporter.getInstance().track(ReportConstants.FIREBASE_OPEN_PUSH, jsonObject.toString());
            }
        }
    }

}
