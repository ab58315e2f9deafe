/*
 * Shows a single-choice dialog of screen-off timeout values and has no layout of its own. The
 * current system timeout is preselected, and the choice, settings, cancel and dismiss actions go
 * to separate listener classes, the dismiss listener receiving this activity.
 */
package com.velnedor.controlcenter.activity;

import app.timeout.TimeoutUtils;

import app.listener.ActivityDismissListener;
import app.listener.ChoiceClickListener;
import app.listener.NavigationClickListener;
import app.listener.EmptyClickListener;

import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.velnedor.controlcenter.R;

public class TimeoutSelectActivity extends AppCompatActivity {

    public final static int initialValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the system screen-off timeout in milliseconds, using 30000 when the setting is
        // absent.
        int timeout = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);

        // populate choice dialogs
        int[] timeoutValues = TimeoutUtils.getTimeoutValues(getApplicationContext());
        CharSequence[] timeoutValuesForDisplay = new CharSequence[timeoutValues.length];
        CharSequence[] timeoutValuesToStore = new CharSequence[timeoutValues.length];

        // Stays -1 when the current timeout is not among the offered values, and AlertDialog then
        // shows no item as checked.
        int selectedIndex = -1;
        for (int i = 0, count = timeoutValues.length; i < count; i++) {
            int timeoutValue = timeoutValues[i];
            if (timeout == timeoutValue)
                selectedIndex = i;

            // Both arrays use the same index, so the listener gets the stored value and the label
            // for the same choice; if the values were 15000 and 30000 and the timeout 30000,
            // selectedIndex would become 1.
            timeoutValuesToStore[i] = String.valueOf(timeoutValue);
            timeoutValuesForDisplay[i] = TimeoutUtils.formatTimeout(this, timeoutValues[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(TimeoutSelectActivity.this, R.style.DialogTheme));
        builder.setTitle(getString(R.string.title_setting_timeout))
                .setSingleChoiceItems(timeoutValuesForDisplay, selectedIndex, new ChoiceClickListener(this, timeoutValuesToStore, timeoutValuesForDisplay, 1))
                .setNeutralButton(R.string.menu_settings, new NavigationClickListener(this, 1))
                .setNegativeButton(R.string.action_cancel, new EmptyClickListener(2))
                .setOnDismissListener(new ActivityDismissListener(this, 3))
                .show();
    }
}
