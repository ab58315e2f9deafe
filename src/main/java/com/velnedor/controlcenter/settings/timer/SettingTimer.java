/*
 * Provides a one-cell clock tile with press and long-press intent actions, plus static helpers
 * that open the clock app the user picked. The chosen package name is read from default shared
 * preferences on each call and checked for installation. If it is installed, it is launched or
 * shown in a floating window. If not, the app's settings screen opens on the clock selection. Tile
 * status and plain press do nothing here.
 */
package com.velnedor.controlcenter.settings.timer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.controller.Controller_PopupWindow;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingTimer extends SettingBase {
	public SettingTimer() {
		setId(114);
		setName(R.string.title_setting_timer);

		setResourceIconIOS(R.drawable.ic_clock);
		setResourceIconONE_UI(R.drawable.ic_clock_oneui);

		setSingle(true);
		setHeight(1);

		setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_CLOCK");
		setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CLOCK");

		clearRemoteViewsCache();
	}

	@Override
	public void updateStatus(Context context, RemoteViews remoteViews) {
	}

	@Override
	public void onPress(Context context) {
	}

	@Override
	public void onLongpress(Context context) {
		// The floating window opens only for an installed package; otherwise the user is sent to
		// choose a clock app.
		if (SettingTimer.isAvailabe(context)) {
			Controller_PopupWindow.openFloatingWindow(context, getPackageName(context));
		} else {
			openSettingActivity(context);
		}
	}

	/**
	 * Static copy of onLongpress with the same branch, usable without a tile instance.
	 */
	public static void longPress(Context context) {
		if (SettingTimer.isAvailabe(context)) {
			Controller_PopupWindow.openFloatingWindow(context, getPackageName(context));
		} else {
			openSettingActivity(context);
		}
	}

	public static void openClock(Context context) {
		try {
			// getLaunchIntentForPackage returns null for a package with no launcher entry, so
			// addFlags throws and the catch opens the clock selection screen instead.
			context.startActivity(context.getPackageManager().
				getLaunchIntentForPackage(getPackageName(context)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e) {
			try {
				Intent intent = new Intent(context, SettingActivity.class);
				intent.putExtra("EXTRA_SETTING_KEY",
						"OPEN_CLOCK_SELECTION");
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			} catch (Exception e2) {
			}
		}
	}

	public static String getPackageName(Context context) {
		// Uses the bundled default package until the user stores a choice.
		return PreferenceManager.getDefaultSharedPreferences(context)
			.getString(context.getString(R.string.key_default_app_clock),
				context.getString(R.string.default_app_clock));
	}

	public static boolean isAvailabe(Context context) {
		try {
			// The flags value 0 asks only for basic info; NameNotFoundException for an absent
			// package maps to false.
			context.getPackageManager().getPackageInfo(getPackageName(context), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static void openSettingActivity(Context context) {
		try {
			Intent intent = new Intent(context, SettingActivity.class);
			intent.putExtra("EXTRA_SETTING_KEY",
				"OPEN_CLOCK_SELECTION");
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e) {
		}
	}
}
