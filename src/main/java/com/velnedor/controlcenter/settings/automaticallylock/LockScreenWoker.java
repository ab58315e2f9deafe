/*
 * Locks the screen through the running accessibility service when this broadcast arrives, then
 * resets the stored auto-lock selection and trigger time.
 */
package com.velnedor.controlcenter.settings.automaticallylock;

import com.velnedor.controlcenter.settings.PermissionManager;
import prefs.AppPrefs;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

public class LockScreenWoker extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PermissionManager.isAccessibilitySettingsOn(context)) {
            AccessibilityService service = ScreenshotAccessibilityService.instance;
            // The lock global action needs API 28 or later, so nothing is locked when the service
            // instance is null or the platform is older.
            if (service != null && Build.VERSION.SDK_INT >= 28) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
            }
        }
        // Both keys are reset to -1 whether or not the lock action ran.
        AppPrefs.putInt(context, "KEY_AUTO_LOCK_TIME_SELECTED", -1);
        AppPrefs.putLong(context, "KEY_AUTO_LOCK_TIME_TRIGGER", -1L);
    }
}
