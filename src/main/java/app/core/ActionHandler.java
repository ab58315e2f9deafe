/*
 * Routes several unrelated callbacks through one listener object, and `value` decides which
 * methods can run. `updatePlaybackState`, `resetMusicState`, `setActive` and `onMetadataUpdated`
 * expect a `MusicStateHolder`. `onPreferenceChange` expects a `SettingsFragment`, and
 * `openCropper` expects a `SelectBackgroundActivity`. The music methods share state through the
 * holder and through the persisted last state and last package preferences.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import com.canhub.cropper.CropImageActivity;
import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SelectBackgroundActivity;

import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import app.media.MusicStateHolder;
import app.PanelController;
import settings.SettingsFragment;
import prefs.AppPrefs;


public class ActionHandler implements Preference.OnPreferenceChangeListener {
    public final int kind;

    /**
     * Each method casts this to its own expected type, so calling a method whose type does not
     * match `value` throws `ClassCastException`.
     */
    public Object value;

    public void updatePlaybackState(PlaybackState playbackState) {
        if (playbackState == null) {
            return;
        }

        MusicStateHolder holder = (MusicStateHolder) this.value;
        MusicStateHolder.logPlaybackState(holder, holder.playbackState);
        MusicStateHolder.logPlaybackState(holder, playbackState);
        holder.playbackState = playbackState;

        playbackState.getState();
        int state = playbackState.getState();
        // In `PlaybackState`, 3 is STATE_PLAYING and 6 is STATE_BUFFERING, so track info is
        // refreshed only while music plays or buffers.
        if (state == 3 || state == 6) {
            MusicStateHolder.updateMusicInfo(holder);
        }

        // The comparison uses the persisted state rather than the previous in-memory one, so
        // repeated identical states send no broadcast. Example: stored 2 and new 3 stores 3 and
        // broadcasts; a second 3 does neither.
        int lastState = AppPrefs.getInt(holder.context, "KEY_LAST_MUSIC_STATE");
        int newState = playbackState.getState();
        if (lastState != newState) {
            AppPrefs.putInt(holder.context, "KEY_LAST_MUSIC_STATE", newState);
            Intent intent = new Intent("com.velnedor.controlcenter.UPDATE_MUSIC");
            holder.context.sendBroadcast(intent);
        }
    }

    /**
     * Reloads the last music, drops the cached playback state and cancels any pending message 0 on
     * the holder's handler. It is synchronized so that concurrent resets do not interleave.
     */
    public synchronized void resetMusicState() {
        MusicStateHolder holder = (MusicStateHolder) this.value;
        String packageName = holder.packageName;
        holder.loadLastMusic();

        holder = (MusicStateHolder) this.value;
        holder.playbackState = null;

        if (holder.handler.hasMessages(0)) {
            holder = (MusicStateHolder) this.value;
            holder.handler.removeMessages(0);
        }
    }

    public void setActive(boolean active) {
        MusicStateHolder musicStateHolder = (MusicStateHolder) this.value;
        boolean wasVisible = musicStateHolder.visible;
        String packageName = musicStateHolder.packageName;
        String currentPackage = musicStateHolder.sessionTracker.activePackage;
        // A request to deactivate is turned into activation when the holder's package is the
        // session tracker's active package. Example: both are the same package, so
        // `setActive(false)` leaves `visible` true.
        if (!active && packageName != null && packageName.equals(currentPackage)) {
            active = true;
        }
        musicStateHolder = (MusicStateHolder) this.value;
        if (musicStateHolder.visible == active) {
            return;
        }
        musicStateHolder.visible = active;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        SettingsFragment target = (SettingsFragment) this.value;
        PanelController.getInstance(target.getContext());
        // `value` must be a String. The color picker opens only for the custom panel color option.
        if (((String) value).equals(target.getString(R.string.pref_panel_color_custom))) {
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            builder.setDialogType(1);
            builder.setShowAlphaSlider(true);
            builder.setColor(AppPrefs.getInt(target.requireActivity(), "KEY_CUSTOM_ACCENT_COLOR"));
            builder.setAllowCustom(false);
            builder.setShowColorShades(true);
            builder.setAllowPresets(true);
            FragmentActivity activity = target.requireActivity();
            builder.create().show(activity.getSupportFragmentManager(), "color-picker-dialog");
        }

        // Always returns true, so the preference keeps the new value whether or not the dialog was
        // shown.
        return true;
    }

    public void onMetadataUpdated(MediaMetadata metadata) {
        if (metadata != null) {
            metadata.getString("android.media.metadata.TITLE");
        }

        if (metadata != null) {
            MusicStateHolder holder = (MusicStateHolder) this.value;
            holder.metadata = metadata;

            String packageName = AppPrefs.getString(holder.context, "KEY_LAST_MUSIC_PACKAGE_V2");
            // Metadata is always cached, but track info is refreshed only when the persisted last
            // music package equals the holder's package.
            if (packageName != null && TextUtils.equals(packageName, holder.packageName)) {
                MusicStateHolder.updateMusicInfo(holder);
            }
        }
    }

    public void openCropper(int index) {
        SelectBackgroundActivity activity = (SelectBackgroundActivity) this.value;
        // The chosen index is stored on the activity before launching, because the crop result
        // comes back to that activity.
        activity.selectedIndex = index;

        CropImageOptions options = new CropImageOptions();
        // Fixes the crop frame at a 550:2560 width-to-height ratio.
        options.aspectRatioX = 550;
        options.aspectRatioY = 2560;
        options.fixAspectRatio = true;
        options.guidelines = CropImageView.Guidelines.ON;
        options.validate();
        options.validate();

        Intent intent = new Intent();
        intent.setClass(activity, CropImageActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

        activity.startActivityForResult(intent, 203);
    }

    public ActionHandler(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

}
