/*
 * Holds the application instance and its screenshot settings in fields, and handles the buttons of
 * the saved-screenshot notification. onCreate stores the instance in a static field and builds the
 * settings from the default shared preferences. registerActionReceiver must be called after
 * onCreate; it registers a single receiver for the share, edit, delete and stop actions. That
 * receiver stops screenshot notifications on stop; for the other actions it dismisses the
 * notification and then shares, edits or deletes the screenshot named by a URI extra.
 */
package com.velnedor.controlcenter.screenshottile;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import app.helpers.AppSettingsHolder;
import app.screenshot.util.IntentUtils;

/**
 * The application: holds the screenshot settings and handles the buttons of the saved-screenshot
 * notification.
 */
public class App extends Application {
    public static App component;
    public static BroadcastReceiver actionReceiver;
    public AppSettingsHolder settings;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static, so registerActionReceiver and the receiver's stop branch can reach the
        // application without a Context.
        component = this;
        settings = new AppSettingsHolder(this, PreferenceManager.getDefaultSharedPreferences(this));
    }

    /**
     * Registers, once, the receiver of the share, edit, delete and stop actions.
     */
    public static void registerActionReceiver() {
        App app = component;
        // Does nothing when onCreate has not run yet or a receiver is already registered, so
        // repeated calls register only one receiver.
        if (app == null || actionReceiver != null) return;
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFICATION_ACTION_SHARE");
        filter.addAction("NOTIFICATION_ACTION_EDIT");
        filter.addAction("NOTIFICATION_ACTION_DELETE");
        filter.addAction("NOTIFICATION_ACTION_STOP");
        // From API 33 the platform flag keeps the receiver private.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 a registered receiver is exported: a permission only this app
            // holds keeps out other apps' delete and share actions.
            app.registerReceiver(actionReceiver, filter, app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public static final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Missing id extras become 0; the id names the notification cancelled below.
            int id = intent.getIntExtra("NOTIFICATION_ACTION_ID", 0);
            // Stop is handled before the URI extras are read, so it works without any data.
            if ("NOTIFICATION_ACTION_STOP".equals(action)) {
                IntentUtils.stopScreenshotNotifications(component);
                return;
            }
            String data = intent.getStringExtra("NOTIFICATION_ACTION_DATA_URI");
            String mimeType = intent.getStringExtra("NOTIFICATION_ACTION_DATA_MIME_TYPE");
            // With no data URI the notification is left showing and nothing else happens.
            if (data == null) return;
            Uri uri = Uri.parse(data);
            // The notification is dismissed before the action runs, so it goes away even when the
            // action then fails.
            context.getSystemService(NotificationManager.class).cancel(id);
            try {
                if ("NOTIFICATION_ACTION_SHARE".equals(action)) {
                    Intent send = new Intent(Intent.ACTION_SEND).setType(mimeType)
                            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("NOTIFICATION_ACTION_EDIT".equals(action)) {
                    context.startActivity(IntentUtils.createEditIntent(uri, mimeType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("file".equals(uri.getScheme())) {
                    new java.io.File(uri.getPath()).delete();
                } else {
                    context.getContentResolver().delete(uri, null, null);
                }
            } catch (Exception e) {
                // Failures such as no activity to start or a refused delete are printed and
                // dropped, so the broadcast never crashes the app.
                e.printStackTrace();
            }
        }
    }
}
