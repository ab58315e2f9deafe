package dialog;

import android.content.DialogInterface;

import app.ControlUtils;

import com.velnedor.controlcenter.activity.MainActivity;

/**
 * "Settings" button of the enable-the-panel dialog: opens the edge panel settings.
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public SettingsDialogListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ControlUtils.openCalvoVoSettings((MainActivity) this.target);
    }
}
