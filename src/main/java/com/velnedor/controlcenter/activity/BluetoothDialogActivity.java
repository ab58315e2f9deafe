package com.velnedor.controlcenter.activity;

import app.util.MultiHandler;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.z_2;

import launcher.ResultLauncher;

import ui.CompatActivity;

public class BluetoothDialogActivity extends CompatActivity {
    public static final int NO_FLAGS;
    public final String disableAction;
    public final ResultLauncher enableLauncher;

    static {
        NO_FLAGS = 0;
    }

    /**
     * The result launcher is created at construction, before onCreate runs.
     */
    public BluetoothDialogActivity() {
        this.disableAction = "android.bluetooth.adapter.action.REQUEST_DISABLE";
        z_2 contract = new z_2(4);

        this.enableLauncher = l(new MultiHandler(5, this), contract);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // A missing extra defaults to true, so an enable request is made.
        String action = intent.getBooleanExtra("KEY_IS_ENABLE_BLUETOOTH", true) ? "android.bluetooth.adapter.action.REQUEST_ENABLE" : this.disableAction;
        try {
            this.enableLauncher.launch(new Intent(action));
        } catch (Exception e) {
            try {
                Intent fallbackIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                fallbackIntent.addFlags(268468224);

                startActivity(fallbackIntent);
            } catch (Exception ignored) {
            }
        }
    }
}
