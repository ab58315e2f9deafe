/*
 * Wraps framework calls for haptics, notification channels, foreground services and receivers. Two
 * factories build a low-importance channel for the panel service and a default-importance channel
 * for pushed notifications. Separate helpers turn off sound, vibration and badges on a channel;
 * these only take effect if applied before the channel is created with the system.
 */
package utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.VibrationEffect;

/**
 * Small helpers around API-level dependent framework calls.
 */
public final class DurationUtils {

    /** A 10 ms vibration of the given amplitude. */
    public static VibrationEffect vibrationFor(int amplitude) {
        // createOneShot throws unless the amplitude is between 1 and 255 or is
        // VibrationEffect.DEFAULT_AMPLITUDE.
        return VibrationEffect.createOneShot(10L, amplitude);
    }

    /** Nothing to prepare: channels are created through createNotificationChannel. */
    public static void prepareNotificationChannels() {
    }

    /** The channel of the panel's foreground service. */
    public static NotificationChannel createNotificationChannel(String name) {
        // The channel ID is fixed, so every call describes the same system channel; only the
        // visible name depends on the argument.
        return new NotificationChannel("edge_panel_controls", name, NotificationManager.IMPORTANCE_LOW);
    }

    /** The channel of the pushed notifications. */
    public static NotificationChannel createNotificationChannel() {
        // The ID and the name are the same string, so that string is the name shown for the
        // channel in system settings.
        return new NotificationChannel("com.velnedor.controlcenterCHANNEL_ID_2023", "com.velnedor.controlcenterCHANNEL_ID_2023", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void applyChannelSettings(NotificationChannel channel) {
        // A null sound removes the channel's notification sound, and with vibration off the
        // channel alerts silently.
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    public static void applyChannelBadging(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        // The started service must call startForeground shortly after it starts, or the system
        // raises an error.
        context.startForegroundService(intent);
    }

    /** From API 33 a runtime receiver must say whether other apps may reach it; the app and the system are its only senders. */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
