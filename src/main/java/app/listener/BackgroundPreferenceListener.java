/*
 * Reacts to changes of two settings preferences, with the branch chosen by the mode given at
 * construction. Mode 0 handles the panel background style and opens the background picker when the
 * image style is chosen. Any other mode shows or hides the volume/brightness step preference
 * according to the chosen style. Both branches return true, so the new value is always accepted.
 */
package app.listener;

import settings.SettingsFragment;
import android.content.Intent;

import androidx.preference.Preference;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SelectBackgroundActivity;

import java.io.Serializable;

import app.PanelController;

public final class BackgroundPreferenceListener implements Preference.OnPreferenceChangeListener
{
	public final int mode;
	public final SettingsFragment fragment;

	public BackgroundPreferenceListener(SettingsFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		switch (mode) {
			case 0: {
				String bgStyle = (String) newValue;
				SettingsFragment fragment = this.fragment;
				// The pending-refresh flag is set for every style value, before the picker may be
				// started, so the fragment knows the background must be redrawn.
				fragment.pendingBackgroundUpdate = true;
				if (bgStyle.equals(fragment.getString(R.string.pref_panel_background_image))) {
					PanelController.getInstance(fragment.getContext()).getClass();
					fragment.startActivity(new Intent(fragment.getActivity(), SelectBackgroundActivity.class));
				}
				return true;
			}
			default: {
				String type = (String) newValue;
				SettingsFragment fragment = this.fragment;
				if (fragment.volumeBrStepPref != null) {
					// The step preference is hidden only when the "select" style value is chosen,
					// and it is shown for any other value, including null. If the fragment has no
					// volumeBrStepPref yet, nothing changes.
					if (type != null && type.equals(fragment.getString(R.string.pref_value_volume_br_style_select))) {
						fragment.volumeBrStepPref.setVisible(false);
					} else {
						fragment.volumeBrStepPref.setVisible(true);
					}
				}
				return true;
			}
		}
	}
}
