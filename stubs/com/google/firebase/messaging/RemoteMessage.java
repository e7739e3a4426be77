/** Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served here): the SDK only passes it on. */
package com.google.firebase.messaging;

/**
 * Empty here, unlike the real class, which carries the message's sender, data and notification.
 */
public class RemoteMessage {
}
