/*
 * A click listener built per store button with its activity, dialog and mode. onClick picks a
 * store address, opens it, and then dismisses the dialog.
 */
package app.recorder;

import android.app.Dialog;
import android.view.View;

import app.ControlUtils;
import app.helpers.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.velnedor.controlcenter.settings.recorder.RecorderActivity;

/**
 * Store buttons of the upgrade dialog: mode 0 opens the Galaxy Store page (the remote address
 * when remote config is loaded), other modes the pro store page; the dialog is dismissed after.
 */
public final class Muxer implements View.OnClickListener {
    public final RecorderActivity activity;
    public final Dialog dialog;
    public final int mode;

    public Muxer(RecorderActivity activity, Dialog dialog, int mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (mode == 0) {
            // Fallback address, used when the config cannot be loaded or reading it throws.
            String url = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
            try {
                ConfigManager configManager = ConfigManager.getInstance();
                // getInstance alone leaves remoteConfig null, so load must run first; getString
                // then falls back to the default that load set when no fetched value exists.
                configManager.load();
                FirebaseRemoteConfig remoteConfig = configManager.remoteConfig;
                if (remoteConfig != null) {
                    url = remoteConfig.getString("galaxy_store_pro_url");
                }
            } catch (Exception ignored) {
            }
            ControlUtils.openUrl(activity, url);
        } else {
            ControlUtils.openProStorePage(activity);
        }
        // Reached on both branches, so the dialog always closes after a store page is opened.
        dialog.dismiss();
    }
}
