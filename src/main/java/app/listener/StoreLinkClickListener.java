/*
 * Dialog button handler that opens a store page, chosen by mode. Mode 0 loads the remote
 * configuration through ConfigManager and opens the store URL it provides. It falls back to a
 * fixed URL when the config object is null or loading throws. Any other mode hands off to
 * ControlUtils.openProStorePage.
 */
package app.listener;

import settings.SettingsFragment;
import android.content.DialogInterface;

import app.helpers.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.ControlUtils;

public final class StoreLinkClickListener implements DialogInterface.OnClickListener
{
	public final int mode;
	public final SettingsFragment fragment;

	public StoreLinkClickListener(SettingsFragment fragment, int i) {
		this.mode = i;
		this.fragment = fragment;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.mode) {
			case 0: {
				String url;
				androidx.fragment.app.FragmentActivity activity = fragment.activity;
				ConfigManager configManager = ConfigManager.getInstance();
				configManager.getClass();
				try {
					configManager.load();
					// If remoteConfig is not a FirebaseRemoteConfig, the ClassCastException is
					// caught below and the fixed URL is used.
					FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) configManager.remoteConfig;
					if (remoteConfig != null) {
						url = remoteConfig.getString("galaxy_store_pro_url");
					} else {
						url = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
					}
				} catch (Exception ignored) {
					// The same fixed URL as the null branch, so every failure path opens the same
					// page.
					url = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
				}

				ControlUtils.openUrl(activity, url);
				return;
			}
			default: {
				ControlUtils.openProStorePage(fragment.activity);
			}
		}

	}

}
