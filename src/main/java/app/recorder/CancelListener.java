/*
 * Handles a dialog's cancel for one of two host activities, chosen by the kind given at
 * construction. For kind 0 the recorder screen closes; for any other kind the
 * accessibility-permission screen may open a settings page, at most once.
 */
package app.recorder;

import android.app.Activity;
import android.content.DialogInterface;

import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.settings.recorder.RecorderActivity;

import app.quicksetting.automation.QuickSettingCompat;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;       // 0 = RecorderActivity, otherwise AccessibilityPermissionActivity
    public final Activity host;  // RecorderActivity or AccessibilityPermissionActivity

    public CancelListener(Activity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {

            case 0: {
                int DEFAULT_VALUE = RecorderActivity.DEFAULT_VALUE;
                RecorderActivity activity = (RecorderActivity) host;
                // Any cancel of the dialog ends the whole recorder screen.
                activity.finish();
                return;
            }

            default: {
                AccessibilityPermissionActivity acc = (AccessibilityPermissionActivity) host;
                // The handled flag is set before launching, so a repeated cancel does nothing, and
                // it is set even when no fallback setting exists.
                if (!acc.handled) {
                    acc.handled = true;
                    if (acc.fallbackSetting != null) {
                        QuickSettingCompat.launchSettingsForTile(
                                acc.getApplicationContext(), acc.fallbackSetting
                        );
                    }
                }
                return;
            }
        }
    }
}
