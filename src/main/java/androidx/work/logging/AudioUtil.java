/*
 * Static helpers for a control panel: they read and set a stream volume, start an activity from a
 * quick-settings tile and collapse the shade, and build the panel's items from the user's stored
 * selection. The item path runs loadSelectedItems → loadSelectedKeys → createItem.
 * loadSelectedKeys reads stored ids from shared preferences. It first treats them as enum
 * ordinals, then as fixed ids from 101 upward, and finally falls back to a default list.
 * createItem turns each key into a fresh item and drops it when it is not available. isSelectable
 * is shared by getSelectableKeys and loadSelectedKeys and keeps out keys that only exist as
 * children of composite items.
 */
package androidx.work.logging;

import prefs.PanelPreferences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.velnedor.controlcenter.R;

import java.util.ArrayList;

import tiles.QuickTile;

import app.tiles.SettingTile;

import panel.SettingKey;
import panel.PanelItem;

import panel.items.QuickTileItem;

import calvovo.volumebrightness.BrightnessVolumeAction;
import calvovo.volumebrightness.VolumeBrightnessCocktail;

import wifiap.ConnectionGroupItem;
import wifiap.WifiHotspotTile;

import flashlight.FlashlightPanel;

import app.timeout.TimeoutUtils;

import app.autolock.AutoLockTile;

import app.valneria.QrScannerTile;

import note.NoteSettingItem;
import powersaving.ConnectionItem;
import ai.AiSettingItem;
import calculator.CalculatorSettingItem;
import timer.TimerSettingItem;
import translate.TranslateSettingItem;
import calendar.CalendarSettingItem;
import camera.CameraSettingItem;

import app.voice.VoiceRecorderHelper;

/**
 * Every member is static, and no instance is ever needed; abstract only stops direct construction.
 */
public abstract class AudioUtil {

