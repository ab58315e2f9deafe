/*
 * Reacts to compound-button changes in three modes. Modes 0 and 1 belong to
 * SelectBackgroundActivity and store text color index 0 or 1 under KEY_TEXT_COLOR_INDEX when their
 * button becomes checked. The default mode belongs to FloatingHandleActivity: it logs the new
 * state with the saved enabled flag and, when switched off, starts FloatingHandleService with
 * command 0.
 */
package app.listener;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;

import com.velnedor.controlcenter.activity.FloatingHandleActivity;
import com.velnedor.controlcenter.activity.SelectBackgroundActivity;

import androidx.appcompat.app.AppCompatActivity;

import prefs.AppPrefs;

import service.FloatingHandleService;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final AppCompatActivity target;

    public CheckedChangeListener(AppCompatActivity activity, int i) {
        this.mode = i;
        this.target = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0:
                // Only a check writes the index; the matching uncheck event does nothing.
                if (isChecked) {
                    Log.d(((SelectBackgroundActivity) this.target).tag, "TEXT_COLOR_INDEX_WHITE");
                    AppPrefs.putInt(((SelectBackgroundActivity) this.target).getApplicationContext(), "KEY_TEXT_COLOR_INDEX", 0);
                    return;
                }
                return;
            case 1:
                if (isChecked) {
                    Log.d(((SelectBackgroundActivity) this.target).tag, "TEXT_COLOR_INDEX_DARK");
                    AppPrefs.putInt(((SelectBackgroundActivity) this.target).getApplicationContext(), "KEY_TEXT_COLOR_INDEX", 1);
                    return;
                }
                return;
            default:
                FloatingHandleActivity floatingHandleActivity = (FloatingHandleActivity) this.target;
                // The saved flag only feeds the log line below and never changes which branch
                // runs.
                boolean floatingHandleEnabled = AppPrefs.isFloatingHandleEnabled(floatingHandleActivity.activity);
                Log.d(floatingHandleActivity.logTag, "compoundButton isChecked 1: " + compoundButton.isChecked() + ", 2: " + isChecked + ", isFloatingHandleEnable: " + floatingHandleEnabled);
                if (!isChecked) {
                    // Switching off delivers command 0 under ControlCenter_KEY_SERVICE_COMMAND
                    // through startService; switching on sends nothing from here.
                    Intent intent = new Intent(floatingHandleActivity.activity, FloatingHandleService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("ControlCenter_KEY_SERVICE_COMMAND", 0);
                    intent.putExtras(bundle);
                    floatingHandleActivity.startService(intent);
                    return;
                }
                return;
        }
    }
}
