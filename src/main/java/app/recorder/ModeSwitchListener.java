/*
 * Shared click handler for three audio switches that turns their states into a stored
 * audio-setting value. When the free switch is tapped without pro enabled, the switch is reverted
 * and an upgrade dialog is shown instead. Otherwise the switches are kept consistent and the
 * resulting combination is written through AppPrefs. Switch clicks arrive after SwitchCompat has
 * toggled, so isChecked() gives the new state.
 */
package app.recorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.recorder.RecorderActivity;

import prefs.AppPrefs;
import app.helpers.ConfigManager;

public final class ModeSwitchListener implements View.OnClickListener {
    public final RecorderActivity activity;
    public final SwitchCompat freeSwitch;
    public final boolean proEnabled;
    public final SwitchCompat unlockSwitch;
    /**
     * One-element array holding a dialog that may be open; a showing one is dismissed before the
     * upgrade dialog appears.
     */
    public final AlertDialog[] dialogHolder;
    public final SwitchCompat premiumSwitch;

    public ModeSwitchListener(RecorderActivity recorderActivity, SwitchCompat freeSwitch, boolean proEnabled, SwitchCompat unlockSwitch, AlertDialog[] dialogHolder, SwitchCompat premiumSwitch) {
        this.activity = recorderActivity;
        this.freeSwitch = freeSwitch;
        this.proEnabled = proEnabled;
        this.unlockSwitch = unlockSwitch;
        this.dialogHolder = dialogHolder;
        this.premiumSwitch = premiumSwitch;
    }

    @Override
    public final void onClick(View view) {
        int duration = RecorderActivity.DEFAULT_VALUE;
        RecorderActivity activity = this.activity;
        SwitchCompat freeSwitch = this.freeSwitch;
        boolean proEnabled = this.proEnabled;
        SwitchCompat unlockSwitch = this.unlockSwitch;
        if (view == freeSwitch && !proEnabled) {
            freeSwitch.setChecked(false);
            // The free choice is undone in storage too: 2 if the unlock switch stays on, else 0.
            AppPrefs.setAudioSettings(activity, unlockSwitch.isChecked() ? 2 : 0);
            AlertDialog[] dialogHolder = this.dialogHolder;
            Dialog dialog = dialogHolder[0];
            if (dialog != null && dialog.isShowing()) {
                dialogHolder[0].dismiss();
            }
            RecorderCallback callback = new RecorderCallback(activity, 0);
            View view2 = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_pro, null);
            TextView textView = (TextView) view2.findViewById(R.id.tv_title);
            TextView textView2 = (TextView) view2.findViewById(R.id.tv_message);
            Button button = (Button) view2.findViewById(R.id.btn_galaxy_store);
            Button button2 = (Button) view2.findViewById(R.id.btn_play_store);
            Button button3 = (Button) view2.findViewById(R.id.btn_got_it);
            textView.setText(activity.getString(R.string.unlock_pro_features));
            textView2.setText(activity.getString(R.string.upgrade_pro_message));
            boolean galaxyStoreAvailable = ConfigManager.getInstance().hasGalaxyStore();
            boolean playStoreAvailable = ConfigManager.getInstance().hasPlayStore();
            // 0 is VISIBLE and 8 is GONE, so each store button appears only when that store is
            // available.
            button.setVisibility(galaxyStoreAvailable ? 0 : 8);
            button2.setVisibility(playStoreAvailable ? 0 : 8);
            AlertDialog dialog2 = new AlertDialog.Builder(activity).setView(view2).setCancelable(true).create();
            // The Muxer index, 0 or 1, tells the two store buttons apart; both receive the dialog.
            button.setOnClickListener(new Muxer(activity, dialog2, 0));
            button2.setOnClickListener(new Muxer(activity, dialog2, 1));
            button3.setOnClickListener(new DismissOnClickListener(dialog2, 0, callback));
            dialog2.show();
            if (dialog2.getWindow() != null) {
                // A transparent window background lets the inflated layout's own shape show; flag
                // 2 is FLAG_DIM_BEHIND, which makes the 0.5 dim take effect.
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog2.getWindow().setDimAmount(0.5f);
                dialog2.getWindow().addFlags(2);
            }
        } else {
            if (!activity.internalAudioSupported) {
                // Without internal audio support the free switch is forced off, whichever switch
                // was tapped.
                freeSwitch.setChecked(false);
            }
            SwitchCompat premiumSwitch = this.premiumSwitch;
            // Premium excludes the other two, while free and unlock can be on together.
            if (view == freeSwitch && freeSwitch.isChecked()) {
                premiumSwitch.setChecked(false);
            } else if (view == unlockSwitch && unlockSwitch.isChecked()) {
                premiumSwitch.setChecked(false);
            } else if (view == premiumSwitch && premiumSwitch.isChecked()) {
                freeSwitch.setChecked(false);
                unlockSwitch.setChecked(false);
            }
            // If all three end up off, premium is turned back on, so one is always on.
            if (!freeSwitch.isChecked() && !unlockSwitch.isChecked() && !premiumSwitch.isChecked()) {
                premiumSwitch.setChecked(true);
            }
            // Example: unlock and free with pro stores 4; free alone with pro stores 3; unlock
            // alone, or both without pro, stores 2; free alone without pro stores nothing.
            if (premiumSwitch.isChecked()) {
                AppPrefs.setAudioSettings(activity, 0);
                return;
            }
            if (unlockSwitch.isChecked() && freeSwitch.isChecked() && proEnabled) {
                AppPrefs.setAudioSettings(activity, 4);
                return;
            }
            if (freeSwitch.isChecked() && proEnabled) {
                AppPrefs.setAudioSettings(activity, 3);
            }
            if (unlockSwitch.isChecked()) {
                AppPrefs.setAudioSettings(activity, 2);
            }
        }
    }
}
