/*
 * Gathers the fixed values that the controller code shares: feature flags, limits, intent action
 * strings, extra keys, display labels, event names, and lookup arrays that map a level to a
 * resource id or an action. Every INTENT_ACTION_ string is COMMON_PRE_STRING plus a suffix, while
 * several other keys spell the same prefix out as literal text. The level arrays come in two
 * lengths. The 15-entry arrays cover levels 1 to MAX_LEVEL, with index i holding level i + 1. The
 * 16-entry arrays cover levels 0 to MAX_LEVEL, with index i holding level i. The class holds only
 * static fields, so it is read directly and needs no instance.
 */
package com.velnedor.controlcenter.controller;

import com.velnedor.controlcenter.R;

/**
 * Primitive and String fields here that are set from constant expressions, including the prefix
 * concatenations, are compile-time constants that javac copies into each class reading them. A
 * changed value therefore only takes effect once those classes are recompiled as well. The array
 * fields are not constants. Final fixes only the reference, so a write to an element is seen by
 * every reader.
 */
public class Constants {
    /**
     * Highest level of the brightness and volume scales. It equals the length of ARR_BR_ACTION and
     * ARR_VOLUME_ACTION (15) and the last index of the 16-entry arrays for levels 0 to 15. A level
     * above it would run past the end of those arrays.
     */
    public static final int MAX_LEVEL = 15;
    /**
     * 255 is 15 × 17, an exact multiple of MAX_LEVEL. Splitting this range into MAX_LEVEL equal
     * parts therefore gives whole steps of 17: level 1 is 17 and level 15 is 255.
     */
    public static final int MAX_BRIGHTNESS = 255;

    /**
     * As a static final boolean this is a compile-time constant, so with false the body of an if
     * (IS_DEBUG) block is left out of the compiled class.
     */
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_ENABLE_SELECT_MUSIC_APP = true;
    public static final boolean IS_TURN_ON_BATTERY_PERMISSION = false;
    /**
     * Ends in an underscore so that text appended to it stays visibly separate from the prefix.
     */
    public static final String TAG_COMMON = "ControlCenter_";
    /**
     * Ends with a dot so that the suffixes below join as a dotted name: INTENT_ACTION_DND becomes
     * "com.velnedor.controlcenter.INTENT_ACTION_DND". The literal keys further down write this
     * text out by hand and do not follow a change here.
     */
    public static final String COMMON_PRE_STRING = "com.velnedor.controlcenter.";

    // all strings for buttons
    public static final String INTENT_ACTION_UPDATE_FROM_MUSIC = COMMON_PRE_STRING + "UPDATE_MUSIC";
    /**
     * Unlike the action strings that follow, this one and the music update action above use a
     * suffix other than the field name: this one ends in "UPDATE_PANEL" and the music one in
     * "UPDATE_MUSIC".
     */
    public static final String INTENT_ACTION_UPDATE_EDGE_PANEL = COMMON_PRE_STRING + "UPDATE_PANEL";

