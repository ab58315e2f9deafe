/*
 * A notification listener service whose only work is to keep the static running flag in step with
 * its lifecycle and to broadcast an update-music action on each start command; it ignores the
 * notifications it receives.
 */
package com.velnedor.controlcenter.settings.music;

import app.media.MusicListener;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationListener extends NotificationListenerService implements MusicListener {
    /**
     * Set true in onCreate and onStartCommand and false in onDestroy, and it is public and static,
     * so it can be read without binding to the service.
     */
    public static boolean running;

    @Override
    public final IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            running = true;
        } catch (Exception e) {
            e.toString();
        }
        // The broadcast is sent on every start command, including a system restart, because
        // START_STICKY asks the system to recreate the service after it is killed.
        Intent updateIntent = new Intent("com.velnedor.controlcenter.UPDATE_MUSIC");
        sendBroadcast(updateIntent);
        return Service.START_STICKY;
    }

    @Override
    public final void onCreate() {
        try {
            running = true;
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public final void onDestroy() {
        running = false;
    }

    /**
     * Posted and removed notifications are deliberately left unhandled.
     */
    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
    }

}
