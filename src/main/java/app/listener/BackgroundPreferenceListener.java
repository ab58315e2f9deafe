package app.listener;

import android.content.Intent;

import androidx.preference.Preference;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SelectBackgroundActivity;

import java.io.Serializable;

import preferences.PreferenceChangeListener;
import app.PanelController;

/**
 * Mode 0 handles the panel background style; the other mode handles the volume and brightness
 * style.
 */
public final class BackgroundPreferenceListener implements PreferenceChangeListener
{
	public final int mode;
	public final SettingsFragment fragment;

	public BackgroundPreferenceListener(SettingsFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Serializable newValue) {
		switch (mode) {
			case 0: {
				String bgStyle = (String) newValue;
				SettingsFragment fragment = this.fragment;
				// Marked as changed for any new style, not just the image style.
				fragment.backgroundChanged = true;
				// Only the image style opens the background picker; returning true saves the value
				// in every case.
				if (bgStyle.equals(fragment.o(R.string.pref_panel_background_image))) {
					PanelController.getInstance(fragment.k()).getClass();
					fragment.N(new Intent(fragment.i(), SelectBackgroundActivity.class));
				}
				return true;
			}
			default: {
				String type = (String) newValue;
				SettingsFragment fragment = this.fragment;
				if (fragment.volumeBrightnessPreference != null) {
					// The preference is passed false when the select style is chosen, and true for
					// any other value, including null.
					if (type != null && type.equals(fragment.o(R.string.pref_value_volume_br_style_select))) {
						fragment.volumeBrightnessPreference.z(false);
					} else {
						fragment.volumeBrightnessPreference.z(true);
					}
				}
				return true;
			}
		}
	}
}