    /**
     * From here on each suffix repeats the field name, which keeps the action strings distinct for
     * as long as the field names are distinct.
     */
    public static final String INTENT_ACTION_QUICK_SETTING = COMMON_PRE_STRING + "INTENT_ACTION_QUICK_SETTING";
    public static final String INTENT_ACTION_RECENT = COMMON_PRE_STRING + "INTENT_ACTION_RECENT";
    public static final String INTENT_ACTION_DND = COMMON_PRE_STRING + "INTENT_ACTION_DND";
    public static final String INTENT_ACTION_MOBILE_DATA = COMMON_PRE_STRING + "INTENT_ACTION_MOBILE_DATA";
    public static final String INTENT_ACTION_FLASH = COMMON_PRE_STRING + "INTENT_ACTION_FLASH";
    /**
     * Five flash levels, fewer than MAX_LEVEL. Unlike the brightness and volume levels, no array
     * groups them.
     */
    public static final String INTENT_ACTION_FLASH_LEVEL_1 = COMMON_PRE_STRING + "INTENT_ACTION_FLASH_LEVEL_1";
    public static final String INTENT_ACTION_FLASH_LEVEL_2 = COMMON_PRE_STRING + "INTENT_ACTION_FLASH_LEVEL_2";
    public static final String INTENT_ACTION_FLASH_LEVEL_3 = COMMON_PRE_STRING + "INTENT_ACTION_FLASH_LEVEL_3";
    public static final String INTENT_ACTION_FLASH_LEVEL_4 = COMMON_PRE_STRING + "INTENT_ACTION_FLASH_LEVEL_4";
    public static final String INTENT_ACTION_FLASH_LEVEL_5 = COMMON_PRE_STRING + "INTENT_ACTION_FLASH_LEVEL_5";
    public static final String INTENT_ACTION_SCREENTIMEOUT = COMMON_PRE_STRING + "INTENT_ACTION_SCREENTIMEOUT";
    public static final String INTENT_ACTION_ROOT = COMMON_PRE_STRING + "INTENT_ACTION_ROOT";
    public static final String INTENT_ACTION_BACK = COMMON_PRE_STRING + "INTENT_ACTION_BACK";
    public static final String INTENT_ACTION_HOME = COMMON_PRE_STRING + "INTENT_ACTION_HOME";
    public static final String INTENT_ACTION_CAMERA = COMMON_PRE_STRING + "INTENT_ACTION_CAMERA";
    public static final String INTENT_ACTION_MUSIC_NEXT = COMMON_PRE_STRING + "INTENT_ACTION_MUSIC_NEXT";
    public static final String INTENT_ACTION_MUSIC_PREVIOUS = COMMON_PRE_STRING + "INTENT_ACTION_MUSIC_PREVIOUS";
    public static final String INTENT_ACTION_MUSIC_PLAY = COMMON_PRE_STRING + "INTENT_ACTION_MUSIC_PLAY";
    public static final String INTENT_ACTION_MUSIC_BUTTON = COMMON_PRE_STRING + "INTENT_ACTION_MUSIC_BUTTON";
    public static final String INTENT_ACTION_NEXT_PAGE = COMMON_PRE_STRING + "INTENT_ACTION_NEXT_PAGE";
    public static final String INTENT_ACTION_PRE_PAGE = COMMON_PRE_STRING + "INTENT_ACTION_PRE_PAGE";
    /**
     * The plain brightness action is a prefix of each BRIGHTNESS_LEVEL_n action. FLASH, VOLUME and
     * WIFI are likewise prefixes of FLASH_LEVEL_n, VOLUME_LEVEL_n and WIFI_AP. Actions must be
     * told apart by full equality, since a startsWith test would match the wrong one.
     */
    public static final String INTENT_ACTION_BRIGHTNESS = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS";
    public static final String INTENT_ACTION_AIRPLANEMODE = COMMON_PRE_STRING + "INTENT_ACTION_AIRPLANEMODE";
    public static final String INTENT_ACTION_BLUETOOTH = COMMON_PRE_STRING + "INTENT_ACTION_BLUETOOTH";
    public static final String INTENT_ACTION_WIFI = COMMON_PRE_STRING + "INTENT_ACTION_WIFI";
    public static final String INTENT_ACTION_WIFI_AP = COMMON_PRE_STRING + "INTENT_ACTION_WIFI_AP";
    public static final String INTENT_ACTION_SOUND_MODE = COMMON_PRE_STRING + "INTENT_ACTION_SOUND_MODE";
    public static final String INTENT_ACTION_VOICE = COMMON_PRE_STRING + "INTENT_ACTION_VOICE";
    public static final String INTENT_ACTION_SYNC = COMMON_PRE_STRING + "INTENT_ACTION_SYNC";
    public static final String INTENT_ACTION_LOCKSCREEN = COMMON_PRE_STRING + "INTENT_ACTION_LOCKSCREEN";
    public static final String INTENT_ACTION_DOWNLOAD = COMMON_PRE_STRING + "INTENT_ACTION_DOWNLOAD";

