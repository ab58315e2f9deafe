package app.listener;

import settings.SettingsFragment;
import android.content.DialogInterface;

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
				ControlUtils.openGalaxyStorePage(fragment.activity);
				return;
			}
			default: {
				ControlUtils.openProStorePage(fragment.activity);
			}
		}

	}

}
