/*
 * Click handler for a single-choice list dialog tied to a ListPreference. Picking index i saves
 * entries[i] under key in PanelPreferences and shows entryValues[i] as the preference summary. The
 * dialog is dismissed after every click.
 */
package app.listener;

import settings.SettingsFragment;
import prefs.PanelPreferences;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.ListPreference;

public final class ListPreferenceClickListener implements DialogInterface.OnClickListener
{
	public final CharSequence[] entries;
	public final CharSequence[] entryValues;
	public final String key;
	public final ListPreference preference;

	public final SettingsFragment fragment;
	public ListPreferenceClickListener(SettingsFragment fragment,
			CharSequence[] entries,
			CharSequence[] entryValues,
			String key,
			ListPreference preference) {
		this.entries = entries;
		this.entryValues = entryValues;
		this.key = key;
		this.preference = preference;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		// An index at or beyond the length of either array skips saving and the summary update,
		// but the dialog is still dismissed.
		if (i < entries.length && i < entryValues.length) {
			SharedPreferences.Editor editor = PanelPreferences.getPreferences(fragment.activity).edit();

			String entryLabel = String.valueOf(entries[i]);
			// commit writes synchronously, so the value is stored before the summary changes.
			editor.putString(key, entryLabel).commit();

			preference.setSummary(entryValues[i]);
		}
		dialog.dismiss();
	}
}
