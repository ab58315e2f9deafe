/*
 * Drives one panel control, either screen brightness (mode 0) or music volume (any other mode),
 * from action strings sent by the panel's buttons. resolveAction turns an action into a target
 * level from 0 to 15, stores it in level and calls createDefaultState, which writes that level to
 * the system setting or the audio stream; the long-press action goes to createToggledState
 * instead. A long press records KEY_LONGPRESS_TIME in AppPrefs, and createDefaultState skips any
 * write within 500 ms of it, so the click that ends a long press changes nothing. bindViews
 * redraws the progress image and icon from the live system values rather than from level.
 */
package calvovo.volumebrightness;

import prefs.PanelPreferences;

import app.ControlUtils;
import app.PanelController;

import prefs.AppPrefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.calvovo.CalvoVoForegroundService;

import androidx.work.logging.AudioUtil;

import panel.ItemResult;
import panel.PanelItem;

public final class BrightnessVolumeAction extends PanelItem {

	/**
	 * Picks the branch in every switch below: 0 means brightness, any other value means volume.
	 */
	public final int mode;
	/**
	 * Target step from 0 to 15, set by resolveAction and read by createDefaultState; brightness
	 * scales it to level * 255 / 15, while volume passes it on unchanged.
	 */
	public int level;

	public BrightnessVolumeAction(int mode) {
		super();
		this.mode = mode;
	}

	/**
	 * Callers treat 1 as adaptive brightness on; a missing setting is logged and reported as 0.
	 */
	public static int getAutoBrightnessMode(Context context) {
		int result = 0;
		try {
			result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Callers divide this value by 17 to get a step from 0 to 15 (255 / 17 = 15); a missing
	 * setting gives 0.
	 */
	public static int getBrightness(Context context) {
		int brightness = 0;
		try {
			brightness = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.toString();
			e.printStackTrace();
		}
		return brightness;
	}

	/**
	 * Writes only when the app may change system settings; otherwise it opens the permission
	 * screen for this package and drops the value, so the caller must send it again once
	 * permission is granted.
	 */
	public static void setBrightness(Context context, int brightness) {
		if (android.provider.Settings.System.canWrite(context)) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					brightness);
		} else {
			try {
				final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				// NEW_TASK is required when the context is not an activity; CLEAR_TASK starts the
				// settings screen in a fresh task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);

			} catch (Exception e) {
				e.toString();
				e.printStackTrace();
			}
		}
	}

	/**
	 * When AudioUtil.isAtLeastApi37() is true, the volume is handed to CalvoVoForegroundService as
	 * a SET_VOLUME intent carrying the stream type and volume extras; otherwise AudioUtil writes
	 * the music stream directly.
	 */
	public static void setVolume(final Context context, final int volume) {
		if (AudioUtil.isAtLeastApi37()) {
			if (context != null && AudioUtil.isAtLeastApi37()) {
				Context applicationContext = context.getApplicationContext();
				CalvoVoForegroundService.startServiceCompat(applicationContext,
						new Intent(applicationContext, CalvoVoForegroundService.class)
								.setAction("com.velnedor.controlcenter.calvovo.action.SET_VOLUME")
								.putExtra("extra_stream_type", AudioManager.STREAM_MUSIC)
								.putExtra("extra_volume", volume));
			}
		} else {
			AudioUtil.setVolume(context, AudioManager.STREAM_MUSIC, volume);
		}
	}