    public static final String INTENT_ACTION_LIST_GUIDE = COMMON_PRE_STRING + "INTENT_ACTION_LIST_GUIDE";
    public static final String INTENT_ACTION_HIDE_GUIDE = COMMON_PRE_STRING + "INTENT_ACTION_HIDE_GUIDE";
    public static final String INTENT_ACTION_SMART_VIEW = COMMON_PRE_STRING + "INTENT_ACTION_SMART_VIEW";
    public static final String INTENT_ACTION_QR_CODE = COMMON_PRE_STRING + "INTENT_ACTION_QR_CODE";

    public static final String INTENT_ACTION_NOTIFICATION = COMMON_PRE_STRING + "INTENT_ACTION_NOTIFICATION";
    public static final String INTENT_ACTION_VOLUME = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME";
    public static final String INTENT_ACTION_LOCATION = COMMON_PRE_STRING + "INTENT_ACTION_LOCATION";

    // all strings for long press buttons
    public static final String INTENT_ACTION_LONGPRESS_MUSIC = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_MUSIC";

    /**
     * The long-press suffixes do not always line up with the tap actions. LONGPRESS_WIFIAP has no
     * underscore where INTENT_ACTION_WIFI_AP has one, so swapping the word LONGPRESS in or out
     * does not map one set onto the other.
     */
    public static final String INTENT_ACTION_LONGPRESS_WIFI = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_WIFI";
    public static final String INTENT_ACTION_LONGPRESS_DND = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_DND";
    public static final String INTENT_ACTION_LONGPRESS_BR = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_BR";
    public static final String INTENT_ACTION_LONGPRESS_TIMEOUT = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_TIMEOUT";
    public static final String INTENT_ACTION_LONGPRESS_WIFIAP = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_WIFIAP";
    public static final String INTENT_ACTION_LONGPRESS_BLUETOOTH = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_BLUETOOTH";
    public static final String INTENT_ACTION_LONGPRESS_ROTATE = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_ROTATE";
    public static final String INTENT_ACTION_LONGPRESS_VOLUME = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_VOLUME";
    public static final String INTENT_ACTION_LONGPRESS_VOICEMEMO = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_VOICEMEMO";
    public static final String INTENT_ACTION_LONGPRESS_CLOCK = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_CLOCK";
    public static final String INTENT_ACTION_LONGPRESS_CALCULATOR = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_CALCULATOR";
    public static final String INTENT_ACTION_LONGPRESS_SOUND_MODE = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_SOUND_MODE";
    public static final String INTENT_ACTION_LONGPRESS_SCREEN_RECORDER = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_SCREEN_RECORDER";
    public static final String INTENT_ACTION_LONGPRESS_CAMERA = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_CAMERA";
    public static final String INTENT_ACTION_LONGPRESS_CAPTURE_FULL = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_CAPTURE_FULL";
    public static final String INTENT_ACTION_LONGPRESS_CAPTURE_PORTION = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_CAPTURE_PORTION";
    public static final String INTENT_ACTION_LONGPRESS_SYNC = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_SYNC";
    /**
     * LONGPRESS_POWER is a prefix of LONGPRESS_POWERSAVING, so the same exact-match rule applies
     * to this pair.
     */
    public static final String INTENT_ACTION_LONGPRESS_POWER = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_POWER";
    public static final String INTENT_ACTION_LONGPRESS_POWERSAVING = COMMON_PRE_STRING + "INTENT_ACTION_LONGPRESS_POWERSAVING";

    // screenshot and screen recorder actions
    public static final String INTENT_ACTION_SCREENSHOT_PORTION = COMMON_PRE_STRING + "INTENT_ACTION_SCREENSHOT_PORTION";
    /**
     * Entire and portion screenshots have their own actions here, separate from the two long-press
     * capture actions above.
     */
    public static final String INTENT_ACTION_SCREENSHOT_ENTIRE = COMMON_PRE_STRING + "INTENT_ACTION_SCREENSHOT_ENTIRE";
    public static final String INTENT_ACTION_SCREEN_RECORDER = COMMON_PRE_STRING + "INTENT_ACTION_SCREEN_RECORDER";

