/*
 * Robolectric tests that a Firebase data message is both stored in the notification table and
 * posted to the tray only when the remote-config flag enable_firebase_notification is true. Each
 * test resets the NotificationDatabase singleton. receive then sets the flag, creates the service,
 * feeds it one message built from a Bundle and returns the table's row count. posted counts what
 * the shadow NotificationManager holds, so storage and display are checked separately.
 */
package com.velnedor.controlcenter.appnotification;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;

import app.notification.NotificationDatabase;

import com.google.firebase.messaging.RemoteMessage;
import app.helpers.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationServiceTest {

    @Before
    public void freshDatabase() {
        // Resetting the static instance makes getInstance build a fresh helper over the new
        // Robolectric database, so rows stored by the other test cannot change the count.
        NotificationDatabase.instance = null;
    }

    private static long receive(boolean enabled) {
        // Loaded first, so the app's in-app defaults don't replace the values the test sets.
        ConfigManager.getInstance().load();
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("enable_firebase_notification", enabled));
        // Built through Robolectric so that onCreate has run and the service has a context before
        // the message arrives.
        FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("key_data_notification_id", "42");
        bundle.putString("key_data_notification_title", "What's new");
        bundle.putString("key_data_notification_is_saved", "true");
        bundle.putString("gcm.notification.title", "Hello");
        bundle.putString("gcm.notification.body", "A new version");
        service.onMessageReceived(new RemoteMessage(bundle));
        // The count is read from the table itself, so it shows what the service wrote, not what it
        // displayed.
        return DatabaseUtils.queryNumEntries(NotificationDatabase.getInstance(service).getReadableDatabase(), "notification");
    }

    private static int posted() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void pushIsStoredAndShownWhenTheFlagIsOn() {
        assertEquals(1, receive(true));
        assertEquals(1, posted());
    }

    @Test
    public void pushIsIgnoredWhenTheFlagIsOff() {
        assertEquals(0, receive(false));
        assertEquals(0, posted());
    }
}
