package com.velnedor.controlcenter.activity;

import app.listener.CheckedChangeListener;

import app.ControlUtils;

import prefs.AppPrefs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;

import com.velnedor.controlcenter.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen with a single switch for the floating handle. On every resume the switch is set
 * from AppPrefs.isFloatingHandleEnabled, and changes go to a CheckedChangeListener created with
 * code 2. A result code of -1 for request 1003 turns the switch on.
 */
public class FloatingHandleActivity extends AppCompatActivity {
    public FloatingHandleActivity activity;
    public SwitchCompat handleSwitch;
    public final String logTag = "ControlCenter_HandleActivity";

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode -1 together with requestCode 1003 turns the switch on; every other
        // result leaves it unchanged.
        if (resultCode != -1 || requestCode != 1003) {
        }
        else {
            handleSwitch.setChecked(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_floating_handle_setting);
        ControlUtils.applyWindowInsets(getWindow());
        handleSwitch = findViewById(R.id.sw_enable_floating_handle);
        handleSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));
    }

    @Override
    public final void onResume() {
        // Rereads the preference each time the screen returns, so a change made elsewhere shows
        // up. setChecked fires the listener when the value actually changes.
        boolean isFloatingHandleEnable = AppPrefs.isFloatingHandleEnabled(activity);
        String str = "onResume() isFloatingHandleEnable: " + isFloatingHandleEnable;
        Log.d(logTag, str);
        handleSwitch.setChecked(isFloatingHandleEnable);
        super.onResume();
    }
}