    // dialog actions
    public static final String INTENT_ACTION_REQUEST_NOTIFICATION_PERMISSION =
            COMMON_PRE_STRING + "INTENT_ACTION_REQUEST_NOTIFICATION_PERMISSION";
    public static final String INTENT_ACTION_PERMISSION = COMMON_PRE_STRING + "INTENT_ACTION_PERMISSION";
    public static final String INTENT_ACTION_DONT_ASK = COMMON_PRE_STRING + "INTENT_ACTION_DONT_ASK";
    public static final String INTENT_ACTION_LATER = COMMON_PRE_STRING + "INTENT_ACTION_LATER";
    public static final String INTENT_ACTION_SEARCH = COMMON_PRE_STRING + "INTENT_ACTION_SEARCH";
    public static final String INTENT_ACTION_LICENSE_CONTACT_US = COMMON_PRE_STRING + "INTENT_ACTION_LICENSE_CONTACT_US";
    public static final String INTENT_ACTION_LICENSE_GALAXY_APP = COMMON_PRE_STRING + "INTENT_ACTION_LICENSE_GALAXY_APP";
    /**
     * FORCE and NORMAL are separate suffixes. EVENT_UPDATE_APP_FORCE_UPDATE and
     * EVENT_UPDATE_APP_UPDATE_NORMAL below are different strings from these, not aliases of them.
     */
    public static final String INTENT_ACTION_UPDATE_FORCE = COMMON_PRE_STRING + "INTENT_ACTION_UPDATE_FORCE";
    public static final String INTENT_ACTION_UPDATE_NORMAL = COMMON_PRE_STRING + "INTENT_ACTION_UPDATE_NORMAL";

    /**
     * Ends in an underscore rather than a word. As written it reads as a prefix for a further
     * suffix, not a complete name like its neighbours.
     */
    public static final String PACKAGE_INSTALLER = COMMON_PRE_STRING + "INSTALL_FROM_";
    public static final String INTENT_ACTION_VOICE_ASSIST = COMMON_PRE_STRING + "INTENT_ACTION_VOICE_ASSIST";
    public static final String INTENT_ACTION_VOICE_COMMAND = COMMON_PRE_STRING + "INTENT_ACTION_VOICE_COMMAND";
    public static final String INTENT_ACTION_CLOCK = COMMON_PRE_STRING + "INTENT_ACTION_CLOCK";
    public static final String INTENT_ACTION_ROTATE = COMMON_PRE_STRING + "INTENT_ACTION_ROTATE";
    public static final String INTENT_ACTION_CALCULATOR = COMMON_PRE_STRING + "INTENT_ACTION_CALCULATOR";
    public static final String INTENT_ACTION_POWER_SAVING = COMMON_PRE_STRING + "INTENT_ACTION_POWER_SAVING";

    /**
     * BRIGHTNESS_LEVEL_1 is itself a prefix of BRIGHTNESS_LEVEL_10 to _15, another case where only
     * an exact string match picks the right level.
     */
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_1 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_1";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_2 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_2";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_3 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_3";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_4 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_4";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_5 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_5";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_6 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_6";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_7 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_7";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_8 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_8";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_9 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_9";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_10 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_10";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_11 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_11";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_12 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_12";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_13 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_13";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_14 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_14";
    public static final String INTENT_ACTION_BRIGHTNESS_LEVEL_15 = COMMON_PRE_STRING + "INTENT_ACTION_BRIGHTNESS_LEVEL_15";

