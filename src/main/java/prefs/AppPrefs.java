/*
 * Reads and writes typed values in two SharedPreferences stores. One is a private file named by
 * SHARED_PREFERENCE_NAME, holding app-state keys such as the selected setting IDs, long-press
 * tracking, last music info, flash level and screen-timeout choices. The other is the default
 * preferences, read through keys taken from string resources. Private-file reads fall back to -1
 * for int and long, false for boolean and null for String. Every write goes through
 * Editor.commit(), which finishes the disk write before returning. The selected-setting list
 * cannot use a single key, so it is spread across a count key plus one int key per index.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.screen_timeout.SettingScreenTimeout;

import app.autolock.AutoLockTile;

/**
 * Typed helper over the private prefs file and the default preferences (formerly database.AppPreference).
 */
public class AppPrefs {
    private final static String SHARED_PREFERENCE_NAME = "com.velnedor.controlcenter.SHARED_PREFERENCE_NAME";


    /**
     * Chooses the put method from the runtime type of value, so callers must box with the exact
     * type the matching reader expects. A value of any other type, or null, writes nothing, but
     * commit() still runs.
     */
    private static void writeSharedReference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * A stored -1 reads the same as an absent key. Callers such as getFlashLevel and setLongpress
     * use -1 as their "never set" signal.
     */
    private static long readSharedReferenceLong(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, -1);
    }

    private static int readSharedReferenceInt(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, -1);
    }

    private static boolean readSharedReferenceBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    private static String readSharedReferenceStr(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    /**
     * Both prefixes are joined with KEY_SELECTED_SETTING_LIST to form the count key and the
     * per-index value keys of the selected list.
     */
    private final static String PREFIX_COUNT = "PREFIX_COUNT";
    private final static String PREFIXV_INIT_VALUE = "PREFIXV_INIT_VALUE";

    /**
     * For [101, 106], this writes a count of 2 under PREFIX_COUNT + list key, then 101 and 106
     * under PREFIXV_INIT_VALUE + list key + "0" and "1". A shorter save leaves older higher-index
     * keys in place, but reads stop at the stored count, so those leftovers are never read.
     */
    public static void setSelectedSettingList(Context context, int[] value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(PREFIX_COUNT + KEY_SELECTED_SETTING_LIST, value.length);
        int i = 0;
        for (int s : value) {
            editor.putInt(PREFIXV_INIT_VALUE + KEY_SELECTED_SETTING_LIST + i, s);
            i++;
        }
        editor.commit();
    }

    /**
     * With no count key, count is 0 and the result is an empty array. DataHelper treats that as
     * "use the default selection".
     */
    public static int[] getSelectedSettingList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        int count = preferences.getInt(PREFIX_COUNT + KEY_SELECTED_SETTING_LIST, 0);
        int[] settings = new int[count];
        for (int i = 0; i < count; i++) {
            settings[i] = preferences.getInt(PREFIXV_INIT_VALUE + KEY_SELECTED_SETTING_LIST + i, i);
        }
        return settings;
    }

    private static final String KEY_LONGPRESS_TIME = "KEY_LONGPRESS_TIME";

    /**
     * The key holds a start timestamp in milliseconds, and this returns true within 500 ms of it.
     * For example, a start of 1000 and a current time of 1300 gives 300 < 500, so true. An unset
     * key reads -1, which makes the difference far larger than 500, so false.
     */
    public static boolean isLongpressing(Context context) {
        long timeStart = readSharedReferenceLong(context, KEY_LONGPRESS_TIME);
        return (System.currentTimeMillis() - timeStart) < 500;
    }

    public static void setLongpressTime(Context context, long time) {
        // Boxed as Long so writeSharedReference takes the putLong branch that
        // readSharedReferenceLong expects.
        writeSharedReference(context, KEY_LONGPRESS_TIME, new Long(time));
    }


    private static final String KEY_LAST_PANEL_PAGE = "KEY_LAST_PANEL_PAGE";

    public static void setLastPanelPage(Context context, int page) {
        writeSharedReference(context, KEY_LAST_PANEL_PAGE, new Integer(page));
    }

    /**
     * Case-insensitive match of the stored panel type against the list value. When unset, the
     * default is the page value, so this returns false.
     */
    public static boolean isUseList(Context context){
        String listType = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_panel_type),context.getString(R.string.panel_type_page));
        return listType.equalsIgnoreCase(context.getString(R.string.panel_type_list));
    }
    public static boolean isUseIOSStyle(Context context){
        // The default is the iOS value itself, so an unset preference counts as iOS style.
        String style = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_panel_stype),context.getString(R.string.panel_style_ios));
        return style.equalsIgnoreCase(context.getString(R.string.panel_style_ios));
    }

    /**
     * Returns -1 if no page has been stored yet.
     */
    public static int getLastPanelPage(Context context) {
        return readSharedReferenceInt(context, KEY_LAST_PANEL_PAGE);
    }

    private static final String KEY_VOLUME_TYPE = "KEY_VOLUME_TYPE";

    public static void setVolumeType(Context context, int type) {
        writeSharedReference(context, KEY_VOLUME_TYPE, new Integer(type));
    }

    public static int getVolumeType(Context context) {
        return readSharedReferenceInt(context, KEY_VOLUME_TYPE);
    }

    private static final String KEY_COUNT_LONGPRESS = "KEY_COUNT_LONGPRESS";

    /**
     * Increments the count only when isLongpress is true, and passing false changes nothing.
     * Starting unset, -1 becomes 0 and then 1. Each further call adds one until 6 is written;
     * after that the count > 5 check fails and the count stays at 6, which is the value
     * isLongpressed treats as true.
     */
    public static void setLongpress(Context context, boolean isLongpress) {
        int count = getLongpress(context);
        if (isLongpress) {
            if (count == -1) {
                count = 0;
            }
            if (count <= 5) {
                count++;
                writeSharedReference(context, KEY_COUNT_LONGPRESS, count);
            }
        }
    }

    private final static String KEY_LIST_GUIDE = "KEY_LIST_GUIDE";

    public static void setListGuideHide(Context context) {
        writeSharedReference(context, KEY_LIST_GUIDE, true);
    }

    public static boolean isHideListGuide(Context context) {
        return readSharedReferenceBoolean(context, KEY_LIST_GUIDE);
    }

    private final static String KEY_IS_LONGPRESS = "KEY_IS_LONGPRESS";

    /**
     * Writes the count directly, bypassing the cap in the boolean overload. Writing 6 or more
     * makes isLongpressed true and stops further increments.
     */
    public static void setLongpress(Context context, int count) {
        writeSharedReference(context, KEY_COUNT_LONGPRESS, count);
    }

    private static int getLongpress(Context context) {
        return readSharedReferenceInt(context, KEY_COUNT_LONGPRESS);
    }

    /**
     * True only once the counter from setLongpress has reached 6 or more. An unset counter reads
     * -1, so it returns false.
     */
    public static boolean isLongpressed(Context context) {
        return (getLongpress(context) > 5);
    }

    private final static String KEY_LAST_MUSIC_PACKAGE = "KEY_LAST_MUSIC_PACKAGE_V2";

    public static void setLastPackageMusic(Context context, String packageMusic) {
        writeSharedReference(context, KEY_LAST_MUSIC_PACKAGE, packageMusic);
    }

    /**
     * Returns null until a package has been stored.
     */
    public static String getLastPackageMusic(Context context) {
        return readSharedReferenceStr(context, KEY_LAST_MUSIC_PACKAGE);
    }


    private final static String KEY_LAST_MUSIC_TITLE = "KEY_LAST_MUSIC_TITLE";

    public static void setLastMusicTitle(Context context, String title) {
        writeSharedReference(context, KEY_LAST_MUSIC_TITLE, title);
    }

    public static String getLastMusicTitle(Context context) {
        return readSharedReferenceStr(context, KEY_LAST_MUSIC_TITLE);
    }

    private final static String KEY_LAST_MUSIC_ARTIST = "KEY_LAST_MUSIC_ARTIST";

    public static void setLastMusicArtist(Context context, String artist) {
        writeSharedReference(context, KEY_LAST_MUSIC_ARTIST, artist);
    }

    public static String getLastMusicArtist(Context context) {
        return readSharedReferenceStr(context, KEY_LAST_MUSIC_ARTIST);
    }

    private final static String KEY_LAST_MUSIC_ALBUM = "KEY_LAST_MUSIC_ALBUM";

    private final static String KEY_INSTALLER = "KEY_INSTALLER";

    private final static String KEY_LAST_LAYOUT = "KEY_LAST_LAYOUT";

    /**
     * A plain string under KEY_LAST_LAYOUT, returned as null by the getter until first set. The
     * installer getter and setter below follow the same pattern with KEY_INSTALLER.
     */
    public static void setLastLayoutToFirebase(Context context, String layout) {
        writeSharedReference(context, KEY_LAST_LAYOUT, layout);
    }

    public static String getLastLayoutToFirebase(Context context) {
        return readSharedReferenceStr(context, KEY_LAST_LAYOUT);
    }

    public static void setInstallerToFireBase(Context context, String installer) {
        writeSharedReference(context, KEY_INSTALLER, installer);
    }

    public static String getInstallerAlreadySetToFireBase(Context context) {
        return readSharedReferenceStr(context, KEY_INSTALLER);
    }

    private final static String KEY_LAST_MUSIC_IS_PLAYING = "KEY_LAST_MUSIC_IS_PLAYING";

    public static void setLastMusicPlaying(Context context, boolean isPlaying) {
        writeSharedReference(context, KEY_LAST_MUSIC_IS_PLAYING, isPlaying);
    }

    /**
     * Returns false when never set, the same as a stored "not playing".
     */
    public static boolean isLastMusicPlaying(Context context) {
        return readSharedReferenceBoolean(context, KEY_LAST_MUSIC_IS_PLAYING);
    }

    private static final String KEY_LAST_MUSIC_STATE = "KEY_LAST_MUSIC_STATE";

    public static void setLastMusicState(Context context, int state) {
        writeSharedReference(context, KEY_LAST_MUSIC_STATE, state);
    }

    /**
     * Returns -1 when no state has been stored.
     */
    public static int getLastMusicState(Context context) {
        return readSharedReferenceInt(context, KEY_LAST_MUSIC_STATE);
    }


    /**
     * The setting is stored as a string, so it is parsed here. The default "3" yields 3, and a
     * non-numeric stored value makes Integer.parseInt throw NumberFormatException.
     */
    public static int getDefaultVolumeStream(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String volumeStreamDefault = sharedPreferences.getString(context.getResources().getString(R.string.key_preference_volume_stream_default), "3");
        int stream = Integer.parseInt(volumeStreamDefault);
        return stream;
    }

    /**
     * Checks whether the package is installed: getPackageInfo throws NameNotFoundException for an
     * unknown package, which becomes false.
     */
    private static boolean isAvailabe(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the chosen player package only if it is still installed. Returns null both when
     * nothing is chosen and when the chosen package is missing.
     */
    public static String getDefaultMusicPlayer(Context context) {
        String packageName = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_music_app_default), null);
        if (packageName == null) {
            return null;
        } else {
            if (isAvailabe(context, packageName)) {
                return packageName;
            } else {
                return null;
            }
        }
    }

    public static boolean isAutoMusicApp(Context context) {
        // The fallback is the auto-pick value itself, so an unset preference counts as automatic.
        // The comparison ignores case.
        String packageName = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_music_app_default), context.getString(R.string.pref_music_auto_pick_app));
        if (packageName != null) {
            if (packageName.equalsIgnoreCase(context.getString(R.string.pref_music_auto_pick_app))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the default preferences, and is false unless the user enabled it.
     */
    public static boolean isPanelBackground(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_panel_background), false);
    }

    public static String getPanelBackground(Context context) {
        // Falls back to the transparent-background resource value when no colour has been chosen.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_panel_background_color), context.getString(R.string.panel_background_trans));
    }

    public static boolean isUseSingleColor(Context context) {
        return false;
    }

    public static int getAccentColor(Context context) {
        String colorStr = "#4197fe";
        return Color.parseColor(colorStr);
    }

    private static final String KEY_FLASH_STRENG = "KEY_FLASH_STRENG";

    public static void setFlashLevel(Context context, int level) {
        writeSharedReference(context, KEY_FLASH_STRENG, new Integer(level));
    }

    /**
     * Treats the -1 "unset" marker as level 4, so a stored -1 also reads as 4.
     */
    public static int getFlashLevel(Context context) {
        int level = readSharedReferenceInt(context, KEY_FLASH_STRENG);
        return level == -1 ? 4 : level;
    }

    private final static String KEY_SCREEN_TIMEOUT = "KEY_SCREEN_TIMEOUT";

    /**
     * Joins the values with commas and no trailing comma, for example ["15000","30000"] becomes
     * "15000,30000". A value that itself contains a comma reads back as extra entries, because the
     * getter splits on every comma.
     */
    public static void setScreenTimeoutSelect(Context context, String[] values) {
        String result = "";
        for (int i = 0; i < values.length; i++) {
            result += values[i];
            if (i < values.length - 1) {
                result += ",";
            }
        }
        writeSharedReference(context, KEY_SCREEN_TIMEOUT, result);
    }

    /**
     * A saved string is split on commas. With nothing saved, the default times from
     * SettingScreenTimeout are converted to strings, so both branches return the same element
     * type.
     */
    public static String[] getScreenTimeoutSelect(Context context) {
        String src = readSharedReferenceStr(context, KEY_SCREEN_TIMEOUT);
        String[] result;
        if (src != null) {
            result = src.split(",");
        } else {
            int[] times = SettingScreenTimeout.getTimeArrayDefault(context);
            result = new String[times.length];
            for (int i = 0; i < times.length; i++) {
                result[i] = String.valueOf(times[i]);
            }
        }
        return result;
    }

    /**
     * The base key combined with the two prefixes in setSelectedSettingList and
     * getSelectedSettingList. It can appear above this line because it is a static final
     * compile-time constant.
     */
    private final static String KEY_SELECTED_SETTING_LIST = "KEY_SELECTED_SETTING_LIST";

    /**
     * Generic accessors over the private file with the same -1/false/null defaults. The typed put
     * methods autobox to the exact wrapper type, so writeSharedReference takes the matching
     * branch. These share the key space of the named keys above.
     */
    public static int getInt(Context context, String key) { return readSharedReferenceInt(context, key); }
    public static long getLong(Context context, String key) { return readSharedReferenceLong(context, key); }
    public static String getString(Context context, String key) { return readSharedReferenceStr(context, key); }
    public static boolean getBoolean(Context context, String key) { return readSharedReferenceBoolean(context, key); }
    public static void putValue(Context context, String key, Object value) { writeSharedReference(context, key, value); }
    public static void putInt(Context context, String key, int value) { putValue(context, key, value); }
    public static void putLong(Context context, String key, long value) { putValue(context, key, value); }
    public static void putString(Context context, String key, String value) { putValue(context, key, value); }

    /** File name of the custom background stored in slot. */
    public static String getCustomBackgroundName(Context context, int slot) {
        // The key is the resource string with the slot number appended, for example slot 2 gives
        // that string plus "2". Returns null if nothing is stored for that slot.
        return getString(context, context.getString(R.string.key_panel_background_custom_list) + slot);
    }

    /** The auto-lock times chosen in settings; SHORT_LOCK_TIMES_MS while nothing was saved. */
    public static String[] getAutoLockTimes(Context context) {
        // Uses the same comma-separated format as the screen-timeout list, under its own literal
        // key in the private file.
        String src = readSharedReferenceStr(context, "KEY_AUTO_LOCK_LIST");
        if (src != null) {
            return src.split(",");
        }
        String[] result = new String[AutoLockTile.SHORT_LOCK_TIMES_MS.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(AutoLockTile.SHORT_LOCK_TIMES_MS[i]);
        }
        return result;
    }

    /** Fill-in intents serve the rows of the list layout. */
    public static boolean isFillInMode(Context context) { return isUseList(context); }
    /** The iOS-style system settings icon fills its tile, so it drops the icon padding. */
    public static boolean hasNoIconPadding(Context context) { return isUseIOSStyle(context); }

    /** True when the accent colour setting holds the custom value (the one that opens the colour picker). */
    public static boolean isCustomAccentEnabled(Context context) {
        // Calling equals on the resource string means an unset (null) accent returns false instead
        // of throwing.
        String accent = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_panel_accent_color), null);
        return context.getString(R.string.pref_panel_color_custom).equals(accent);
    }

    /** The volume/brightness "select" style picks a level in one step, without +/- steps. */
    public static boolean isOneStepMode(Context context) {
        // Also null-safe: an unset style is not the select value, so it returns false.
        String style = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_volume_br_style), null);
        return context.getString(R.string.pref_value_volume_br_style_select).equals(style);
    }
    /**
     * Unset style therefore means stepping is enabled.
     */
    public static boolean isVolumeBrStepEnabled(Context context) { return !isOneStepMode(context); }

    /**
     * Read from the private file, so it is false until something stores true under this literal
     * key.
     */
    public static boolean isFloatingHandleEnabled(Context context) { return getBoolean(context, "KEY_FLOATING_HANDLE_ENABLED"); }

    /** Screen-recorder audio mode, stored by the settings screen as a string under key_audio_settings (default "2"). */
    public static int getAudioSettings(Context context) {
        // Parses the stored string. An unset key gives the default "2", which becomes 2, and a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_audio_settings), "2"));
    }
    public static void setAudioSettings(Context context, int mode) {
        // Stored as a string because getAudioSettings reads it with getString. An int stored under
        // this key would make that getString call throw ClassCastException.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.key_audio_settings), String.valueOf(mode)).commit();
    }
}
