/*
 * Handles the buttons of the accessibility-permission dialog in AccessibilityPermissionActivity.
 * Mode 0 opens a settings screen pointing at this app's screenshot accessibility service, trying a
 * vendor-specific action before the standard accessibility settings. Any other mode opens the
 * activity's fallback setting through QuickSettingCompat. Every path sets the activity's handled
 * flag and dismisses the dialog.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

import app.quicksetting.automation.QuickSettingCompat;

import androidx.appcompat.app.AlertDialog;

public final class AccessibilityPermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final AccessibilityPermissionActivity activity;
    public final AlertDialog dialog;

    public AccessibilityPermissionClickListener(AccessibilityPermissionActivity accessibilityPermissionActivity, AlertDialog dialog, int i) {
        this.mode = i;
        this.activity = accessibilityPermissionActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog dialog = this.dialog;
        boolean z = true;
        AccessibilityPermissionActivity accessibilityPermissionActivity = this.activity;
        switch (this.mode) {
            case 0:
                accessibilityPermissionActivity.handled = true;
                Context applicationContext = accessibilityPermissionActivity.getApplicationContext();
                Intent intent = new Intent("com.samsung.accessibility.installed_service");
                // z stays true only when some activity on this device resolves the vendor-specific
                // installed-service action.
                if (intent.resolveActivity(applicationContext.getPackageManager()) == null) {
                    z = false;
                }
                if (!z) {
                    intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                }
                Bundle bundle = new Bundle();
                // Names this app's service component as package/class, which is passed to the
                // settings screen as its fragment-args key.
                String concat = applicationContext.getPackageName() + "/" + ScreenshotAccessibilityService.class.getName();
                // When the vendor action did not resolve on a device whose manufacturer matches,
                // the key switches to a fixed settings key instead of the component.
                if (!z && "samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                    concat = "accessibility_installed_services";
                }
                bundle.putString(":settings:fragment_args_key", concat);
                intent.putExtra(":settings:fragment_args_key", concat);
                intent.putExtra(":settings:show_fragment_args", bundle);
                try {
                    // 268468224 is FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TASK
                    // (0x10000000 + 0x8000); a new task is needed because the start uses the
                    // application context.
                    applicationContext.startActivity(intent.addFlags(268468224));
                } catch (Exception e) {
                    // On any launch failure, the plain accessibility settings are opened instead;
                    // a failure of that second start is not caught.
                    Log.e("a", "requestAccessibilityInstallServicePermission exception: " + e.toString());
                    Intent intent2 = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                    intent2.addFlags(268468224);
                    applicationContext.startActivity(intent2);
                }
                dialog.dismiss();
                return;
            default:
                accessibilityPermissionActivity.handled = true;
                // Without a fallback setting, this mode only marks the activity handled and
                // dismisses the dialog.
                if (accessibilityPermissionActivity.fallbackSetting != null) {
                    QuickSettingCompat.launchSettingsForTile(accessibilityPermissionActivity.getApplicationContext(), accessibilityPermissionActivity.fallbackSetting);
                }
                dialog.dismiss();
                return;
        }
    }
}
