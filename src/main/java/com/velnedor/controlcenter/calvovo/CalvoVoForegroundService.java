/*
 * Keeps the app running as a foreground service while an edge panel is shown, and applies volume
 * changes sent during that time. onCreate registers the notification channel on API 26 and later.
 * Each onStartCommand first enters the foreground if it is not already there, then acts on the
 * intent action. inForeground and panelShown are shared between the calls: PANEL_SHOW sets
 * panelShown, SET_VOLUME acts only while it is set, and PANEL_HIDE or any other action leaves the
 * foreground and stops the service. Callers start it through startServiceCompat.
 */
package com.velnedor.controlcenter.calvovo;

import utils.DurationUtils;

import app.background.ApiCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.velnedor.controlcenter.R;

import androidx.work.logging.AudioUtil;

import androidx.core.app.NotificationCompat;

public final class CalvoVoForegroundService extends Service {

    /**
     * True between startForeground and the matching stopForeground, so the notification is not
     * rebuilt on each start and stopForeground is not called twice.
     */
    public boolean inForeground;

    /**
     * Set by PANEL_SHOW and cleared by PANEL_HIDE or onDestroy; SET_VOLUME is applied only while
     * it is true.
     */
    public boolean panelShown = false;

    public static final int INIT_TOKEN = 0;

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so older versions skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= 26) {
            DurationUtils.prepareNotificationChannels();
            NotificationChannel createNotificationChannel = DurationUtils.createNotificationChannel(getString(R.string.edge_panel_service_channel_name));
            createNotificationChannel.setDescription(getString(R.string.edge_panel_service_channel_description, getString(R.string.app_name)));
            DurationUtils.applyChannelSettings(createNotificationChannel);
            DurationUtils.applyChannelBadging(createNotificationChannel);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
            // getSystemService can return null, and channel creation is skipped in that case.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(createNotificationChannel);
            }
        }
    }

    @Override // android.app.Service
    public final void onDestroy() {
        this.panelShown = false;
        if (this.inForeground) {
            // The flag 1 is STOP_FOREGROUND_REMOVE, so the ongoing notification is removed
            // together with the foreground state.
            stopForeground(1);
            this.inForeground = false;
        }
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent != null) {
            intent.getAction();
        }
        // Every command, including a hide, enters the foreground first, because a service started
        // with startForegroundService must call startForeground promptly or the system ends it.
        if (!this.inForeground) {
            Object[] formatArgs = {getString(R.string.app_name)};
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "edge_panel_controls");
            notificationBuilder.setSmallIcon(R.drawable.icon_app);
            notificationBuilder.setContentTitle(getString(R.string.edge_panel_service_notification_title, formatArgs));
            notificationBuilder.setContentText(getString(R.string.edge_panel_service_notification_text));
            notificationBuilder.setCategory("service");
            notificationBuilder.setPriority(-1);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSilent(true);
            Notification notification = notificationBuilder.build();
            // From API 34 the start goes through ApiCompat.startCalvoVoForeground; older versions
            // call startForeground directly with notification id 1701.
            if (Build.VERSION.SDK_INT >= 34) {
                ApiCompat.startCalvoVoForeground(this, notification);
            } else {
                startForeground(1701, notification);
            }
            this.inForeground = true;
        }
        if (intent == null) {
            action = null;
        } else {
            action = intent.getAction();
        }
        if ("com.velnedor.controlcenter.calvovo.action.PANEL_SHOW".equals(action)) {
            this.panelShown = true;
            // The value 2 is START_NOT_STICKY, so the system does not recreate the service after
            // killing it unless new intents are pending.
            return 2;
        }
        if ("com.velnedor.controlcenter.calvovo.action.SET_VOLUME".equals(action)) {
            // A volume request that arrives while no panel is shown is not applied, and the
            // service leaves the foreground and stops instead. Missing extras default to stream 3
            // (STREAM_MUSIC) and volume 0.
            if (this.panelShown) {
                AudioUtil.setVolume(this, intent.getIntExtra("extra_stream_type", 3), intent.getIntExtra("extra_volume", 0));
                return 2;
            }
            if (this.inForeground) {
                stopForeground(1);
                this.inForeground = false;
            }
            // stopSelfResult(startId) stops the service only if startId is the latest start, so a
            // PANEL_SHOW that is still queued keeps it alive.
            stopSelfResult(startId);
            return 2;
        }
        if ("com.velnedor.controlcenter.calvovo.action.PANEL_HIDE".equals(action)) {
            this.panelShown = false;
            if (this.inForeground) {
                stopForeground(1);
                this.inForeground = false;
            }
            stopSelfResult(startId);
            return 2;
        }
        // A null intent or an unknown action ends like a hide, except that panelShown is left
        // unchanged.
        if (this.inForeground) {
            stopForeground(1);
            this.inForeground = false;
        }
        stopSelfResult(startId);
        return 2;
    }

    /**
     * The service is only started on API 26 and later, and any RuntimeException thrown by the
     * start is caught rather than passed to the caller.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                DurationUtils.startForegroundServiceCompat(context, intent);
            }
        } catch (RuntimeException e) {
            e.getMessage();
            // A failed hide request still has to stop a running service.
            if ("com.velnedor.controlcenter.calvovo.action.PANEL_HIDE".equals(intent.getAction())) {
                try {
                    context.stopService(new Intent(context, CalvoVoForegroundService.class));
                } catch (RuntimeException e1) {
                    e1.getMessage();
                }
            }
        }
    }
}
