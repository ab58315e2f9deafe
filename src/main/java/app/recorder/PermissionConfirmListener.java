/*
 * Confirms the recorder's audio choice and moves on to the permission step. It reads the stored
 * audio mode, lowers modes 3 and 4 to 2 when storage is not allowed or internal audio is
 * unsupported, and copies the mode into the activity and the recorder settings. It then either
 * requests storage permission or calls requestAudioPermissionThenStart.
 */
package app.recorder;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velnedor.controlcenter.settings.recorder.RecorderActivity;

import prefs.AppPrefs;
import app.background.RecorderEngine;
import recording.RecordConfig;

public final class PermissionConfirmListener implements View.OnClickListener {
    public final RecorderActivity activity;
    public final boolean storageAllowed;
    public final AlertDialog dialog;

    public PermissionConfirmListener(RecorderActivity activity, boolean storageAllowed, AlertDialog dialog) {
        this.activity = activity;
        this.storageAllowed = storageAllowed;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String permission;
        int duration = RecorderActivity.DEFAULT_VALUE;
        RecorderActivity activity = this.activity;
        int recordMode = AppPrefs.getAudioSettings(activity);
        // The downgrade is saved, so the stored setting matches what is used; e.g. mode 4 with
        // storage not allowed becomes 2.
        if (!this.storageAllowed && (recordMode == 3 || recordMode == 4)) {
            AppPrefs.setAudioSettings(activity, 2);
            recordMode = 2;
        }
        if (!activity.internalAudioSupported && (recordMode == 3 || recordMode == 4)) {
            AppPrefs.setAudioSettings(activity, 2);
            recordMode = 2;
        }
        RecorderEngine recorderController;

        // The mode value is used directly as audio.source; only 0 turns audio off, and any other
        // value, such as 1, leaves recordAudio as it was.
        if (recordMode == 2) {
            activity.recordAudio = true;
            recorderController = activity.recorderController;
            if (recorderController != null) {
                ((RecordConfig) recorderController.settings).audio.source = 2;
            }
        } else if (recordMode == 3) {
            activity.recordAudio = true;
            recorderController = activity.recorderController;
            if (recorderController != null) {
                ((RecordConfig) recorderController.settings).audio.source = 3;
            }
        } else if (recordMode == 4) {
            activity.recordAudio = true;
            recorderController = activity.recorderController;
            if (recorderController != null) {
                ((RecordConfig) recorderController.settings).audio.source = 4;
            }
        } else if (recordMode == 0) {
            activity.recordAudio = false;
            recorderController = activity.recorderController;
            if (recorderController != null) {
                ((RecordConfig) recorderController.settings).audio.source = 0;
            }
        }
        // audio.enabled follows recordAudio after the branches, including when the mode matched
        // none of them.
        if ((recorderController = activity.recorderController) != null) {
            boolean recordAudio = activity.recordAudio;
            ((RecordConfig) recorderController.settings).audio.enabled = recordAudio;
        }
        // The dialog is dismissed before any permission prompt appears.
        this.dialog.dismiss();
        // From API 33 no storage permission is checked and storage counts as granted.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = null;
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        if (permission == null) {
            activity.storagePermissionGranted = true;
        } else {
            activity.storagePermissionGranted = ContextCompat.checkSelfPermission(activity, permission) == 0;
        }
        if (!activity.storagePermissionGranted) {
            if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                // Request code 23 identifies this request; the click ends here, and recording is
                // not started by it.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 23);
            }
            return;
        }
        activity.requestAudioPermissionThenStart();
    }
}
