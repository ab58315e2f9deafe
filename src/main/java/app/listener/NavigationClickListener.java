/*
 * Handles dialog buttons that move the user elsewhere. Modes 0 and 1 open SettingActivity with
 * EXTRA_SETTING_KEY asking for the auto-lock or screen-timeout selection. The default mode calls
 * FirebaseNotifications.saveNotification for MainActivity with a null second argument and then
 * dismisses the dialog.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.velnedor.controlcenter.activity.AutoLockSelectActivity;
import com.velnedor.controlcenter.activity.MainActivity;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.activity.TimeoutSelectActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.notification2.FirebaseNotifications;

public final class NavigationClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AppCompatActivity activityRef;

    public NavigationClickListener(AppCompatActivity activity, int i) {
        this.mode = i;
        this.activityRef = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                AutoLockSelectActivity autoLockSelectActivity = (AutoLockSelectActivity) this.activityRef;
                // This mode and mode 1 leave the dialog undismissed here, and any failure to start
                // SettingActivity is silently dropped.
                try {
                    Intent intent = new Intent(autoLockSelectActivity.getApplicationContext(), SettingActivity.class);
                    intent.putExtra("EXTRA_SETTING_KEY", "OPEN_AUTOLOCK_SELECTION");
                    // The new-task and clear-task flags start SettingActivity at the root of a
                    // fresh task.
                    autoLockSelectActivity.startActivity(intent.addFlags(268468224));
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                TimeoutSelectActivity timeoutSelectActivity = (TimeoutSelectActivity) this.activityRef;
                try {
                    Intent intent2 = new Intent(timeoutSelectActivity.getApplicationContext(), SettingActivity.class);
                    intent2.putExtra("EXTRA_SETTING_KEY", "OPEN_SCREENTIMEOUT_SELECTION");
                    timeoutSelectActivity.startActivity(intent2.addFlags(268468224));
                    return;
                } catch (Exception unused2) {
                    return;
                }
            default:
                // The activity must be a MainActivity in this mode because of the cast.
                FirebaseNotifications.saveNotification((MainActivity) this.activityRef, null);
                dialogInterface.dismiss();
                return;
        }
    }
}
