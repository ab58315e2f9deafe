/*
 * Applies an option picked in a single-choice dialog by parsing the picked entry of items as an
 * integer. Mode 0 stores it as the auto-lock time and schedules auto-lock, while the default mode
 * writes it as the system screen-off timeout. A long toast confirms the new value, and the dialog
 * is dismissed whether or not anything was saved.
 */
package app.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.Toast;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AutoLockSelectActivity;
import com.velnedor.controlcenter.activity.TimeoutSelectActivity;

import app.autolock.AutoLockTile;

import androidx.appcompat.app.AppCompatActivity;

import prefs.AppPrefs;

import app.timeout.TimeoutUtils;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AppCompatActivity activityRef;
    public final CharSequence[] items;
    public final CharSequence[] values;

    public ChoiceClickListener(AppCompatActivity activity, CharSequence[] items, CharSequence[] values, int i) {
        this.mode = i;
        this.activityRef = activity;
        this.items = items;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CharSequence[] values = this.values;
        CharSequence[] items = this.items;
        AppCompatActivity activity = this.activityRef;
        switch (this.mode) {
            case 0:
                AutoLockSelectActivity autoLockSelectActivity = (AutoLockSelectActivity) activity;
                // The index must fall inside both arrays even though only items is read; otherwise
                // nothing is saved.
                if (i < items.length && i < values.length) {
                    int selected = -1;
                    try {
                        // A non-numeric entry leaves selected at -1, and this mode saves and
                        // schedules that value unchanged.
                        selected = Integer.parseInt(String.valueOf(items[i]));
                    } catch (Exception unused) {
                    }
                    Context applicationContext = autoLockSelectActivity.getApplicationContext();
                    AppPrefs.putInt(applicationContext, "KEY_AUTO_LOCK_TIME_SELECTED", selected);
                    // Scheduling runs only after the preference has been written.
                    AutoLockTile.scheduleAutoLock(applicationContext.getApplicationContext());
                    String duration = AutoLockTile.formatDuration(applicationContext, selected);
                    Toast.makeText(autoLockSelectActivity.getApplicationContext(), autoLockSelectActivity.getString(R.string.title_setting_auto_lock) + ": " + duration, 1).show();
                }
                dialogInterface.dismiss();
                return;
            default:
                TimeoutSelectActivity timeoutSelectActivity = (TimeoutSelectActivity) activity;
                if (i < items.length && i < values.length) {
                    int selected = -1;
                    try {
                        selected = Integer.parseInt(String.valueOf(items[i]));
                    } catch (Exception unused2) {
                    }
                    // Only a positive number reaches Settings.System. For example, an entry of
                    // "30000" writes 30000, while an unparsable entry (-1) or 0 changes nothing
                    // and shows no toast.
                    if (selected > 0) {
                        Context applicationContext2 = timeoutSelectActivity.getApplicationContext();
                        // Writing system settings needs the app's write-settings permission, and
                        // no exception here is caught.
                        Settings.System.putInt(applicationContext2.getContentResolver(), "screen_off_timeout", selected);
                        String duration = TimeoutUtils.formatTimeout(applicationContext2, selected);
                        Toast.makeText(timeoutSelectActivity.getApplicationContext(), timeoutSelectActivity.getString(R.string.title_setting_timeout) + ": " + duration, 1).show();
                    }
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
