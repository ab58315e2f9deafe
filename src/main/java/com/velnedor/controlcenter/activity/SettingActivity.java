/*
 * Hosts SettingsFragment in the fragmentLayout container and saves the accent colour picked in a
 * colour picker dialog to AppPrefs.
 */
package com.velnedor.controlcenter.activity;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import prefs.AppPrefs;

import settings.SettingsFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.ControlUtils;
import com.velnedor.controlcenter.R;

/**
 * Hosts the settings fragment and saves the custom accent colour chosen through
 * ColorPickerDialogListener.
 */
public class SettingActivity extends AppCompatActivity implements ColorPickerDialogListener {

    public final String tag = "ControlCenter_Settings";

    public SettingsFragment settingsFragment;

    /**
     * Every pick is stored under KEY_CUSTOM_ACCENT_COLOR whatever the dialogId, so all picker
     * dialogs that report here share one setting.
     */
    @Override
    public final void onColorSelected(int dialogId, int newColor) {
        AppPrefs.putInt(this, "KEY_CUSTOM_ACCENT_COLOR", newColor);
    }

    @Override
    public final void onDialogDismissed(int dialogId) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ControlUtils.applyWindowInsets(getWindow());

        setTitle(R.string.action_settings);
        ControlUtils.applyStatusBarStyle(this, true, true);

        FragmentManager manager = this.getSupportFragmentManager();
        try {
            // If creating or committing the fragment throws, the exception is logged and printed
            // instead of ending onCreate.
            settingsFragment = new SettingsFragment();
            manager.beginTransaction().replace(R.id.fragmentLayout, settingsFragment).commit();
        } catch (Exception e) {
            Log.e(tag, "onCreate() exp: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Home goes through onBackPressed, but unlike SelectBackgroundActivity this method still
        // returns the superclass result.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