    /**
     * Volume level n sits at index n - 1 of ARR_VOLUME_ACTION below. For example, VOLUME_LEVEL_15
     * is at index 14.
     */
    public static final String INTENT_ACTION_VOLUME_LEVEL_1 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_1";
    public static final String INTENT_ACTION_VOLUME_LEVEL_2 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_2";
    public static final String INTENT_ACTION_VOLUME_LEVEL_3 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_3";
    public static final String INTENT_ACTION_VOLUME_LEVEL_4 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_4";
    public static final String INTENT_ACTION_VOLUME_LEVEL_5 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_5";
    public static final String INTENT_ACTION_VOLUME_LEVEL_6 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_6";
    public static final String INTENT_ACTION_VOLUME_LEVEL_7 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_7";
    public static final String INTENT_ACTION_VOLUME_LEVEL_8 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_8";
    public static final String INTENT_ACTION_VOLUME_LEVEL_9 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_9";
    public static final String INTENT_ACTION_VOLUME_LEVEL_10 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_10";
    public static final String INTENT_ACTION_VOLUME_LEVEL_11 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_11";
    public static final String INTENT_ACTION_VOLUME_LEVEL_12 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_12";
    public static final String INTENT_ACTION_VOLUME_LEVEL_13 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_13";
    public static final String INTENT_ACTION_VOLUME_LEVEL_14 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_14";
    public static final String INTENT_ACTION_VOLUME_LEVEL_15 = COMMON_PRE_STRING + "INTENT_ACTION_VOLUME_LEVEL_15";

    /**
     * Five values falling in steps of 10, from 60 at index 0 to 10 at index 4. A valid index is 0
     * to 4.
     */
    public static final int[] PANEL_PADDING = new int[]{60, 40, 30, 20, 10};
    /**
     * Ten values rising in steps of 30: entry i is 10 + 30 × i. Index 3 gives 100 and index 9
     * gives 280, and the valid indices are 0 to 9.
     */
    public static final int[] PANEL_MARGIN = new int[]{10, 40, 70, 100, 130, 160, 190, 220, 250, 280};

    // ids of brightness level images in guide view
    public static final int[] ARR_BIGHTNESS_LEVEL_HELP_VIEW_ID = new int[]{
            R.id.img_br_1,
            R.id.img_br_2,
            R.id.img_br_3,
            R.id.img_br_4,
            R.id.img_br_5,
            R.id.img_br_6,
            R.id.img_br_7,
            R.id.img_br_8,
            R.id.img_br_9,
            R.id.img_br_10,
            R.id.img_br_11,
            R.id.img_br_12,
            R.id.img_br_13,
            R.id.img_br_14,
            R.id.img_br_15,
    };

    /**
     * Written as literals, not through COMMON_PRE_STRING, though the text equals that prefix plus
     * the name. Editing the prefix leaves these unchanged, along with the other literal keys below
     * such as EXTRA_ACTION and COCKTAIL_LIST_ADAPTER_CLICK_ACTION.
     */
    public static final String USE_LAYOUT_LIST = "com.velnedor.controlcenter.USE_LAYOUT_LIST";
    public static final String USE_LAYOUT_PAGE = "com.velnedor.controlcenter.USE_LAYOUT_PAGE";


    public static final String KEY_INTENT_EXTRA_MUSIC_BUTTON = "com.velnedor.controlcenter.KEY_INTENT_EXTRA_MUSIC_BUTTON";

    public static final String EXTRA_ACTION = "com.velnedor.controlcenter.EXTRA_ACTION";
    /**
     * These two keys have no prefix, unlike EXTRA_ACTION and KEY_INTENT_EXTRA_MUSIC_BUTTON, so a
     * lookup must use exactly these short names.
     */
    public static final String INTENT_EXTRA_PERMISSION_NAME = "INTENT_EXTRA_PERMISSION_NAME";
    public static final String INTENT_EXTRA_APP_DOWNLOAD_NAME = "INTENT_EXTRA_APP_DOWNLOAD_NAME";