    /**
     * Returns the current index of stream type 3, which is AudioManager.STREAM_MUSIC. It returns
     * -1 when the audio service is missing or any exception is thrown. Real indexes start at 0, so
     * callers must treat a negative result as "unknown" and not as a volume.
     */
    public static int getMusicVolume(Context context) {
        try {
            // "audio" is the value of Context.AUDIO_SERVICE; getSystemService may return null,
            // hence the check before use.
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                return audioManager.getStreamVolume(3);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return -1;
    }

    /**
     * A plain SDK_INT comparison against level 37; nothing is cached, so it reflects the running
     * device on each call.
     */
    public static boolean isAtLeastApi37() {
        return Build.VERSION.SDK_INT >= 37;
    }

    /** Keys that only exist as parts of a group are not offered on their own. */
    public static boolean isSelectable(SettingKey settingKey) {
        // Five of these keys are ones createItem only assigns to children of composite items:
        // wifi, bluetooth and airplane mode inside the connection group, and volume and brightness
        // inside the volume-brightness pair. DIV_ID is also what loadSelectedKeys uses as its "no
        // match" marker.
        SettingKey[] groupedKeys = {SettingKey.SETTING_WIFI, SettingKey.SETTING_BLUETOOTH,
                SettingKey.SETTING_AIRPLANE_MODE, SettingKey.DIV_ID, SettingKey.SETTING_VOLUME, SettingKey.SETTING_BR};
        // The bound 6 is the array length written out, so adding a key to the array means raising
        // this bound too. Enum identity comparison is exact, and a null argument matches nothing,
        // so it returns true.
        for (int i = 0; i < 6; i++) {
            if (groupedKeys[i] == settingKey) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the given intent from a tile and collapses the shade. It returns true only when the
     * collapse path succeeded. It returns false when either argument is null or when the code had
     * to fall back to a plain start, whether or not that fallback worked.
     */
    public static boolean launchAndCollapse(TileService service, Intent intent) {
        if (service != null && intent != null) {
            // The copy constructor is used so that adding a flag below never changes the caller's
            // intent object.
            Intent launchIntent = new Intent(intent);
            // 0x10000000 and 268435456 are the same value, Intent.FLAG_ACTIVITY_NEW_TASK. A
            // service has no task of its own, so an activity started from it needs this flag. It
            // is added only when it is missing.
            if ((launchIntent.getFlags() & 0x10000000) == 0) {
                launchIntent.addFlags(268435456);
            }
            RuntimeException error;
            try {
                // From API 34 the PendingIntent overload is used. 201326592 is FLAG_IMMUTABLE
                // (0x04000000) plus FLAG_UPDATE_CURRENT (0x08000000). With request code 0,
                // repeated calls with filter-equal intents share one PendingIntent, and its extras
                // are replaced each time.
                if (Build.VERSION.SDK_INT >= 34) {
                    service.startActivityAndCollapse(PendingIntent.getActivity(service, 0, launchIntent, 201326592));
                    return true;
                }
                // Below API 34 the Intent overload of startActivityAndCollapse is called directly.
                service.startActivityAndCollapse(launchIntent);
                return true;
            } catch (UnsupportedOperationException | SecurityException | IllegalStateException
                    | NullPointerException e) {
                // Only these four exception types are caught here; any other RuntimeException from
                // the first attempt propagates to the caller without the fallback.
                error = e;
            }
            // The failure is logged with its stack trace before the plain start is tried, so both
            // failures can appear in the log for one call.
            Log.e("TileLaunchCompat", "launchAndCollapse() failed", error);
            try {
                // The fallback starts the activity without collapsing the shade. The method still
                // returns false on success, so false does not mean nothing was opened.
                service.startActivity(launchIntent);
                return false;
            } catch (RuntimeException e) {
                Log.e("TileLaunchCompat", "launchAndCollapse() fallback startActivity failed", e);
                return false;
            }
        }
        // A null service or intent ends here: nothing is started and nothing is logged.
        return false;
    }

    /**
     * Sets a stream's volume index. Flag 1 is AudioManager.FLAG_SHOW_UI, chosen only when the
     * show-volume-popup preference is true; the default false gives 0, a silent change. For
     * example, with the preference on, setVolume(ctx, 3, 7) calls setStreamVolume(3, 7, 1). The
     * value is passed on unclamped. The preference is read outside the try, so a failure there
     * reaches the caller, while audio failures and a missing service are silently ignored.
     */
    public static void setVolume(Context context, int streamType, int volume) {
        int flags = PanelPreferences.getPreferences(context)
                .getBoolean(context.getString(R.string.key_show_volume_popup), false) ? 1 : 0;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                audioManager.setStreamVolume(streamType, volume, flags);
                return;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds a new item for the key on every call. The switch keys on ordinal(), so the case
     * numbers are tied to the enum's declaration order; reordering or inserting constants silently
     * maps keys to the wrong case. Each case sets settingKey itself instead of copying the
     * argument. Ordinals with no case (0, 33 to 38 and above 43) return null straight away. Every
     * built item is then returned only if its isAvailable(context) is true; otherwise the result
     * is null.
     */
    public static PanelItem createItem(Context context, SettingKey settingKey) {
        int ordinal = settingKey.ordinal();
        PanelItem item;
        switch (ordinal) {
            // The music item is one of the three items built with viewType 2. It is not toggleable
            // and has a click action but no long-press action.
            case 1:
                item = new QuickTileItem(1);
                item.settingKey = SettingKey.SETTING_MUSIC;
                item.titleRes = R.string.title_setting_music;
                item.iconRes = R.drawable.ic_play;
                item.oneUiIconRes = R.drawable.ic_play;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_MUSIC_BUTTON";
                item.viewType = 2;
                item.toggleable = false;
                break;
            // This is a composite: one container holding a volume child and a brightness child.
            // The children's keys are SETTING_VOLUME and SETTING_BR, which isSelectable rejects,
            // so those two only reach the panel through this container.
            case 2: {
                VolumeBrightnessCocktail volumeBrightness = new VolumeBrightnessCocktail();
                item = volumeBrightness;
                BrightnessVolumeAction volumeAction = new BrightnessVolumeAction(1);
                // Both children start at level 0, and each has its own long-press action but no
                // click action.
                volumeAction.level = 0;
                volumeAction.settingKey = SettingKey.SETTING_VOLUME;
                volumeAction.titleRes = R.string.title_setting_volume_change;
                volumeAction.iconRes = R.drawable.ic_volume_2_2;
                volumeAction.oneUiIconRes = R.drawable.ic_volume_2_2;
                volumeAction.viewType = 2;
                volumeAction.toggleable = false;
                volumeAction.extra = null;
                volumeAction.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME";
                BrightnessVolumeAction brightnessAction = new BrightnessVolumeAction(0);
                brightnessAction.level = 0;
                brightnessAction.settingKey = SettingKey.SETTING_BR;
                brightnessAction.titleRes = R.string.title_setting_br_change;
                brightnessAction.iconRes = R.drawable.ic_brightness_2_36dp;
                brightnessAction.oneUiIconRes = R.drawable.ic_brightness_2_36dp;
                brightnessAction.viewType = 2;
                brightnessAction.toggleable = false;
                brightnessAction.extra = null;
                brightnessAction.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BR";
                // The container's own fields are set after the children are built. It reuses the
                // brightness icon and stays non-toggleable with viewType 2.
                item.settingKey = SettingKey.SETTING_VOLUME_BR;
                item.titleRes = R.string.title_setting_volume_br;
                item.iconRes = R.drawable.ic_brightness_2_36dp;
                item.oneUiIconRes = R.drawable.ic_brightness_2_36dp;
                item.viewType = 2;
                item.toggleable = false;
                item.extra = null;
                // The order of addItem calls fixes the child order: volume first, then brightness.
                volumeBrightness.addItem(volumeAction);
                volumeBrightness.addItem(brightnessAction);
                break;
            }
            case 3: {
                // This composite is the connection group. Each child is both stored in a named
                // field of the group and added to its child list, so changing one child means
                // updating both places.
                ConnectionGroupItem connectionGroupItem = new ConnectionGroupItem();
                item = connectionGroupItem;
                QuickTile wifiTile = new QuickTile(7);
                wifiTile.settingKey = SettingKey.SETTING_WIFI;
                wifiTile.titleRes = R.string.title_setting_wifi;
                wifiTile.iconRes = R.drawable.ic_wifi;
                wifiTile.oneUiIconRes = R.drawable.ic_wifi;
                wifiTile.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_WIFI";
                wifiTile.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_WIFI";
                // The children are toggleable single tiles with viewType 1, unlike the group
                // itself.
                wifiTile.toggleable = true;
                wifiTile.viewType = 1;
                wifiTile.extra = null;
                connectionGroupItem.wifiItem = wifiTile;
                QuickTileItem airplaneItem = new QuickTileItem(6);
                airplaneItem.settingKey = SettingKey.SETTING_AIRPLANE_MODE;
                airplaneItem.titleRes = R.string.title_setting_airplane_mode;
                airplaneItem.iconRes = R.drawable.ic_airplanemode;
                airplaneItem.oneUiIconRes = R.drawable.ic_airplanemode_oneui;
                airplaneItem.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_AIRPLANEMODE";
                airplaneItem.toggleable = true;
                airplaneItem.viewType = 1;
                airplaneItem.extra = null;
                connectionGroupItem.airplaneItem = airplaneItem;
                WifiHotspotTile wifiHotspotTile = new WifiHotspotTile();
                wifiHotspotTile.settingKey = SettingKey.SETTING_HOTSPOT;
                wifiHotspotTile.titleRes = R.string.title_setting_mobile_hotspot;
                wifiHotspotTile.iconRes = R.drawable.ic_wifiap;
                wifiHotspotTile.oneUiIconRes = R.drawable.ic_wifiap_oneui;
                wifiHotspotTile.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_WIFI_AP";
                wifiHotspotTile.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_WIFIAP";
                wifiHotspotTile.toggleable = true;
                wifiHotspotTile.viewType = 1;
                wifiHotspotTile.extra = null;
                connectionGroupItem.hotspotItem = wifiHotspotTile;
                SettingTile bluetoothTile = new SettingTile(7);
                bluetoothTile.settingKey = SettingKey.SETTING_BLUETOOTH;
                bluetoothTile.titleRes = R.string.title_setting_bluetooth;
                bluetoothTile.iconRes = R.drawable.ic_bluetooth;
                bluetoothTile.oneUiIconRes = R.drawable.ic_bluetooth;
                bluetoothTile.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_BLUETOOTH";
                bluetoothTile.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BLUETOOTH";
                bluetoothTile.toggleable = true;
                bluetoothTile.viewType = 1;
                bluetoothTile.extra = null;
                connectionGroupItem.bluetoothItem = bluetoothTile;
                // The group has a long-press action but no click action, is not toggleable and
                // uses viewType 2, the same as the other composite.
                item.settingKey = SettingKey.SETTING_CONNECTION;
                item.titleRes = R.string.title_setting_connection;
                item.iconRes = R.drawable.ic_wifi;
                item.oneUiIconRes = R.drawable.ic_wifi;
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_OPEN_CONNECTION";
                item.toggleable = false;
                item.viewType = 2;
                // Children are added in the order wifi, airplane mode, hotspot, bluetooth, which
                // fixes their order inside the group.
                connectionGroupItem.addItem(wifiTile);
                connectionGroupItem.addItem(airplaneItem);
                connectionGroupItem.addItem(wifiHotspotTile);
                connectionGroupItem.addItem(bluetoothTile);
                break;
            }
            case 4: {
                FlashlightPanel flashlightPanel = new FlashlightPanel();
                item = flashlightPanel;
                // A fresh flashlight item starts with both torchOn and strengthApplied false.
                flashlightPanel.torchOn = false;
                flashlightPanel.strengthApplied = false;
                item.settingKey = SettingKey.SETTING_FLASH;
                item.titleRes = R.string.title_setting_flash;
                item.iconRes = R.drawable.ic_flash;
                item.oneUiIconRes = R.drawable.ic_flash_off_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_FLASH";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_FLASH";
                item.extra = null;
                break;
            }
            // From here on, each single tile follows the same shape: viewType 1, a click action, a
            // long-press action in most cases, and extra null. Cases differ only in the concrete
            // class and its int argument, the resources, the toggleable flag, and whether a
            // long-press action is set.
            case 5:
                item = new SettingTile(6);
                item.settingKey = SettingKey.SETTING_DND;
                item.titleRes = R.string.title_setting_dnd;
                item.iconRes = R.drawable.ic_silent;
                item.oneUiIconRes = R.drawable.ic_silent_on_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_DND";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_DND";
                item.extra = null;
                break;
            // Rotate is one of the single tiles with no long-press action, along with smart view,
            // back, home, recent, location, voice assist, voice command, NFC and power saving.
            case 6:
                item = new QuickTileItem(3);
                item.settingKey = SettingKey.SETTING_ROTATE;
                item.titleRes = R.string.title_setting_rotate;
                item.iconRes = R.drawable.ic_rotate_unlock_circle;
                item.oneUiIconRes = R.drawable.ic_rotate_unlock_circle_oneui;
                item.viewType = 1;
                item.toggleable = true;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_ROTATE";
                item.extra = null;
                break;
            case 7:
                item = new QuickTile(5);
                item.settingKey = SettingKey.SETTING_SYNC;
                item.titleRes = R.string.title_setting_sync;
                item.iconRes = R.drawable.ic_sync;
                item.oneUiIconRes = R.drawable.ic_sync_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SYNC";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SYNC";
                item.extra = null;
                break;
            case 8:
                item = new QuickTileItem(4);
                item.settingKey = SettingKey.SETTING_SMART_VIEW;
                item.titleRes = R.string.title_setting_smartview;
                item.iconRes = R.drawable.ic_smartview_ios;
                item.oneUiIconRes = R.drawable.ic_smartview_oneui;
                item.viewType = 1;
                // Smart view is one of the few single tiles that is not toggleable; timeout and
                // auto lock are the others.
                item.toggleable = false;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SMART_VIEW";
                item.extra = null;
                break;
            case 9:
                item = new SettingTile(5);
                item.settingKey = SettingKey.SETTING_SOUND_MODE;
                item.titleRes = R.string.title_setting_sound_mode;
                item.iconRes = R.drawable.ic_sound_mode_sound_ios;
                item.oneUiIconRes = R.drawable.ic_sound_mode_sound;
                item.viewType = 1;
                item.toggleable = true;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SOUND_MODE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SOUND_MODE";
                item.extra = null;
                break;
            case 10:
                item = new CalculatorSettingItem();
                item.settingKey = SettingKey.SETTING_CALCULATOR;
                item.titleRes = R.string.title_setting_calculator;
                item.iconRes = R.drawable.ic_calculator;
                item.oneUiIconRes = R.drawable.ic_calculator_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CALCULATOR";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CALCULATOR";
                item.extra = null;
                break;
            case 11:
                // The timer item's click action names a clock, and the voice memo item's actions
                // use different wording. Action strings do not always follow the key names, so
                // they cannot be derived from the key.
                item = new TimerSettingItem();
                item.settingKey = SettingKey.SETTING_TIMER;
                item.titleRes = R.string.title_setting_timer;
                item.iconRes = R.drawable.ic_clock;
                item.oneUiIconRes = R.drawable.ic_clock_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CLOCK";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CLOCK";
                item.extra = null;
                break;
            case 12:
                item = new VoiceRecorderHelper();
                item.settingKey = SettingKey.SETTING_VOICE_MEMO;
                item.titleRes = R.string.title_setting_voice;
                item.iconRes = R.drawable.ic_voice_memo;
                item.oneUiIconRes = R.drawable.ic_voice_memo_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_VOICE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOICEMEMO";
                item.extra = null;
                break;
            case 13:
                item = new QuickTile(3);
                item.settingKey = SettingKey.SETTING_SCREEN_RECORDING;
                item.titleRes = R.string.title_setting_recording_screen;
                item.iconRes = R.drawable.recorder_icon;
                item.oneUiIconRes = R.drawable.ic_screen_recorder_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREEN_RECORDER";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SCREEN_RECORDER";
                item.extra = null;
                break;
            case 14:
                item = new CameraSettingItem();
                item.settingKey = SettingKey.SETTING_CAMERA;
                item.titleRes = R.string.title_setting_camera;
                item.iconRes = R.drawable.ic_camera;
                item.oneUiIconRes = R.drawable.ic_camera_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CAMERA";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAMERA";
                item.extra = null;
                break;
            case 15:
                item = new SettingTile(1);
                item.settingKey = SettingKey.SETTING_LOCKSCREEN;
                item.titleRes = R.string.title_setting_lock_screen;
                item.iconRes = R.drawable.ic_power;
                item.oneUiIconRes = R.drawable.ic_power;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_LOCKSCREEN";
                // The lock-screen tile uses the power long-press action rather than one named
                // after the lock screen.
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_POWER";
                item.extra = null;
                break;
            case 16:
                item = new QuickTile(2);
                item.settingKey = SettingKey.SETTING_OPEN_NOTIFICATION;
                item.titleRes = R.string.title_setting_notificaion;
                item.iconRes = R.drawable.ic_notification_ios;
                item.oneUiIconRes = R.drawable.ic_notification_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_NOTIFICATION";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_NOTIFICATION";
                item.extra = null;
                break;
            case 17:
                item = new SettingTile(4);
                item.settingKey = SettingKey.SETTING_SCREENSHOT_ENTIRE;
                item.titleRes = R.string.title_setting_screenshot_entire;
                item.iconRes = R.drawable.ic_screenshot_full;
                item.oneUiIconRes = R.drawable.ic_screenshot_full_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREENSHOT_ENTIRE";
                // The two screenshot tiles use capture-named long-press actions that differ from
                // their click actions.
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAPTURE_FULL";
                item.extra = null;
                break;
            case 18:
                item = new QuickTile(4);
                item.settingKey = SettingKey.SETTING_SCREENSHOT_PORTION;
                item.titleRes = R.string.title_setting_screenshot_portion;
                item.iconRes = R.drawable.ic_screenshot_crop;
                item.oneUiIconRes = R.drawable.ic_screenshot_crop;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREENSHOT_PORTION";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAPTURE_PORTION";
                item.extra = null;
                break;
            case 19:
                item = new QuickTileItem(2);
                item.settingKey = SettingKey.SETTING_OPEN_QUICKSETTING;
                item.titleRes = R.string.title_setting_quicksetting;
                item.iconRes = R.drawable.ic_quicksetting_tiles_ios;
                item.oneUiIconRes = R.drawable.ic_quicksetting_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_QUICK_SETTING";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_QUICKSETTING";
                item.extra = null;
                break;
            case 20:
                item = new QuickTile(6);
                item.settingKey = SettingKey.SETTING_BACK;
                item.titleRes = R.string.title_setting_back;
                item.iconRes = R.drawable.ic_back_oneui;
                item.oneUiIconRes = R.drawable.ic_back_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_BACK";
                item.extra = null;
                break;
            case 21:
                item = new QuickTileItem(7);
                item.settingKey = SettingKey.SETTING_HOME;
                item.titleRes = R.string.title_setting_home;
                item.iconRes = R.drawable.ic_home_ios;
                item.oneUiIconRes = R.drawable.ic_home_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_HOME";
                item.extra = null;
                break;
            case 22:
                item = new SettingTile(3);
                item.settingKey = SettingKey.SETTING_RECENT;
                item.titleRes = R.string.title_setting_recent;
                item.iconRes = R.drawable.ic_recent_ios;
                item.oneUiIconRes = R.drawable.ic_recent_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_RECENT";
                item.extra = null;
                break;
            case 23:
                item = new QrScannerTile();
                item.settingKey = SettingKey.SETTING_QRCODE;
                item.titleRes = R.string.title_setting_qrcode;
                item.iconRes = R.drawable.ic_qrcode;
                item.oneUiIconRes = R.drawable.ic_qrcode_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_QR_CODE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_QR_CODE";
                item.extra = null;
                break;
            case 24:
                item = new SettingTile(8);
                item.settingKey = SettingKey.SETTING_LOCATION;
                item.titleRes = R.string.title_setting_location;
                item.iconRes = R.drawable.ic_location;
                item.oneUiIconRes = R.drawable.ic_location_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_LOCATION";
                item.extra = null;
                break;
            case 25:
                // Timeout is a non-toggleable single tile that still has both a click and a
                // long-press action.
                item = new TimeoutUtils();
                item.settingKey = SettingKey.SETTING_TIMEOUT;
                item.titleRes = R.string.title_setting_timeout;
                item.iconRes = R.drawable.ic_timeout;
                item.oneUiIconRes = R.drawable.ic_timeout;
                item.viewType = 1;
                item.toggleable = false;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREENTIMEOUT";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_TIMEOUT";
                item.extra = null;
                break;
            case 26:
                item = new QuickTile(0);
                item.settingKey = SettingKey.SETTING_VOICE_ASSIST;
                item.titleRes = R.string.title_setting_voice_assist;
                item.iconRes = R.drawable.voiceassist;
                item.oneUiIconRes = R.drawable.voiceassist;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_VOICE_ASSIST";
                item.extra = null;
                break;
            case 27:
                item = new QuickTileItem(0);
                item.settingKey = SettingKey.SETTING_VOICE_COMMAND;
                item.titleRes = R.string.title_setting_voice_command;
                item.iconRes = R.drawable.voice_command;
                item.oneUiIconRes = R.drawable.voice_command;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_VOICE_COMMAND";
                item.extra = null;
                break;
            case 28:
                item = new QuickTile(1);
                item.settingKey = SettingKey.SETTING_MOBILE_DATA;
                item.titleRes = R.string.title_setting_mobile_data;
                item.iconRes = R.drawable.mobile_data;
                item.oneUiIconRes = R.drawable.ic_mobiledata_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_MOBILE_DATA";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_MOBILE_DATA";
                item.extra = null;
                break;
            case 29:
                item = new SettingTile(0);
                item.settingKey = SettingKey.SETTING_SEARCH;
                item.titleRes = R.string.title_setting_search;
                item.iconRes = R.drawable.ic_search;
                item.oneUiIconRes = R.drawable.ic_search;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SEARCH";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SEARCH";
                item.extra = null;
                break;
            case 30:
                item = new QuickTileItem(5);
                item.settingKey = SettingKey.SETTING_SYSTEM_SETTING;
                // This title uses the action_settings string rather than a title_setting_ resource
                // like the other cases.
                item.titleRes = R.string.action_settings;
                item.iconRes = R.drawable.ic_system_setting_ios;
                item.oneUiIconRes = R.drawable.ic_system_setting;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SYSTEM_SETTING";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SYSTEM_SETTING";
                item.extra = null;
                break;
            case 31:
                item = new SettingTile(2);
                item.settingKey = SettingKey.SETTING_NFC;
                item.titleRes = R.string.title_setting_nfc;
                item.iconRes = R.drawable.ic_nfc_ios;
                item.oneUiIconRes = R.drawable.ic_nfc_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_NFC";
                item.extra = null;
                break;
            case 32:
                item = new ConnectionItem();
                item.settingKey = SettingKey.SETTING_POWERSAVING;
                item.titleRes = R.string.title_setting_powersaving;
                item.iconRes = R.drawable.ic_power_saving_ios;
                item.oneUiIconRes = R.drawable.ic_power_saving_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_POWER_SAVING";
                item.extra = null;
                break;
            // The case numbers jump from 32 to 39. Ordinals 33 to 38 reach the default and return
            // null, so those keys never become items here.
            case 39:
                item = new NoteSettingItem();
                item.settingKey = SettingKey.SETTING_NOTE;
                item.titleRes = R.string.title_setting_note;
                item.iconRes = R.drawable.ico_note;
                item.oneUiIconRes = R.drawable.ico_note_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_NOTE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_NOTE";
                item.extra = null;
                break;
            case 40:
                item = new CalendarSettingItem();
                item.settingKey = SettingKey.SETTING_CALENDAR;
                item.titleRes = R.string.title_setting_calendar;
                item.iconRes = R.drawable.ic_calendar;
                item.oneUiIconRes = R.drawable.ic_calendar_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CALENDAR";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CALENDAR";
                item.extra = null;
                break;
            case 41:
                item = new AutoLockTile();
                item.settingKey = SettingKey.SETTING_AUTOLOCK;
                item.titleRes = R.string.title_setting_auto_lock;
                item.iconRes = R.drawable.ic_auto_lock;
                item.oneUiIconRes = R.drawable.ic_auto_lock;
                // Auto lock is not toggleable even though it has both actions.
                item.toggleable = false;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_AUTO_LOCK";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_AUTOLOCK";
                item.extra = null;
                break;
            case 42:
                item = new AiSettingItem();
                item.settingKey = SettingKey.SETTING_AI;
                item.titleRes = R.string.title_setting_ai;
                item.iconRes = R.drawable.ic_ai_ios;
                item.oneUiIconRes = R.drawable.ic_ai;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_AI";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_AI";
                item.extra = null;
                break;
            case 43:
                item = new TranslateSettingItem();
                item.settingKey = SettingKey.SETTING_TRANSLATE;
                item.titleRes = R.string.title_setting_trans;
                item.iconRes = R.drawable.ic_trans_ios;
                item.oneUiIconRes = R.drawable.ic_trans;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_TRANS";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_TRANS";
                item.extra = null;
                break;
            default:
                // Keys without a case return null here, before any availability check.
                return null;
        }
        // The availability check also applies to composites, so a whole group is dropped when the
        // container reports it is unavailable.
        if (item.isAvailable(context)) {
            return item;
        }
        return null;
    }

    /**
     * Returns every enum constant except the six rejected by isSelectable, in declaration order,
     * as a new raw list of SettingKey.
     */
    public static ArrayList getSelectableKeys() {
        ArrayList list = new ArrayList<>();
        // getEnumConstants hands back a fresh array each call, so iterating it cannot disturb the
        // enum.
        SettingKey[] enumConstants = (SettingKey[]) SettingKey.class.getEnumConstants();
        for (int i = 0; i < enumConstants.length; i++) {
            if (isSelectable(enumConstants[i])) {
                list.add(enumConstants[i]);
            }
        }
        return list;
    }

    /**
     * Resolves the saved panel selection in up to three stages. First the stored ids are read as
     * enum ordinals. Only if that keeps nothing are they read as fixed ids 101 and up. Only if
     * that also keeps nothing is a built-in default list returned. The result is never empty,
     * duplicates among stored ids are kept, and the stored order is preserved.
     */
    public static ArrayList loadSelectedKeys(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0);
        // A missing count reads as 0. Both loops then do nothing, and the method ends in the
        // default list.
        int count = sharedPreferences.getInt("PREFIX_COUNTKEY_SELECTED_SETTING_LIST", 0);
        int[] storedIds = new int[count];
        for (int i = 0; i < count; i++) {
            // A missing entry defaults to its own position i, so a gap at position 4 reads as
            // ordinal 4.
            storedIds[i] = sharedPreferences.getInt("PREFIXV_INIT_VALUEKEY_SELECTED_SETTING_LIST" + i, i);
        }
        ArrayList list = new ArrayList<>();
        SettingKey[] keys = SettingKey.values();
        // First pass: each stored id is used as an ordinal into SettingKey.values(), kept in
        // stored order.
        for (int i = 0; i < count; i++) {
            int id = storedIds[i];
            // Ids at or beyond the number of constants are skipped rather than indexing past the
            // array, and grouped keys are dropped.
            if (id < keys.length && isSelectable(keys[id])) {
                list.add(keys[storedIds[i]]);
            }
        }
        // Second pass, reached only when the first pass kept nothing. Ids 101 and up are mapped
        // through a fixed table, and lower ids are ignored.
        if (list.size() == 0) {
            // Fall back to the fixed ids from 101 upwards
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int id = storedIds[i];
                if (id >= 101) {
                    // DIV_ID can mark "no match" because no case in the table maps to it.
                    SettingKey none = SettingKey.DIV_ID;
                    SettingKey key;
                    // Ids with no case (111, 113, 115 to 117, 131 and anything above 138) fall to
                    // the default and are dropped. For example, if stored ids 104, 111 and 120
                    // kept nothing in the first pass, this pass yields SETTING_FLASH and
                    // SETTING_LOCKSCREEN.
                    switch (id) {
                        case 101:
                            key = SettingKey.SETTING_MUSIC;
                            break;
                        case 102:
                            key = SettingKey.SETTING_VOLUME_BR;
                            break;
                        case 103:
                            key = SettingKey.SETTING_CONNECTION;
                            break;
                        case 104:
                            key = SettingKey.SETTING_FLASH;
                            break;
                        case 105:
                            key = SettingKey.SETTING_DND;
                            break;
                        case 106:
                            key = SettingKey.SETTING_ROTATE;
                            break;
                        case 107:
                            key = SettingKey.SETTING_SYNC;
                            break;
                        case 108:
                            key = SettingKey.SETTING_SMART_VIEW;
                            break;
                        case 109:
                            key = SettingKey.SETTING_SOUND_MODE;
                            break;
                        case 110:
                            key = SettingKey.SETTING_CALCULATOR;
                            break;
                        case 112:
                            key = SettingKey.SETTING_VOICE_MEMO;
                            break;
                        case 114:
                            key = SettingKey.SETTING_TIMER;
                            break;
                        case 118:
                            key = SettingKey.SETTING_SCREEN_RECORDING;
                            break;
                        case 119:
                            key = SettingKey.SETTING_CAMERA;
                            break;
                        case 120:
                            key = SettingKey.SETTING_LOCKSCREEN;
                            break;
                        case 121:
                            key = SettingKey.SETTING_OPEN_NOTIFICATION;
                            break;
                        case 122:
                            key = SettingKey.SETTING_SCREENSHOT_ENTIRE;
                            break;
                        case 123:
                            key = SettingKey.SETTING_SCREENSHOT_PORTION;
                            break;
                        case 124:
                            key = SettingKey.SETTING_OPEN_QUICKSETTING;
                            break;
                        case 125:
                            key = SettingKey.SETTING_BACK;
                            break;
                        case 126:
                            key = SettingKey.SETTING_HOME;
                            break;
                        case 127:
                            key = SettingKey.SETTING_RECENT;
                            break;
                        case 128:
                            key = SettingKey.SETTING_QRCODE;
                            break;
                        case 129:
                            key = SettingKey.SETTING_LOCATION;
                            break;
                        case 130:
                            key = SettingKey.SETTING_TIMEOUT;
                            break;
                        case 132:
                            key = SettingKey.SETTING_VOICE_ASSIST;
                            break;
                        case 133:
                            key = SettingKey.SETTING_VOICE_COMMAND;
                            break;
                        case 134:
                            key = SettingKey.SETTING_MOBILE_DATA;
                            break;
                        case 135:
                            key = SettingKey.SETTING_SEARCH;
                            break;
                        case 136:
                            key = SettingKey.SETTING_SYSTEM_SETTING;
                            break;
                        case 137:
                            key = SettingKey.SETTING_NFC;
                            break;
                        case 138:
                            key = SettingKey.SETTING_POWERSAVING;
                            break;
                        default:
                            key = none;
                            break;
                    }
                    // Only matched ids are added. None of the table's targets is one of the
                    // grouped keys, so no isSelectable check is needed here.
                    if (key != none) {
                        list.add(key);
                    }
                }
            }
        }
        // Third stage: a list of 25 keys. It mixes the two composites with single tiles and
        // includes none of the keys isSelectable rejects.
        if (list.size() == 0) {
            ArrayList defaults = new ArrayList<>();
            defaults.add(SettingKey.SETTING_MUSIC);
            defaults.add(SettingKey.SETTING_ROTATE);
            defaults.add(SettingKey.SETTING_DND);
            defaults.add(SettingKey.SETTING_SYNC);
            defaults.add(SettingKey.SETTING_SOUND_MODE);
            defaults.add(SettingKey.SETTING_CONNECTION);
            defaults.add(SettingKey.SETTING_FLASH);
            defaults.add(SettingKey.SETTING_LOCKSCREEN);
            defaults.add(SettingKey.SETTING_VOLUME_BR);
            defaults.add(SettingKey.SETTING_TIMEOUT);
            defaults.add(SettingKey.SETTING_LOCATION);
            defaults.add(SettingKey.SETTING_HOME);
            defaults.add(SettingKey.SETTING_BACK);
            defaults.add(SettingKey.SETTING_RECENT);
            defaults.add(SettingKey.SETTING_CALCULATOR);
            defaults.add(SettingKey.SETTING_TIMER);
            defaults.add(SettingKey.SETTING_VOICE_MEMO);
            defaults.add(SettingKey.SETTING_CAMERA);
            defaults.add(SettingKey.SETTING_NOTE);
            defaults.add(SettingKey.SETTING_SCREEN_RECORDING);
            defaults.add(SettingKey.SETTING_SCREENSHOT_ENTIRE);
            defaults.add(SettingKey.SETTING_SCREENSHOT_PORTION);
            defaults.add(SettingKey.SETTING_OPEN_NOTIFICATION);
            defaults.add(SettingKey.SETTING_OPEN_QUICKSETTING);
            defaults.add(SettingKey.SETTING_SMART_VIEW);
            // A new list is built on every call, so a caller can change it without affecting later
            // calls.
            return defaults;
        }
        return list;
    }

    /**
     * Turns the resolved keys into items in the same order. Keys whose createItem returns null,
     * because they have no case or are not available, are dropped, so the result can be shorter
     * than the key list or even empty. For example, if the flashlight reports unavailable, the 25
     * defaults yield 24 items.
     */
    public static ArrayList loadSelectedItems(Context context) {
        ArrayList keys = loadSelectedKeys(context);
        ArrayList items = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            // The cast is needed because loadSelectedKeys returns a raw list.
            PanelItem item = createItem(context, (SettingKey) keys.get(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
