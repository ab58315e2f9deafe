/*
 * Defines the tile for the device-wide master sync switch, which is read and written through
 * ContentResolver. updateStatus styles the tile from isSync. switchSync flips the setting, then
 * asks the panel to redraw after a short delay. openSync opens an accounts screen in system
 * settings, trying two activities before giving up.
 */
package com.velnedor.controlcenter.settings.sync;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import app.PanelController;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingSync extends SettingBase {
	public SettingSync() {
		this.setId(107);

		this.setName(R.string.title_setting_sync);

		this.setResourceIconIOS(R.drawable.ic_sync);

		this.setResourceIconONE_UI(R.drawable.ic_sync_oneui);

		this.setSingle(true);

		this.setHeight(1);

		this.setAction_Press(
				"com.velnedor.controlcenter.INTENT_ACTION_SYNC");

		this.setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SYNC");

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
		// Only the iOS branch caches isSync in a local. The other branch reads it inline, so each
		// branch queries the setting once.
		if (this.cacheType == CACHE_TYPE_IOS) {
			boolean isSync = isSync();
			int backgroundResource = R.drawable.border_rect_single_bg;
			// -1 is opaque white (Color.WHITE), which is the icon tint when sync is off.
			int color = -1;
			if (isSync) {
				backgroundResource = R.drawable.border_rect_single_white;
				if(AppPrefs.isUseSingleColor(context)){
					color = AppPrefs.getAccentColor(context);
				} else{
					// Without the single-colour preference, the active tint is a fixed green
					// rather than the accent colour.
					color = Color.parseColor("#4dd567");
				}
			}

			remoteView.setInt(R.id.img_bg, "setBackgroundResource",backgroundResource);
			remoteView.setInt(R.id.img_icon, "setColorFilter",color);
			remoteView.setViewPadding(R.id.img_bg , 0,0,0,0);
		} else {
			// The circle style shows state only through the background, and the icon is always
			// white.
			remoteView.setInt(R.id.img_bg, "setBackgroundResource",isSync() ? R.drawable.border_circle_single_blue : R.drawable.border_circle_single_bg);
			remoteView.setInt(R.id.img_icon, "setColorFilter",Color.WHITE);
		}
	}

	/**
	 * Posting to a Handler on the main looper runs the broadcast on the main thread whatever
	 * thread calls this. The delay puts it after the current work.
	 */
	private static void updateCalvoVo(final Context context, long delay){
		new Handler(Looper.getMainLooper()).postDelayed(
				new Runnable() {
					@Override
					public void run() {
						PanelController.sendUpdateBroadcast(context);
					}
				},
				delay
		);
	}

	/**
	 * This reads the global master sync flag, so it needs no Context and is not tied to any one
	 * account.
	 */
	public static boolean isSync() {
		return (ContentResolver.getMasterSyncAutomatically());
	}

	/**
	 * Returns the new state. For example, if sync is on, it is turned off and false is returned.
	 */
	public static boolean switchSync(Context context) {
		boolean currentStatus = isSync();

		// The new value is the inverse of the value read just before. This relies on no other
		// change happening between the read and this write.
		ContentResolver.setMasterSyncAutomatically(!currentStatus);

		// The redraw is scheduled 300 ms later instead of at once.
		updateCalvoVo(context, 300);

		return !currentStatus;
	}

	/**
	 * Returns true as soon as one accounts screen starts, and false if both explicit components
	 * throw.
	 */
	public static boolean openSync(Context context) {
		try {
			final Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.android.settings",
					"com.android.settings.Settings$UserAndAccountDashboardActivity"));
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (Exception ex) {

		}

		// This is tried only after the first component fails. It targets a second accounts
		// dashboard activity in the same settings package.
		try {
			final Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.android.settings",
					"com.android.settings.Settings$AccountDashboardActivity"));
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (Exception ex) {

		}
		return false;
	}
}