    /**
     * Human-readable labels with spaces and mixed case, not key strings. Any comparison against
     * them depends on the exact wording, so rewording a label changes what matches.
     */
    public static final String PERMISSION_NAME_BATTERY = "Disable Battery Optimisation";
    public static final String PERMISSION_NAME_NOTIFICAION = "Notification Access";
    public static final String PERMISSION_NAME_SETTING = "Change System Settings";
    public static final String PERMISSION_NAME_ACCESSIBILITY_SERVICE = "Accessibility Service";
    public static final String PERMISSION_NAME_DND = "Do Not Disturb Access";
    public static final String PERMISSION_NAME_DEVICE_ADMIN = "Device Administrator";


    /**
     * The music delay is three times the default one, 300 against 100.
     */
    public static final int TIME_DELAY_NOTIFY_LIST_DEFAULT = 100;
    public static final int TIME_DELAY_NOTIFY_LIST_MUSIC = 300;
    public static final int LONGPRESS_COUNT_MAX = 5;

    // ids of volume level images in guide view
    public static final int[] ARR_VOLUME_LEVEL_HELP_VIEW_ID = new int[]{
            R.id.img_volume_1,
            R.id.img_volume_2,
            R.id.img_volume_3,
            R.id.img_volume_4,
            R.id.img_volume_5,
            R.id.img_volume_6,
            R.id.img_volume_7,
            R.id.img_volume_8,
            R.id.img_volume_9,
            R.id.img_volume_10,
            R.id.img_volume_11,
            R.id.img_volume_12,
            R.id.img_volume_13,
            R.id.img_volume_14,
            R.id.img_volume_15,
    };

    /**
     * Lines up index by index with ARR_VOLUME_LEVEL_HELP_VIEW_ID above. Both hold 15 entries and
     * index i stands for level i + 1, so img_volume_1 and VOLUME_LEVEL_1 share index 0. Keeping
     * the two arrays in the same order and length lets one index select both the image and the
     * action.
     */
    public static final String[] ARR_VOLUME_ACTION = {
            Constants.INTENT_ACTION_VOLUME_LEVEL_1,
            Constants.INTENT_ACTION_VOLUME_LEVEL_2,
            Constants.INTENT_ACTION_VOLUME_LEVEL_3,
            Constants.INTENT_ACTION_VOLUME_LEVEL_4,
            Constants.INTENT_ACTION_VOLUME_LEVEL_5,
            Constants.INTENT_ACTION_VOLUME_LEVEL_6,
            Constants.INTENT_ACTION_VOLUME_LEVEL_7,
            Constants.INTENT_ACTION_VOLUME_LEVEL_8,
            Constants.INTENT_ACTION_VOLUME_LEVEL_9,
            Constants.INTENT_ACTION_VOLUME_LEVEL_10,
            Constants.INTENT_ACTION_VOLUME_LEVEL_11,
            Constants.INTENT_ACTION_VOLUME_LEVEL_12,
            Constants.INTENT_ACTION_VOLUME_LEVEL_13,
            Constants.INTENT_ACTION_VOLUME_LEVEL_14,
            Constants.INTENT_ACTION_VOLUME_LEVEL_15
    };

    /**
     * Another key with the full prefix written out as literal text, so it also ignores changes to
     * COMMON_PRE_STRING.
     */
    public static final String COCKTAIL_LIST_ADAPTER_CLICK_ACTION = "com.velnedor.controlcenter.COCKTAIL_LIST_ADAPTER_CLICK_ACTION";

    /**
     * The menu and music event names are lowercase and start with event_, while the
     * EVENT_UPDATE_APP_ names are uppercase. Each must be matched in its own case.
     */
    public static final String EVENT_OPEN_HELP = "event_menu_open_help";
    public static final String EVENT_SETTING = "event_menu_open_setting_activity";
    public static final String EVENT_CONTACT_US = "event_menu_open_contact_us";
    public static final String EVENT_RATE = "event_menu_open_rate";
    public static final String EVENT_OPEN_MORE_APP = "event_menu_open_more_app";

