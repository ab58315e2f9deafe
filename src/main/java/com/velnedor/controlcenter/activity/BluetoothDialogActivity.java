package com.velnedor.controlcenter.activity;

import app.util.MultiHandler;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks the system to turn Bluetooth on or off, depending on the KEY_IS_ENABLE_BLUETOOTH extra,
 * which defaults to on. If that request cannot be launched, it opens the Bluetooth settings screen
 * instead. The request's result goes to a MultiHandler registered in the constructor.
 */
public class BluetoothDialogActivity extends AppCompatActivity {
    public static final int NO_FLAGS;
    public final String disableAction;
    public final ActivityResultLauncher<Intent> enableLauncher;

    static {
        NO_FLAGS = 0;
    }

    public BluetoothDialogActivity() {
        this.disableAction = "android.bluetooth.adapter.action.REQUEST_DISABLE";
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

        // Registered during construction because an activity result launcher must be registered
        // before the activity starts; onCreate only launches it.
        this.enableLauncher = registerForActivityResult(contract, new MultiHandler(5, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is nothing to request, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }

        String action = intent.getBooleanExtra("KEY_IS_ENABLE_BLUETOOTH", true) ? "android.bluetooth.adapter.action.REQUEST_ENABLE" : this.disableAction;
        try {
            this.enableLauncher.launch(new Intent(action));
        } catch (Exception e) {
            // A failure of the settings fallback is swallowed as well, so onCreate never throws
            // from here.
            try {
                Intent fallbackIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                fallbackIntent.addFlags(268468224);

                startActivity(fallbackIntent);
            } catch (Exception ignored) {
            }
        }
    }
}
