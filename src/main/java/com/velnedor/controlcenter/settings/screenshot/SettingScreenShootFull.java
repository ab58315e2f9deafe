/*
 * Defines the full-screen screenshot tile. The constructor sets its id, label, icons and the
 * action strings for press and long press. The static helper starts the capture activity. The
 * press, long-press and status hooks are empty, so the tile keeps the look set at construction.
 */
package com.velnedor.controlcenter.settings.screenshot;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.activities.NoDisplayActivity;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingScreenShootFull extends SettingBase {
	public SettingScreenShootFull() {
		this.setId(122);

		this.setName(R.string.title_setting_screenshot_entire);

		this.setResourceIconIOS(R.drawable.ic_screenshot_full);

		this.setResourceIconONE_UI(R.drawable.ic_screenshot_full);

		this.setSingle(true);

		this.setHeight(1);

		this.setAction_Press(
				"com.velnedor.controlcenter.INTENT_ACTION_SCREENSHOT_ENTIRE");

        // The long-press action is a separate string from the press action, so each gesture can be
        // routed on its own.
        this.setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAPTURE_FULL");

		this.clearRemoteViewsCache();
	}

	//////////////////////////////////////////////////////////////////////
	// Override on Press
	@Override
	public void onPress(final Context context) {
	}

	///////////////////////////////////////////////////////////////////////////
	// override onLongpress
	@Override
	public void onLongpress(Context context) {
	}

	//////////////////////////////////////////////////////////////////////
	// Override update Status
	@Override
	public void updateStatus(Context context, RemoteViews remoteView) {
	}

	public static void takeScreenShotFull(Context context) {
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity Context.
		// FLAG_ACTIVITY_CLEAR_TASK, which only works together with NEW_TASK, clears any existing
		// task for that activity first, so every capture begins a fresh task.
		context.startActivity(
				NoDisplayActivity.createIntent(context, true)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
}