    public static final String EVENT_ACTION_MUSIC_PRE = "event_action_music_pre";
    public static final String EVENT_ACTION_MUSIC_NEXT = "event_action_music_next";
    public static final String EVENT_ACTION_MUSIC_PLAY_PAUSE = "event_action_music_play_pause";
    public static final String EVENT_ACTION_MUSIC_OPEN_APP = "event_action_music_open_app";


    public static final String EVENT_UPDATE_APP_UPDATE_NORMAL = "EVENT_UPDATE_APP_UPDATE_NORMAL";
    public static final String EVENT_UPDATE_APP_FORCE_UPDATE = "EVENT_UPDATE_APP_FORCE_UPDATE";
    public static final String EVENT_UPDATE_APP_LATER = "EVENT_UPDATE_APP_LATER";
    public static final String EVENT_UPDATE_APP_CANCEL_UPDATE = "EVENT_UPDATE_APP_CANCEL_UPDATE";
    public static final String EVENT_UPDATE_APP_NEVER_ASK_AGAIN = "EVENT_UPDATE_APP_NEVER_ASK_AGAIN";


    /**
     * Same layout as ARR_VOLUME_ACTION: 15 entries in step with ARR_BIGHTNESS_LEVEL_HELP_VIEW_ID,
     * with index i for level i + 1. Level 0 has no entry here, and MAX_LEVEL used as an index is
     * one past the end; level 15 uses index 14.
     */
    public static final String[] ARR_BR_ACTION = {
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_1,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_2,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_3,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_4,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_5,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_6,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_7,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_8,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_9,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_10,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_11,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_12,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_13,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_14,
            Constants.INTENT_ACTION_BRIGHTNESS_LEVEL_15
    };

    /**
     * Distinct codes 0 to 3 for the four music buttons. A new button needs a value not already
     * taken, since a comparison against these cannot tell two equal codes apart.
     */
    public static final int INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE = 0;
    public static final int INTENT_EXTRA_MUSIC_BUTTON_NEXT = 1;
    public static final int INTENT_EXTRA_MUSIC_BUTTON_PREVIOUST = 2;
    public static final int INTENT_EXTRA_MUSIC_BUTTON_OPEN = 3;

    // background images for each progress level
    public static final int[] PROGESS_LEVEL_VIEW_ID_ONEUI = new int[]{
            R.drawable.ic_progress_bg_oneui_0,
            R.drawable.ic_progress_bg_oneui_1,
            R.drawable.ic_progress_bg_oneui_2,
            R.drawable.ic_progress_bg_oneui_3,
            R.drawable.ic_progress_bg_oneui_4,
            R.drawable.ic_progress_bg_oneui_5,
            R.drawable.ic_progress_bg_oneui_6,
            R.drawable.ic_progress_bg_oneui_7,
            R.drawable.ic_progress_bg_oneui_8,
            R.drawable.ic_progress_bg_oneui_9,
            R.drawable.ic_progress_bg_oneui_10,
            R.drawable.ic_progress_bg_oneui_11,
            R.drawable.ic_progress_bg_oneui_12,
            R.drawable.ic_progress_bg_oneui_13,
            R.drawable.ic_progress_bg_oneui_14,
            R.drawable.ic_progress_bg_oneui_15
    };

