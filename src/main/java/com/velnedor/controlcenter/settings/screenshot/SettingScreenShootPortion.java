/*
 * Defines the partial-screen screenshot tile in the same way as the full-screen one, with its own
 * id, crop icon and action strings. A static helper builds the partial-capture intent and launches
 * it. The press, long-press and status hooks are empty, so the tile's look never changes after
 * construction.
 */
package com.velnedor.controlcenter.settings.screenshot;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.activities.NoDisplayActivity;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingScreenShootPortion extends SettingBase {
	public SettingScreenShootPortion() {
		this.setId(123);

		this.setName(R.string.title_setting_screenshot_portion);

		this.setResourceIconIOS(R.drawable.ic_screenshot_crop);

		this.setResourceIconONE_UI(R.drawable.ic_screenshot_crop);

		this.setSingle(true);

		this.setHeight(1);

		this.setAction_Press(
				"com.velnedor.controlcenter.INTENT_ACTION_SCREENSHOT_PORTION");

		this.setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAPTURE_PORTION");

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

	public static void takeScreenShotPortion(Context context) {
		// The intent comes from the activity's own factory, so the partial mode is chosen there
		// rather than through a flag set here.
		final Intent intent = NoDisplayActivity.newPartialIntent(
				context);
		// NEW_TASK lets a non-activity Context start the activity, and CLEAR_TASK replaces any
		// task left from an earlier capture.
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
}
