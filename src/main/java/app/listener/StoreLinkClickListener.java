package app.listener;

import android.content.DialogInterface;

import app.helpers.ConfigManager;
import remote.RemoteConfig;
import app.ControlUtils;

/**
 * Mode 0 opens the pro store address from remote config; other modes open the pro store page.
 */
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
				androidx.fragment.app.r_2 activity = fragment.hostActivity;
				ConfigManager configManager = ConfigManager.getInstance();
				configManager.getClass();
				try {
					configManager.load();
					RemoteConfig remoteConfig = (RemoteConfig) configManager.remoteConfig;
					if (remoteConfig != null) {
						// Uses the remote value as given, even if it is empty.
						url = remoteConfig.getString("galaxy_store_pro_url");
					} else {
						// The fixed address is used when no remote config is loaded or loading
						// throws.
						url = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
					}
				} catch (Exception ignored) {
					url = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
				}

				ControlUtils.openUrl(activity, url);
				return;
			}
			default: {
				ControlUtils.openProStorePage(fragment.hostActivity);
			}
		}

	}

}
