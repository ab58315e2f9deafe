/*
 * Reads and sets stream volume through AudioManager, and maps action strings to indices in
 * Constants.ARR_VOLUME_ACTION. The long-press handler opens the system volume panel when the
 * preference asks for it and the device supports it. Otherwise, including when the panel fails to
 * open, it mutes the music stream. Each path records its own intent event through ControlUtils
 * before acting.
 */
package com.velnedor.controlcenter.settings.volume_br;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.controller.Constants;
import app.ControlUtils;
import android.util.Log;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingVolume extends SettingBase {

	private static final String TAG = SettingVolume.class.getSimpleName();

	@Override
	public void updateStatus(Context context, RemoteViews remoteViews) {
    }
	
	@Override
	public void onPress(Context context) {
	}

	@Override
	public void onLongpress(Context context) {
	}

	@TargetApi(Build.VERSION_CODES.Q)
	private static boolean openVolumeControl(Context context) {
		Log.d(TAG, "openVolumeControl");
		// Settings.Panel exists only from Android Q, so false here makes onLongpressVolume mute
		// instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return false;
		}

		try {
			context.startActivity(new Intent(Settings.Panel.ACTION_VOLUME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			// Logged only after startActivity returns, so a failed open records no panel event.
			ControlUtils.logIntentEvent(context,
				"com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME_POPUP");
			return true;
		} catch ( Exception e ) {
			return false;
		}
	}

	public static void onLongpressVolume(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String autoValue = context.getString(R.string.value_longpress_volume_open_control);
		String value = preferences.getString(context.getString(R.string.key_longpress_volume), autoValue);

		// The preference defaults to opening the panel; a return skips the mute below only when
		// the panel actually opened.
		if(autoValue.equals(value)) {
			if(openVolumeControl(context)){
				return;
			}
		}

		ControlUtils.logIntentEvent(context,
			"com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME_MUTE");
		// Mutes by setting the music stream to 0, not with a mute flag.
		setVolume(context, AudioManager.STREAM_MUSIC, 0);
		Log.d(TAG, "Mute");
	}

	public static void setVolume(Context context, int type, int value) {
		Log.d(TAG, "setVolume volume: " + value);
		int flags = 0;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_show_volume_popup);
		// The system volume UI is shown only when the popup preference is on; it defaults to off,
		// so flags stays 0 and the change is silent.
		if (preferences.getBoolean(key, false)) {
			flags = AudioManager.FLAG_SHOW_UI;
		}
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(type, value, flags);
		} catch ( Exception e ) {
			Log.d(TAG, "setVolume exp: " + e.toString());
			e.printStackTrace();
		}
	}
	
	public static int getVolume(Context context, int type) {
		// -1 is returned when the audio service or the read fails.
		int volume = -1;
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			volume = audioManager.getStreamVolume(type);
			Log.d(TAG, "getVolume type: " + type + ", volume: " + volume);
		} catch ( Exception e ) {
			Log.d(TAG, "getVolume exp: " + e.toString());
			e.printStackTrace();
		}
		return volume;
	}

	public static int getMaxVolume(Context context, int type) {
		// -1 is returned when the audio service or the read fails.
		int volume = -1;
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			volume = audioManager.getStreamMaxVolume(type);
			Log.d(TAG, "getVolume volume: " + volume);
		} catch ( Exception e ) {
			Log.d(TAG, "getMaxVolume exp: " + e.toString());
			e.printStackTrace();
		}
		return volume;
	}

	public static int getVolumeValueFromAction(String action) {
		// Case-insensitive linear search returning the first matching index, or -1; action must be
		// non-null unless the array is empty.
		for (int i = 0; i < Constants.ARR_VOLUME_ACTION.length; i++) {
			if (action.equalsIgnoreCase(Constants.ARR_VOLUME_ACTION[i])) {
				return i;
			}
		}
		return -1;
	}
}
