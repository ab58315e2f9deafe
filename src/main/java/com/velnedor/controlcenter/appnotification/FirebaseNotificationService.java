/*
 * Receives push messages and turns them into local notifications, gated by
 * FirebaseNotifications.isFirebaseNotificationEnabled(). When that is on, incoming intents go to
 * FirebaseNotifications.handleNotificationIntent before the superclass processes them.
 * onMessageReceived then turns the data payload into intent extras for the same handler and shows
 * the notification payload through showNotification. When it is off, handleIntent returns without
 * calling the superclass, and onMessageReceived returns at once.
 */
package com.velnedor.controlcenter.appnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

import app.notification2.FirebaseNotifications;

import utils.DurationUtils;

/**
 * Receives push messages and shows them as notifications only when
 * FirebaseNotifications.isFirebaseNotificationEnabled() is true.
 */
public class FirebaseNotificationService  extends FirebaseMessagingService {

    public final String tag = "ControlCenter_FirebaseService";

    @Override
    public final Intent getStartCommandIntent(Intent intent) {
        if (FirebaseNotifications.isFirebaseNotificationEnabled() == false){
            return super.getStartCommandIntent(intent);
        }else {
            if (FirebaseNotifications.handleNotificationIntent(FirebaseNotificationService.this, intent) == null) {
                Log.d(tag, "updateNotification() notification is null");
            }
            return super.getStartCommandIntent(intent);
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        // Returning before super.handleIntent means the messaging library does not process the
        // message at all while notifications are disabled.
        if (FirebaseNotifications.isFirebaseNotificationEnabled() == false){
            return;
        }else {
            if (FirebaseNotifications.handleNotificationIntent(FirebaseNotificationService.this, intent) == null) {
                Log.d(tag, "updateNotification() notification is null");
            }
            super.handleIntent(intent);
        }
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if (FirebaseNotifications.isFirebaseNotificationEnabled() == false){
            return;
        }

        remoteMessage.getFrom();

        // Each data entry becomes a string extra on an otherwise empty Intent, so
        // handleNotificationIntent receives the payload as intent extras; an empty data map skips
        // this step.
        if (remoteMessage.getData() != null) {
            if (remoteMessage.getData().size() > 0) {
                Objects.toString(remoteMessage.getData());
                Bundle dataBundle = new Bundle();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    dataBundle.putString(entry.getKey(), entry.getValue());
                }

                Intent updateIntent = new Intent();
                updateIntent.putExtras(dataBundle);
                if (FirebaseNotifications.handleNotificationIntent(FirebaseNotificationService.this, updateIntent) == null) {
                    Log.d(tag, "updateNotification() notification is null");
                }
            }
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();

        Objects.toString(notification);
        // Only a message that carries a notification payload is shown, and a failure while
        // building or posting it is printed rather than thrown.
        if (notification != null) {
            String notificationTitle = notification.getTitle();
            String notificationBody = notification.getBody();

            Uri notificationImage = notification.getImageUrl();
            if (notificationImage != null) {
                notificationImage.toString();
            }

            try {
                showNotification(notificationTitle, notificationBody);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows a notification with the given title and body that opens MainActivity.
     */
    public final void showNotification(String messageTitle, String messageBody) {
        //Create PendingIntent for notification
        Intent pendingIntent = new Intent(this, MainActivity.class);
        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_IMMUTABLE give one fixed PendingIntent that opens MainActivity
        // and clears any activities above it if it is already in the task.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, pendingIntent, PendingIntent.FLAG_IMMUTABLE);

        //Get sound for notification
        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Create Notification object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.velnedor.controlcenterCHANNEL_ID_2023");
        builder.setSmallIcon(R.drawable.icon_app);
        builder.setContentTitle(messageTitle);
        builder.setContentText(messageBody);
        builder.setAutoCancel(true);
        builder.setSound(notificationSoundUri);

        // Set pending intent
        builder.setContentIntent(pIntent);

        // Publish the notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so on those versions the channel from
        // DurationUtils is created before notify; creating a channel that already exists is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(DurationUtils.createNotificationChannel());
        }
        // Every notification uses id 0, so a new message replaces the one still on screen.
        notificationManager.notify(0, builder.build());
    }

    public static class MyWorker extends Worker {

        public MyWorker(
                Context appContext,
                WorkerParameters params) {
            super(appContext, params);
        }

        @Override
        public final ListenableWorker.Result doWork() {
            return ListenableWorker.Result.success();
        }
    }
}
