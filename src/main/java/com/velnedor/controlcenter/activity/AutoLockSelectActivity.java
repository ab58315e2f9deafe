package com.velnedor.controlcenter.activity;

import prefs.AppPrefs;

import app.autolock.AutoLockTile;

import app.listener.ActivityDismissListener;
import app.listener.ChoiceClickListener;
import app.listener.EmptyClickListener;
import app.listener.NavigationClickListener;

import android.app.AlertDialog;
import android.os.Bundle;

import com.velnedor.controlcenter.R;

import androidx.appcompat.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a single-choice dialog of auto-lock durations taken from AutoLockTile.LOCK_TIMES_MS, plus
 * a leading -1 entry, with the saved choice checked. Selection, the settings button and dismissal
 * are handled by separate listener classes. The choice listener gets this activity and the
 * parallel value and label arrays.
 */
public class AutoLockSelectActivity extends AppCompatActivity {
    public static final int NO_SELECTION;

    static {
        NO_SELECTION = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int selectedLockTime = AppPrefs.getInt(getApplicationContext(), "KEY_AUTO_LOCK_TIME_SELECTED");
        getApplicationContext();

        int[] lockTimes = AutoLockTile.LOCK_TIMES_MS;
        // Eight slots: index 0 for the -1 entry and indices 1 to 7 for the first seven entries of
        // LOCK_TIMES_MS.
        CharSequence[] lockTimeValues = new CharSequence[8];
        CharSequence[] lockTimeLabels = new CharSequence[8];

        lockTimeValues[0] = "-1";
        lockTimeLabels[0] = AutoLockTile.formatDuration(this, -1L);

        int i = 0;
        int checkedItem = 0;
        // Reads exactly seven entries, so LOCK_TIMES_MS needs at least that many. Entries are
        // shifted by one: if the saved value equals lockTimes[2], checkedItem becomes 3. A saved
        // value matching none leaves checkedItem at 0, the -1 entry.
        while (i < 7) {
            int lockTime = lockTimes[i];
            if (selectedLockTime == lockTime) {
                checkedItem = i + 1;
            }
            lockTimeValues[i + 1] = String.valueOf(lockTime);
            lockTimeLabels[i + 1] = AutoLockTile.formatDuration(this, lockTimes[i]);
            i++;
        }

        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme))
                .setTitle(getString(R.string.title_setting_auto_lock))
                .setSingleChoiceItems(lockTimeLabels, checkedItem, new ChoiceClickListener(this, lockTimeValues, lockTimeLabels, 0))
                .setNeutralButton(R.string.menu_settings, new NavigationClickListener(this, 0))
                .setNegativeButton(R.string.action_cancel, new EmptyClickListener(0))
                .setOnDismissListener(new ActivityDismissListener(this, 1))
                .show();
    }
}