    /**
     * Like the OneUI array above, this has 16 entries indexed directly by level 0 to 15, so
     * MAX_LEVEL is the last valid index. The two icon arrays below have the same length but repeat
     * entries in bands. For volume, level 0 is the mute icon, and levels 1–5, 6–10 and 11–15 each
     * share one icon. For brightness, levels 0–4, 5–10 and 11–15 each share one icon; for example,
     * level 7 shows ic_brightness_1_36dp.
     */
    public static final int[] PROGESS_LEVEL_VIEW_ID_IOS = new int[]{
            R.drawable.ic_progess_bg_ios_0,
            R.drawable.ic_progess_bg_ios_1,
            R.drawable.ic_progess_bg_ios_2,
            R.drawable.ic_progess_bg_ios_3,
            R.drawable.ic_progess_bg_ios_4,
            R.drawable.ic_progess_bg_ios_5,
            R.drawable.ic_progess_bg_ios_6,
            R.drawable.ic_progess_bg_ios_7,
            R.drawable.ic_progess_bg_ios_8,
            R.drawable.ic_progess_bg_ios_9,
            R.drawable.ic_progess_bg_ios_10,
            R.drawable.ic_progess_bg_ios_11,
            R.drawable.ic_progess_bg_ios_12,
            R.drawable.ic_progess_bg_ios_13,
            R.drawable.ic_progess_bg_ios_14,
            R.drawable.ic_progess_bg_ios_15
    };

    // volume icon for each level 0..15
    public static final int[] ARR_BG_IMG_VOLUME_ID = new int[]{
            R.drawable.ic_volume_mute_2,
            R.drawable.ic_volume_1_2,
            R.drawable.ic_volume_1_2,
            R.drawable.ic_volume_1_2,
            R.drawable.ic_volume_1_2,
            R.drawable.ic_volume_1_2,
            R.drawable.ic_volume_2_2,
            R.drawable.ic_volume_2_2,
            R.drawable.ic_volume_2_2,
            R.drawable.ic_volume_2_2,
            R.drawable.ic_volume_2_2,
            R.drawable.ic_volume_3,
            R.drawable.ic_volume_3,
            R.drawable.ic_volume_3,
            R.drawable.ic_volume_3,
            R.drawable.ic_volume_3
    };

    // brightness icon for each level 0..15
    public static final int[] ARR_BG_IMG_BR_ID = new int[]{
            R.drawable.ic_brightness_0_36dp,
            R.drawable.ic_brightness_0_36dp,
            R.drawable.ic_brightness_0_36dp,
            R.drawable.ic_brightness_0_36dp,
            R.drawable.ic_brightness_0_36dp,
            R.drawable.ic_brightness_1_36dp,
            R.drawable.ic_brightness_1_36dp,
            R.drawable.ic_brightness_1_36dp,
            R.drawable.ic_brightness_1_36dp,
            R.drawable.ic_brightness_1_36dp,
            R.drawable.ic_brightness_1_36dp,
            R.drawable.ic_brightness_2_36dp,
            R.drawable.ic_brightness_2_36dp,
            R.drawable.ic_brightness_2_36dp,
            R.drawable.ic_brightness_2_36dp,
            R.drawable.ic_brightness_2_36dp
    };

    /**
     * A literal string equal to the platform's volume-change broadcast action, so it must stay
     * exactly as written to match.
     */
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    //<editor-fold desc="For Music Service">
    public static final String CMDNAME = "command";
    /**
     * Command words. Togglepause, pause, previous and next each reappear as the last part of an
     * _ACTION string below, but stop does not.
     */
    public static final String CMDTOGGLEPAUSE = "togglepause";
    public static final String CMDSTOP = "stop";
    public static final String CMDPAUSE = "pause";
    public static final String CMDPREVIOUS = "previous";
    public static final String CMDNEXT = "next";
    /**
     * Each _ACTION string below is this text, a dot and a command word, typed out in full.
     * Changing SERVICECMD or a command word does not update them.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
    public static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";
    public static final String PREVIOUS_ACTION = "com.android.music.musicservicecommand.previous";
    public static final String NEXT_ACTION = "com.android.music.musicservicecommand.next";
    /**
     * These five sit directly under com.android.music with words of their own, rather than
     * extending SERVICECMD like the four actions above.
     */
    public static final String META_CHANGED = "com.android.music.metachanged";
    public static final String QUEUE_CHANGED = "com.android.music.queuechanged";
    public static final String PLAYBACK_COMPLETE = "com.android.music.playbackcomplete";
    public static final String ASYNC_OPEN_COMPLETE = "com.android.music.asyncopencomplete";
    public static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    //</editor-fold>
}
