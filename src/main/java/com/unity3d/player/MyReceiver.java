/*
 * Turns a broadcast into a status-bar notification: onReceive reads an ID, title and text from the
 * Intent extras, builds a notification that opens MyMainActivity when tapped, and posts it under
 * that ID. On API 26 and later it also creates a channel and builds through the platform
 * Notification.Builder, while earlier versions use NotificationCompat with no channel.
 */
package com.unity3d.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmBroadcastReceiver";

    /**
     * Used both when the channel is created and when the API 26+ notification is built, so the two
     * must stay equal for the notification to post to this channel.
     */
    private static final String CHANNEL_ID = "channel_id";
    private static final String CHANNEL_NAME = "chanel_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default when the NOTIFIID extra is absent, so a broadcast without an ID only
        // writes a log line and shows nothing.
        int notifiId = intent.getIntExtra("NOTIFIID", -1);
        if(notifiId == -1){
            Log.d(TAG, "AlarmBroadcastReceiver onReceive: notifiId not right!");
            return;
        }
        // An absent title or text becomes an empty string, so neither builder is given null.
        String notifiTitle = intent.getStringExtra("NOTIFITITLE");
        if (notifiTitle == null) {
            notifiTitle = "";
        }
        String notifiText = intent.getStringExtra("NOTIFITEXT");
        if (notifiText == null) {
            notifiText = "";
        }

        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(false);
        }


        // Tapping opens MyMainActivity; with request code 0 and the same target Intent, every
        // notification from this receiver resolves to one shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MyMainActivity.class),PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(notifiTitle)
                    .setContentText(notifiText)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.app_icon)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_round))
                    .setTicker("Atlantis Adventure")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // With no channel before API 26, the priority set here decides how prominently the
            // notification is shown, and setAutoCancel removes it once tapped.
            builder = new NotificationCompat.Builder(context);
            notification = builder.setContentTitle(notifiTitle)
                    .setContentText(notifiText)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_round))
                    .setTicker("Atlantis Adventure")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On API 26+ the channel must be registered before notify, and channel is non-null only
        // under this same version check; registering the same ID again on later broadcasts reuses
        // the one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }

        // Posting with an ID already shown replaces that notification instead of adding a second
        // one.
        notificationManager.notify(notifiId, notification);
    }
}
