/*
 * Defines the ringer-mode tile and the static helpers that read, cycle and display the ringer mode
 * through AudioManager. updateStatus reads the mode with getSoundMode, maps it to one of three
 * icons, then styles the tile. The style depends on the cacheType inherited from SettingBase: a
 * rounded rectangle in the iOS style, otherwise a circle. changeSoundMode needs
 * notification-policy access before it touches the ringer. openSoundMode opens the system
 * sound-mode screen, trying two settings activities in turn.
 */
package com.velnedor.controlcenter.settings.sound_mode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.PermissionManager;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingSoundMode extends SettingBase {
	/**
	 * The log tag is the simple class name, so both updateStatus and the static helpers log under
	 * one tag.
	 */
	private final static String TAG = SettingSoundMode.class.getSimpleName();

	public SettingSoundMode() {
		this.setId(109);

		this.setName(R.string.title_setting_sound_mode);

		this.setResourceIconIOS(R.drawable.ic_sound_mode_sound);

		this.setResourceIconONE_UI(R.drawable.ic_sound_mode_sound);
		
		this.setHeight(1);
		
		this.setSingle(true);

		this.setAction_Press(
				"com.velnedor.controlcenter.INTENT_ACTION_SOUND_MODE");

		this.setAction_Longpress(
				"com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SOUND_MODE");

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
		int iconID;
		// If the AudioManager lookup fails, this is -1. It then matches neither vibrate nor
		// silent, so the sound icon is chosen below.
		int soundMode = getSoundMode(context);
		Log.d(TAG, "BuildPanel soundmode = " + soundMode);
		if (soundMode == AudioManager.RINGER_MODE_VIBRATE) {
			iconID = R.drawable.ic_sound_mode_vib;
		} else if (soundMode == AudioManager.RINGER_MODE_SILENT) {
			iconID = R.drawable.ic_sound_mode_mute;
		} else {
			iconID = R.drawable.ic_sound_mode_sound;
		}

		// The iOS style tints the icon and swaps the background. The other style always uses a
		// white icon on either a blue or a plain circle.
		if (this.cacheType == CACHE_TYPE_IOS) {
			int backgroundResource = R.drawable.border_rect_single_bg;
			// -1 as an ARGB int equals Color.WHITE, so a muted tile shows a white icon on the
			// default background.
			int color = -1;
			// The test covers every mode except normal and vibrate. A failed read of -1 therefore
			// gets the muted style while still showing the sound icon.
			if (soundMode != AudioManager.RINGER_MODE_NORMAL && soundMode != AudioManager.RINGER_MODE_VIBRATE) {
				// Mute
			} else {
				// Sound or Vibrate
				backgroundResource = R.drawable.border_rect_single_white;
				// When the single-colour preference is on, the user's accent colour replaces the
				// fixed blue tint.
				if(AppPrefs.isUseSingleColor(context)){
					color = AppPrefs.getAccentColor(context);
				} else{
					color = Color.parseColor("#1581ee");
				}
			}

			remoteView.setInt(R.id.img_bg, "setBackgroundResource", backgroundResource);
			remoteView.setInt(R.id.img_icon, "setColorFilter", color);
			remoteView.setImageViewResource(R.id.img_icon, iconID);
			// The background padding is reset to zero on each iOS-style update.
			remoteView.setViewPadding(R.id.img_bg , 0,0,0,0);
		} else {
			// The blue circle marks normal or vibrate as active. Silent, or a failed read, gets
			// the plain circle.
			remoteView.setInt(R.id.img_bg, "setBackgroundResource", (soundMode == AudioManager.RINGER_MODE_NORMAL || soundMode == AudioManager.RINGER_MODE_VIBRATE) ? R.drawable.border_circle_single_blue : R.drawable.border_circle_single_bg);
			remoteView.setInt(R.id.img_icon, "setColorFilter", Color.WHITE);
			remoteView.setImageViewResource(R.id.img_icon, iconID);
		}

	}

	/**
	 * Returns a fixed English label for the three known ringer modes, and an empty string for any
	 * other value.
	 */
	public static String getCurrentSoundModeLabel(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch (audio.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				return "Sound";
			case AudioManager.RINGER_MODE_SILENT:
				return "Mute";
			case AudioManager.RINGER_MODE_VIBRATE:
				return "Vibrate";
		}
		return "";
	}

	/**
	 * Chuyển đổi trạng thái âm thanh của điện thoại
	 */
	public static boolean changeSoundMode(Context context) {
		// Without notification-policy access, the method asks for it with request code 23 and
		// returns false without changing the ringer.
		if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
			PermissionManager.requestNotificationPolicyAccess(context, 23);
			return false;
		}
		// The result stays true even when the current mode matches no case and nothing is changed.
		boolean result = true;
		try {
			// Each call moves one step along the cycle. For example, two calls starting from
			// normal give vibrate, then silent.
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			// Cycle: Sound -> Vibrate -> Mute -> Sound
			switch (audio.getRingerMode()){
				case AudioManager.RINGER_MODE_NORMAL:
					audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					break;

				case AudioManager.RINGER_MODE_VIBRATE:
					audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					break;

				case AudioManager.RINGER_MODE_SILENT:
					audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					break;
			}
		} catch (Exception e) {
			Log.d(TAG, "changeSoundMode exp: " + e.toString());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Lấy kiểu âm thanh chuông đt
	 */
	public static int getSoundMode(Context context) {
		// -1 is not one of the AudioManager ringer constants, so callers can tell a failed read
		// from a real mode.
		int result = -1;
		try {
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			result = audio.getRingerMode();
			Log.d(TAG, "getSoundMode mode: " + result);
		} catch (Exception e) {
			Log.d(TAG, "getSoundMode exp: " + e.toString());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true once either settings screen has been started. It returns false only when both
	 * explicit components fail to launch.
	 */
	public static boolean openSoundMode(Context context) {
		try {
			final Intent intent = new Intent();
			intent.setComponent(
					new ComponentName(
							"com.android.settings",
							"com.android.settings.Settings$SoundModeSettingsActivity"
					)
			);
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (Exception e) {
			// The second component is a different sound-mode activity in the same settings
			// package. It is tried only after the first one throws.
			try {
				final Intent intent = new Intent();
				intent.setComponent(
						new ComponentName(
								"com.android.settings",
								"com.android.settings.Settings$SecSoundModeSettingsActivity"
						)
				);
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			} catch (Exception e1) {
				Log.d(TAG, "openSoundMode: " + e.toString());
				return false;
			}
		}
	}
}
