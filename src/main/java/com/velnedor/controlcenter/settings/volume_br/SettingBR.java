/*
 * Reads and writes system brightness and brightness mode through Settings.System, and maps action
 * strings to indices in Constants.ARR_BR_ACTION. Writes happen only on API 23 and up, and only
 * when the app may write system settings. Without that permission, the system permission screen
 * for this package opens and the requested value is not applied. The long-press handler uses a
 * stored preference to choose between toggling auto mode and dropping brightness to zero.
 */
package com.velnedor.controlcenter.settings.volume_br;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.controller.Constants;
import android.util.Log;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingBR extends SettingBase {

	private static final String TAG = SettingBase.class.getSimpleName();

	@Override
	public void updateStatus( Context context, RemoteViews remoteViews ) {
	}
	
	@Override
	public void onPress(Context context) {
	}

	@Override
	public void onLongpress(Context context) {
	}

	public static boolean onLongpressVolume(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String autoValue = context.getString(R.string.value_longpress_brigthness_auto);
		String value = preferences.getString(context.getString(R.string.key_longpress_br), autoValue);
		// The preference defaults to the auto value, so by default a long press toggles the mode;
		// true means the mode was toggled, false that brightness was set to 0.
		if (autoValue.equals(value)) {
			switchBrightnessMode(context);
			return true;
		} else {
			setBrightness(context, 0);
			return false;
		}
	}

	public static void switchBrightnessMode(Context context) {
		int stt = getBrightnessMode(context);
		Log.d(TAG, "switchBrightnessMode stt: " + stt);
		// Mode is 0 for manual and 1 for automatic, so (stt + 1) % 2 flips it: 0 gives 1, 1 gives
		// 0. A missing setting reads as 0 and is switched to automatic.
		setBrightnessAuto(context, (stt + 1) % 2);
	}

	public static int getBrightnessMode(Context context) {
		// Starts at 0 so a missing setting reads as manual mode.
		int stt = 0;
		try {
			stt = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch ( Settings.SettingNotFoundException e ) {
			e.printStackTrace();
		}
		return stt;
	}

	public static boolean isBrightnessAuto(Context context) {
		return getBrightnessMode(context) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void setBrightnessAuto(Context context, int value) {
		Log.d(TAG, "setBrightnessAuto value: " + value);
		// Settings.System.canWrite exists only from API 23, so earlier versions return with
		// nothing changed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		if (Settings.System.canWrite(context)) {
			Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, value);
		} else {
			// The value is not stored on this path; the write happens only on a later call after
			// permission is granted.
			try {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			} catch ( Exception e ) {
				Log.d(TAG, "setBrightness exp: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	public static int getBrightnessValue(Context context) {
		// Returns 0 when the brightness setting cannot be read.
		int value = 0;
		try {
			value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			Log.d(TAG, "getBrightnessLevel value: " + value);
		} catch ( Settings.SettingNotFoundException e ) {
			Log.d(TAG, "getBrightnessLevel exp: " + e.toString());
			e.printStackTrace();
		}
		return value;
	}

	public static void setBrightness(Context context, int value) {
		Log.d(TAG, "setBrightness value: " + value);
		// Same API 23 gate and permission fallback as setBrightnessAuto.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		if (Settings.System.canWrite(context)) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
		} else {
			try {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			} catch ( Exception e ) {
				Log.d(TAG, "setBrightness exp: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	public static int getBRValueFromAction(String action) {
		// Case-insensitive linear search returning the first matching index, or -1 if none match;
		// action must be non-null unless the array is empty.
		for (int i = 0; i < Constants.ARR_BR_ACTION.length; i++) {
			if (action.equalsIgnoreCase(Constants.ARR_BR_ACTION[i])) {
				return i;
			}
		}
		return -1;
	}
}
