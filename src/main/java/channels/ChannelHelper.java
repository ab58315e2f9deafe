/*
 * Creates and looks up the two notification channels by fixed id, and makes notification builders
 * tied to them. A channel built here is only a value until it is registered with
 * NotificationManager, and the get methods return what the system holds for each id. The defaults
 * and options methods take a channel and change its settings before it is registered.
 */
package channels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * The notification channels of the screenshots: one for the saved-screenshot notification and one
 * for the foreground service that holds the screen capture.
 */
public final class ChannelHelper {
    public static final String SCREENSHOT_CHANNEL_ID = "notification_channel_screenshot";
    public static final String SERVICE_CHANNEL_ID = "notification_channel_foreground";

    /**
     * Returns null until a channel with this id has been created on the manager.
     */
    public static NotificationChannel getScreenshotChannel(NotificationManager manager) {
        return manager.getNotificationChannel(SCREENSHOT_CHANNEL_ID);
    }

    public static NotificationChannel newScreenshotChannel(String name) {
        // Default importance, against low for the service channel, so the saved-screenshot
        // notification ranks above the ongoing service one.
        return new NotificationChannel(SCREENSHOT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static Notification.Builder newScreenshotBuilder(Context context) {
        // Unlike newServiceBuilder there is no version check here, and this constructor needs API
        // 26.
        return new Notification.Builder(context, SCREENSHOT_CHANNEL_ID);
    }

    public static NotificationChannel getServiceChannel(NotificationManager manager) {
        return manager.getNotificationChannel(SERVICE_CHANNEL_ID);
    }

    public static NotificationChannel newServiceChannel(String name) {
        return new NotificationChannel(SERVICE_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** Below API 26 there are no channels. */
    public static Notification.Builder newServiceBuilder(Service service) {
        return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(service, SERVICE_CHANNEL_ID) : new Notification.Builder(service);
    }

    /**
     * Lights and vibration must be set before the channel is created, because the system ignores
     * later changes to an existing channel's settings.
     */
    public static void applyChannelDefaults(NotificationChannel channel) {
        channel.enableLights(false);
        channel.enableVibration(false);
    }

    public static void applyChannelOptions(NotificationChannel channel) {
        // A null sound and null attributes make the channel silent.
        channel.setSound(null, null);
    }
}
