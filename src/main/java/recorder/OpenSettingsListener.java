/*
 * Handles the button click. It asks QuickSettingCompat to open the system settings page for the
 * activity's current guidance type, using the application context, and then dismisses the dialog
 * it was built with.
 */
package recorder;

import android.app.Dialog;
import android.view.View;

import app.quicksetting.automation.QuickSettingCompat;

import com.velnedor.controlcenter.activity.QuickSettingTileGuidanceActivity;

/**
 * The guidance dialog's "open setting" button: opens the system page of the guided target, then
 * closes the dialog.
 */
public final class OpenSettingsListener implements View.OnClickListener {
    public final QuickSettingTileGuidanceActivity activity;
    public final int kind;
    public final Dialog dialog;

    public OpenSettingsListener(QuickSettingTileGuidanceActivity activity, int kind, Dialog dialog) {
        this.activity = activity;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The key is read from activity.guidanceType when the click happens, so it follows the
        // type that is current at that moment.
        QuickSettingCompat.launchSettingsForTile(activity.getApplicationContext(), activity.guidanceType.key);
        dialog.dismiss();
    }
}