	@Override
	public ItemResult resolveAction(Context context, String action) {
		ItemResult res;
		switch (mode) {
			case 0: {

				int newLevel = -1;
				if (action.equals("com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_UP") ||
						action.equals("com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_DOWN")) {
					// 255 / 15 steps
					int br = getBrightness(context) / 17;

					// The stored step is zero-based, so 0 moves one level; for example, brightness
					// 100 gives 100 / 17 = 5, and LEVEL_UP with step 0 gives level 6.
					int change = PanelPreferences.getPreferences(context).getInt(context.getString(R.string.key_volume_br_step), 0) + 1;
					if (action.equals("com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_UP")) {
						newLevel = br + change;
					} else {
						newLevel = br - change;
					}
					// Clamped to 0..15, so repeated presses at either end leave the level
					// unchanged.
					if (newLevel < 0) newLevel = 0;
					if (newLevel > 15) newLevel = 15;

				} else {
					// Matching brightnessActions[i], ignoring case, selects level i + 1, so
					// one-step cells give 1..15 and never 0.
					for (int i = 0; i < 15; ++i) {
						if (action.equalsIgnoreCase(ControlUtils.brightnessActions[i])) {
							newLevel = i + 1;
							break;
						}
					}
				}
				// newLevel stays -1 when nothing matched, which passes the action on to the
				// long-press and fallback checks.
				if (newLevel >= 0) {
					PanelController.getInstance(context);
					level = newLevel;
					// Returns early with the result of createDefaultState as it is; the other
					// branches fall through to the shared return.
					return createDefaultState(context);

				} else if (action.equalsIgnoreCase(longPressAction)) {
					PanelController.getInstance(context);
					res = createToggledState(context);
					res.highlighted = true;
				} else {
					// Unknown actions yield a result built with false and change nothing on the
					// system.
					res = new ItemResult(this, false);
				}
				break;


			}
			default: {
				int newLevel = -1;
				if (action.equals("com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_UP") ||
						action.equals("com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_DOWN")) {
					// The music volume is the starting level as it is, without the /17 scaling
					// used for brightness, and the result is clamped to the same 0..15 range.
					int vol = AudioUtil.getMusicVolume(context);

					int change = PanelPreferences.getPreferences(context).getInt(context.getString(R.string.key_volume_br_step), 0) + 1;
					if (action.equals("com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_UP")) {
						newLevel = vol + change;
					} else {
						newLevel = vol - change;
					}
					if (newLevel < 0) newLevel = 0;
					if (newLevel > 15) newLevel = 15;

				} else {
					for (int i = 0; i < 15; ++i) {
						// Volume cells follow the same rule: volumeActions[i] gives level i + 1.
						if (action.equalsIgnoreCase(ControlUtils.volumeActions[i])) {
							newLevel = i + 1;
							break;
						}
					}
				}
				if (newLevel >= 0) {
					PanelController.getInstance(context);
					level = newLevel;
					return createDefaultState(context);


				} else if (action.equalsIgnoreCase(longPressAction)) {
					PanelController.getInstance(context);
					res = createToggledState(context);
					res.highlighted = true;
				} else {
					res = new ItemResult(this, false);
				}

				break;
			}

		}

		return res;

	}

