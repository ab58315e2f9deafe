/*
 * Handles language-related preference changes according to the mode. Mode 0 only fetches the
 * PanelController instance and accepts the value. Any other mode applies the chosen language and
 * restarts the settings screen so it is rebuilt in that language.
 */
package app.listener;

import settings.SettingsFragment;
import android.content.Intent;

import androidx.preference.Preference;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;

import java.io.Serializable;

import app.ControlUtils;
import app.PanelController;

public final class LanguagePreferenceListener implements Preference.OnPreferenceChangeListener
{
	public final int mode;
	public final SettingsFragment fragment;

	public LanguagePreferenceListener(SettingsFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		switch (mode) {
			case 0: {
				PanelController.getInstance(fragment.getContext()).getClass();
				return true;
			}
			default: {
				String language = (String) newValue;
				SettingsFragment fragment = this.fragment;
				// A null value or the "auto" value falls back to the current system language.
				if (language == null || language.equals(fragment.getActivity().getString(R.string.language_value_auto))) {
					language = ControlUtils.getSystemLanguage();
				}
				ControlUtils.applyAppLanguage2(fragment.activity, language);
				Intent restartMainActivity = new Intent(fragment.getActivity(), SettingActivity.class);
				// The current activity is finished and a new SettingActivity is started, so the
				// screens reload with the applied language.
				fragment.getActivity().finish();
				fragment.startActivity(restartMainActivity);
				return true;
			}
		}
	}
}
