package app.listener;

import android.content.Intent;

import androidx.preference.Preference;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;

import java.io.Serializable;

import preferences.PreferenceChangeListener;
import app.ControlUtils;
import app.PanelController;

/**
 * Mode 0 accepts any change as it is; the other mode applies the chosen language and restarts the
 * settings screen.
 */
public final class LanguagePreferenceListener implements PreferenceChangeListener
{
	public final int mode;
	public final SettingsFragment fragment;

	public LanguagePreferenceListener(SettingsFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Serializable newValue) {
		switch (mode) {
			case 0: {
				PanelController.getInstance(fragment.k()).getClass();
				return true;
			}
			default: {
				String language = (String) newValue;
				androidx.fragment.app.n_2 fragment = this.fragment;
				// A null value or the auto value is replaced with the system language.
				if (language == null || language.equals(fragment.i().getString(R.string.language_value_auto))) {
					language = ControlUtils.getSystemLanguage();
				}
				ControlUtils.applyAppLanguage2(fragment.i(), language);
				Intent restartMainActivity = new Intent(fragment.i(), SettingActivity.class);
				// The current activity is finished before the new settings activity starts, so the
				// new language takes effect on a fresh screen.
				fragment.i().finish();
				fragment.N(restartMainActivity);
				return true;
			}
		}
	}
}
