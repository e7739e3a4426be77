/*
 * Callback contract for Firebase push: one call per received message, one when pending messages
 * were deleted.
 */
package com.q1.sdk.abroad.firebase;

import com.google.firebase.messaging.RemoteMessage;

/**
 * firebase推送消息回调.
 */
public interface FirebaseMessageListener {

    void onMessageReceived(RemoteMessage remoteMessage);

    void onDeletedMessages();
}
