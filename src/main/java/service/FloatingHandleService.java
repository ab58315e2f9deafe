/*
 * Handles start commands for the floating handle. Only command 0 has an effect: it saves the
 * handle as disabled and stops the service. Binding is not supported, so onBind returns null.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import prefs.AppPrefs;

/**
 * Service behind the floating handle; command 0 (ControlCenter_KEY_SERVICE_COMMAND) turns the
 * handle off and stops the service.
 */
public class FloatingHandleService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra falls back to -1, which no branch handles, so the call
        // does nothing.
        int command = intent != null ? intent.getIntExtra("ControlCenter_KEY_SERVICE_COMMAND", -1) : -1;
        if (command == 0) {
            AppPrefs.putValue(this, "KEY_FLOATING_HANDLE_ENABLED", false);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
