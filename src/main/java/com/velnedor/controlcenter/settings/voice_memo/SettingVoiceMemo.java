/*
 * Provides a one-cell voice-memo tile with press and long-press intent actions, plus static
 * helpers that open the recorder app chosen in preferences. The package name is read from default
 * shared preferences on every call. Long press shows that app in a floating window when it is
 * installed. A missing app or a failed launch sends the user to the settings screen's voice
 * selection. Status and plain press do nothing.
 */
package com.velnedor.controlcenter.settings.voice_memo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.controller.Controller_PopupWindow;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingVoiceMemo extends SettingBase{

	public SettingVoiceMemo() {
		setId(112);
		setName(R.string.title_setting_voice);

		setResourceIconIOS(R.drawable.ic_voice_memo);
		setResourceIconONE_UI(R.drawable.ic_voice_memo_oneui);

		setSingle(true);
		setHeight(1);

		setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_VOICE");
		setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOICEMEMO");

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
		// Only an installed package is shown in the floating window; otherwise the user picks a
		// voice app.
		if (SettingVoiceMemo.isAvailabe(context)) {
			Controller_PopupWindow.openFloatingWindow(context, getPackageName(context));
		} else {
			openSettingActivity(context);
		}
	}

	/**
	 * Static copy of onLongpress with the same branch, usable without a tile instance.
	 */
	public static void longPress(Context context) {
		if (SettingVoiceMemo.isAvailabe(context)) {
			Controller_PopupWindow.openFloatingWindow(context, getPackageName(context));
		} else {
			openSettingActivity(context);
		}
	}

	public static void openVoice(Context context) {
		try {
			// A package with no launcher entry gives a null intent, so addFlags throws and the
			// catch opens the voice selection screen.
			context.startActivity(context.getPackageManager()
				.getLaunchIntentForPackage(getPackageName(context)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e) {
			openSettingActivity(context);
		}
	}

	private static void openShazam(Context context) {
		try {
			Intent backintent = new Intent();
			backintent.setAction(Intent.ACTION_MAIN);
			// Targets one fixed component by package and class name; a start failure is logged,
			// not rethrown.
			backintent.setComponent(new ComponentName("com.shazam.android", "com.shazam.android.Splash"));
			context.startActivity(backintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			Log.e("openShazam", "openShazam success");
		} catch (Exception e) {
			Log.e("openShazam", "openShazam Exception: " + e.toString());
		}
	}

	public static String getPackageName(Context context) {
		// Uses the bundled default package until the user stores a choice.
		return PreferenceManager.getDefaultSharedPreferences(context)
			.getString(context.getString(R.string.key_default_app_voice),
				context.getString(R.string.default_app_voice));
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
			// This extra value differs from the clock tile's OPEN_CLOCK_SELECTION, so each tile
			// reaches its own selection.
			intent.putExtra("EXTRA_SETTING_KEY",
				"OPEN_VOICE_SELECTION");
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e) {
		}
	}
}
