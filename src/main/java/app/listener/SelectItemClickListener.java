/*
 * Saves the music app picked in a single-choice dialog under the key_music_app_default preference,
 * then dismisses the dialog. Mode 0 runs in DialogActivity and refreshes active sessions when the
 * MusicStateHolder is active. The default mode runs in SettingsFragment and updates the preference
 * summary.
 */
package app.listener;

import settings.SettingsFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.DialogActivity;

import prefs.PanelPreferences;

import app.media.MusicStateHolder;

public final class SelectItemClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CharSequence[] items;
    public final CharSequence[] values;
    public final Object target;

    public SelectItemClickListener(Object obj, CharSequence[] items, CharSequence[] values, int i) {
        this.mode = i;
        this.items = items;
        this.values = values;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CharSequence[] items = this.items;
        switch (this.mode) {
            case 0:
                // Both arrays must cover the index; an out-of-range pick only dismisses the
                // dialog.
                if (i < items.length && i < this.values.length) {
                    DialogActivity dialogActivity = (DialogActivity) this.target;
                    // Opens the panel preferences file by its name in private mode (0).
                    SharedPreferences.Editor edit = dialogActivity.getSharedPreferences(PanelPreferences.getPreferencesName(dialogActivity), 0).edit();
                    edit.putString(dialogActivity.getString(R.string.key_music_app_default), String.valueOf(items[i]));
                    // commit completes the write before the session refresh below runs.
                    edit.commit();
                    MusicStateHolder holder = MusicStateHolder.getInstance(dialogActivity.getApplicationContext());
                    if (holder.active) {
                        holder.sessionTracker.refreshActiveSessions();
                    }
                }
                dialogInterface.dismiss();
                return;
            default:
                if (i < items.length && i < this.values.length) {
                    SettingsFragment fragment = (SettingsFragment) this.target;
                    PanelPreferences.getPreferences(fragment.activity).edit().putString(fragment.getString(R.string.key_music_app_default), String.valueOf(items[i])).commit();
                    // The summary shows values[i], the entry paired with the stored items[i], not
                    // the stored text itself.
                    fragment.musicAppPref.setSummary(this.values[i]);
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