	@Override
	public ItemResult createToggledState(Context context) {

		switch (mode) {
			case 0: {
				ItemResult res = new ItemResult(this, true);
				// Without write permission nothing is changed, and the subtitle asks for the
				// permission.
				if (!Settings.System.canWrite(context.getApplicationContext())) {
					res.subtitle = context.getString(R.string.permission_change_system_setting);
				} else {
					final SharedPreferences sharedPreferences = context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0);
					final String sharpnessDefValue = context.getString(R.string.pref_value_longpress_brigthness_auto);
					String value = sharedPreferences.getString(context.getString(R.string.key_longpress_br), sharpnessDefValue);
					// The preference defaults to the auto value, so a missing key also flips
					// adaptive mode.
					if (sharpnessDefValue.equals(value)) {

						int mode = getAutoBrightnessMode(context);
						// Flips between 0 and 1: 0 becomes 1, and 1 becomes 0.
						mode = (mode + 1) % 2;
						if (android.provider.Settings.System.canWrite(context)) {
							Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
						} else {
							try {
								final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
								intent.setData(Uri.parse("package:" + context.getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
							} catch (Exception e) {
								e.toString();
								e.printStackTrace();
							}
						}
						// The label is read back from the setting after the write, so it shows the
						// mode actually stored.
						String name = context.getString(R.string.off);
						if (getAutoBrightnessMode(context) == 1) name = context.getString(R.string.on);

						res.message = context.getString(R.string.adaptive_brightness) + (": " + name);

					} else {
						// Any other long-press preference sets brightness to 0 through
						// setBrightness.
						setBrightness(context, 0);
					}

				}
				res.visibleFlag = true;

				long currentTime = System.currentTimeMillis();
				// Lets createDefaultState ignore a click that arrives within 500 ms of this long
				// press.
				AppPrefs.putLong(context, "KEY_LONGPRESS_TIME", (currentTime));


				return res;
			}
			default: {

				SharedPreferences preferences = PanelPreferences.getPreferences(context);

				final String volumeSettingPopupValue = context.getString(R.string.pref_value_longpress_volume_open_control);
				// The default opens the volume control; any other stored value skips straight to
				// muting.
				String value = preferences.getString(context.getString(R.string.key_longpress_volume), volumeSettingPopupValue);
				boolean handled = false;
				if (volumeSettingPopupValue.equals(value)) {

					// The settings volume panel is used from Q on; if it fails to start, handled
					// stays false and the next fallback runs.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						try {
							Intent intent = new Intent(Settings.Panel.ACTION_VOLUME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							context.startActivity(intent);
							ControlUtils.logIntentEvent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME_POPUP");
							handled = true;
						} catch (Exception e) {
							e.getMessage();
						}
					}

					if (!handled) {
						try {
							AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
							if (audioManager != null) {
								// Setting the stream to its current volume with FLAG_SHOW_UI
								// brings up the system volume UI without changing the level.
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioUtil.getMusicVolume(context), AudioManager.FLAG_SHOW_UI);
								handled = true;
							}
						} catch (Exception e) {
							e.getMessage();
						}
					}
				}

				// Mute when the volume control could not be shown
				if (!handled) {

					ControlUtils.logIntentEvent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME_MUTE");

					setVolume(context, 0);
				}

				long currentTime = System.currentTimeMillis();
				AppPrefs.putLong(context, "KEY_LONGPRESS_TIME", (currentTime));

				return new ItemResult(this, true);
			}


		}

	}

	@Override
	public ItemResult createDefaultState(Context context) {

		switch (mode) {
			case 0: {
				ItemResult res = new ItemResult(this, true);
				if (!Settings.System.canWrite(context.getApplicationContext())) {
					res.subtitle = context.getString(R.string.permission_change_system_setting);
				} else {

					long preTime = AppPrefs.getLong(context, "KEY_LONGPRESS_TIME");

					long currentTime = System.currentTimeMillis();

					// Ignore the click that ends a long press
					if (currentTime - preTime >= 500) {

						int currentBrThreshold = getBrightness(context);
						// Scales 0..15 to 0..255: level 6 gives 6 * 255 / 15 = 102, and level 15
						// gives 255.
						int newBr = level * 255 / 15;
						if (newBr != currentBrThreshold) {
							setBrightness(context, newBr);
							int newBrThreshold = getBrightness(context);

							if ((getAutoBrightnessMode(context) == 1)) {
								// With adaptive mode on, if the value read back equals the old
								// one, the write did not change the stored brightness and the
								// max_br message is attached.
								if (currentBrThreshold == newBrThreshold) {
									res.message = context.getString(R.string.max_br);

								}
							}

						}
					}
				}
				res.visibleFlag = true;
				return res;
			}
			default: {
				ItemResult res = new ItemResult(this, true);
				long preTime = AppPrefs.getLong(context, "KEY_LONGPRESS_TIME");

				long currentTime = System.currentTimeMillis();

				// Same 500 ms long-press guard as the brightness branch; level goes to setVolume
				// unscaled.
				if (currentTime - preTime >= 500) {
					setVolume(context, level);
				}
				res.visibleFlag = true;
				return res;
			}

		}

	}

	@Override
	public void bindViews(Context context, RemoteViews views) {
		switch (mode) {
			case 0: {
				int[] drawable;
				// Style 1 picks iosProgressDrawables, and any other style picks
				// oneUiProgressDrawables.
				if (style == 1) {
					drawable = ControlUtils.iosProgressDrawables;
				} else {
					drawable = ControlUtils.oneUiProgressDrawables;
				}

				int brightnessAuto = getAutoBrightnessMode(context);
				// The auto label is shown only when the mode reads 1.
				boolean highlighted = brightnessAuto == 1;
				if (highlighted) {
					views.setViewVisibility(R.id.txt_br_auto, View.VISIBLE);
				} else {
					views.setViewVisibility(R.id.txt_br_auto, View.GONE);
				}

				// Same /17 mapping as resolveAction, clamped to the last index of the chosen
				// drawable array; brightnessIcons is indexed with the same value.
				int br = getBrightness(context) / 17;
				if (br >= drawable.length) {
					br = drawable.length - 1;
				}
				views.setImageViewResource(R.id.layout_brigness, drawable[br]);
				views.setImageViewResource(R.id.img_br, ControlUtils.brightnessIcons[br]);

				// Only style 2 tints: with a custom accent the bar takes the accent color and the
				// icons turn white; otherwise the bar filter is cleared to 0 and the icons use the
				// gray color.
				if (style == 2) {
					if (AppPrefs.isCustomAccentEnabled(context)) {
						views.setInt(R.id.txt_br_auto, "setColorFilter", AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR"));
						views.setInt(R.id.layout_brigness, "setColorFilter", AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR"));
						views.setInt(R.id.img_br, "setColorFilter", Color.WHITE);
						views.setInt(R.id.img_br_up_icon, "setColorFilter", Color.WHITE);
						views.setInt(R.id.img_br_down_icon, "setColorFilter", Color.WHITE);

					} else {
						views.setInt(R.id.txt_br_auto, "setColorFilter", 0);
						views.setInt(R.id.layout_brigness, "setColorFilter", 0);
						views.setInt(R.id.img_br, "setColorFilter", context.getColor(R.color.gray_volume_br));
						views.setInt(R.id.img_br_up_icon, "setColorFilter", context.getColor(R.color.gray_volume_br));
						views.setInt(R.id.img_br_down_icon, "setColorFilter", context.getColor(R.color.gray_volume_br));
					}
				}
				break;
			}
			default: {
				int[] drawable;
				if (style == 1) {
					drawable = ControlUtils.iosProgressDrawables;
				} else {
					drawable = ControlUtils.oneUiProgressDrawables;
				}

				// The music volume indexes the drawables directly and is clamped the same way as
				// brightness.
				int vol = AudioUtil.getMusicVolume(context);
				if (vol >= drawable.length) {
					vol = drawable.length - 1;
				}
				views.setImageViewResource(R.id.layout_volume, drawable[vol]);
				views.setImageViewResource(R.id.img_volume, ControlUtils.volumeIcons[vol]);

				if (style == 2) {
					if (AppPrefs.isCustomAccentEnabled(context)) {
						views.setInt(R.id.layout_volume, "setColorFilter", AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR"));
						views.setInt(R.id.img_volume, "setColorFilter", Color.WHITE);
						views.setInt(R.id.img_volume_down_icon, "setColorFilter", Color.WHITE);
						views.setInt(R.id.img_volume_up_icon, "setColorFilter", Color.WHITE);

					} else {
						views.setInt(R.id.layout_volume, "setColorFilter", 0);
						views.setInt(R.id.img_volume, "setColorFilter", context.getColor(R.color.gray_volume_br));
						views.setInt(R.id.img_volume_down_icon, "setColorFilter", context.getColor(R.color.gray_volume_br));
						views.setInt(R.id.img_volume_up_icon, "setColorFilter", context.getColor(R.color.gray_volume_br));
					}
				}
				break;
			}

		}
	}

}
