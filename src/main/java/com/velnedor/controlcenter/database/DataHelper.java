/*
 * Builds the control panel's setting objects from integer IDs and splits the fixed catalogue into
 * a "selected" list and a "more" list of the remaining entries. Selected IDs come from AppPrefs as
 * an int array. getListIDSelectedSetting swaps an empty array for a built-in default set, and
 * otherwise keeps only IDs found in the catalogue. getSettingByID then turns each ID into a new
 * SettingBase. The class holds no state: every public call re-reads preferences and creates new
 * objects, so results from separate calls never share instances.
 */
package com.velnedor.controlcenter.database;

import prefs.AppPrefs;
import android.content.Context;
import android.util.Log;

import com.velnedor.controlcenter.settings.DND.SettingDND;
import com.velnedor.controlcenter.settings.back.SettingBack;
import com.velnedor.controlcenter.settings.base.ModelSetting;
import com.velnedor.controlcenter.settings.base.SettingBase;
import com.velnedor.controlcenter.settings.calculator.SettingCalculator;
import com.velnedor.controlcenter.settings.camera.SettingCamera;
import com.velnedor.controlcenter.settings.connection.SettingConnection;
import com.velnedor.controlcenter.settings.flash.SettingFlash;
import com.velnedor.controlcenter.settings.home.SettingHome;
import com.velnedor.controlcenter.settings.location.SettingLocation;
import com.velnedor.controlcenter.settings.lockscreen.SettingLockscreen;
import com.velnedor.controlcenter.settings.mobiledata.SettingMobileData;
import com.velnedor.controlcenter.settings.music.SettingMusic;
import com.velnedor.controlcenter.settings.notification.SettingNotification;
import com.velnedor.controlcenter.settings.qrcode.SettingQRCode;
import com.velnedor.controlcenter.settings.quicksetting.SettingQuickSettingTile;
import com.velnedor.controlcenter.settings.recent.SettingRecent;
import com.velnedor.controlcenter.settings.recorder.SettingScreenRecorder;
import com.velnedor.controlcenter.settings.rotation.SettingRotation;
import com.velnedor.controlcenter.settings.screen_timeout.SettingScreenTimeout;
import com.velnedor.controlcenter.settings.screenshot.SettingScreenShootFull;
import com.velnedor.controlcenter.settings.screenshot.SettingScreenShootPortion;
import com.velnedor.controlcenter.settings.search.SettingSearch;
import com.velnedor.controlcenter.settings.smart_view.SettingSmartView;
import com.velnedor.controlcenter.settings.sound_mode.SettingSoundMode;
import com.velnedor.controlcenter.settings.sync.SettingSync;
import com.velnedor.controlcenter.settings.timer.SettingTimer;
import com.velnedor.controlcenter.settings.voice_assist.SettingVoiceAssist;
import com.velnedor.controlcenter.settings.voice_command.SettingVoiceCommand;
import com.velnedor.controlcenter.settings.voice_memo.SettingVoiceMemo;
import com.velnedor.controlcenter.settings.volume_br.SettingVolumeBR;

import java.util.ArrayList;
import java.util.HashMap;

public class DataHelper {
    private static final String TAG = "DataHelper";
    /**
     * These IDs are the values saveList persists, so renumbering one makes existing saved
     * selections map to a different setting or get filtered out. The numbering has gaps, and only
     * IDs with a case in getSettingByID produce an object.
     */
    public static final int SETTING_MUSIC = 101;
    public static final int SETTING_VOLUME_BR = 102;
    public static final int SETTING_CONNECTION = 103;
    public static final int SETTING_FLASH = 104;
    public static final int SETTING_DND = 105;
    public static final int SETTING_ROTATE = 106;
    public static final int SETTING_SYNC = 107;
    public static final int SETTING_SMART_VIEW = 108;
    public static final int SETTING_SOUND_MODE = 109;
    public static final int SETTING_CALCULATOR = 110;
    public static final int SETTING_VOICE_MEMO = 112;
    public static final int SETTING_TIMER = 114;
    public static final int SETTING_SCREEN_RECORDING = 118;
    public static final int SETTING_CAMERA = 119;
    public static final int SETTING_LOCKSCREEN = 120;
    public static final int SETTING_OPEN_NOTIFICATION = 121;
    public static final int SETTING_SCREENSHOT_ENTIRE = 122;
    public static final int SETTING_SCREENSHOT_PORTION = 123;
    public static final int SETTING_OPEN_QUICKSETTING = 124;
    public static final int SETTING_BACK = 125;
    public static final int SETTING_HOME = 126;
    public static final int SETTING_RECENT = 127;
    public static final int SETTING_QRCODE = 128;
    public static final int SETTING_LOCATION = 129;
    public static final int SETTING_TIMEOUT = 130;
    public static final int SETTING_SHAZAM = 131;
    public static final int SETTING_VOICE_ASSIST =  132;
    public static final int SETTING_VOICE_COMMAND = 133;
    public static final int SETTING_MOBILE_DATA = 134;
    public static final int SETTING_SEARCH = 135;

    /**
     * Resolves the stored or default ID list in its stored order. Any ID without a case in
     * getSettingByID yields null and is skipped rather than added.
     */
    public static ArrayList<SettingBase> getSelectedList(Context context) {
        ArrayList<Integer> list = getListIDSelectedSetting(context);
        ArrayList<SettingBase> listsetting = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SettingBase setting = getSettingByID(context, list.get(i));
            if (setting != null) {
                listsetting.add(setting);
            }
        }
        return listsetting;
    }

    /**
     * Keys each entry by the object's own getId() rather than the loop ID, so lookups by catalogue
     * ID work only while each class reports the ID it was built for. Since the catalogue holds no
     * duplicate IDs, no entry overwrites another.
     */
    public static HashMap<Integer, SettingBase> getAllSettingMaps(Context context) {
        HashMap<Integer, SettingBase> map = new HashMap<>();
        ArrayList<Integer> listAllID = getListIDAllSetting(context);
        for (int i = 0; i < listAllID.size(); i++) {
            SettingBase setting = getSettingByID(context, listAllID.get(i));
            if (setting != null) {
                map.put(setting.getId(), setting);
            }
        }
        return map;
    }

    /**
     * Returns the already-filtered ID list, or the default list when nothing has been saved.
     */
    public static ArrayList<Integer> getSelectedID(Context context) {
        return getListIDSelectedSetting(context);
    }


    /**
     * Only the IDs are persisted, in list order, which becomes the display order on the next read.
     * Saving an empty list stores a count of 0, which the reader treats as "nothing saved", so the
     * defaults come back.
     */
    public static void saveList(Context context, ArrayList<ModelSetting> list) {
        int[] listID = new int[list.size()];

        for (int i = 0; i < list.size(); i++) {
            listID[i] = list.get(i).getId();
        }
        AppPrefs.setSelectedSettingList(context, listID);
    }


    /**
     * Produces the catalogue minus the current selection, in catalogue order. With nothing saved,
     * the 25 defaults are subtracted from the 29 catalogue IDs, leaving SETTING_VOICE_ASSIST,
     * SETTING_VOICE_COMMAND, SETTING_MOBILE_DATA and SETTING_SEARCH.
     */
    public static ArrayList<SettingBase> getMoreList(Context context) {
        ArrayList<Integer> listAll = getListIDAllSetting(context);
        ArrayList<SettingBase> list = new ArrayList<>();
        // The selection is rebuilt here as full SettingBase objects only so their IDs can be
        // compared in the loop below.
        ArrayList<SettingBase> listSelected = getSelectedList(context);

        for (int i = 0; i < listAll.size(); i++) {
            boolean check = false;
            for (int j = 0; j < listSelected.size(); j++) {
                // A nested linear scan, about 29 × 25 comparisons at most, which is fine for lists
                // of this size. The inner loop stops at the first matching ID.
                if (listAll.get(i) == listSelected.get(j).getId()) {
                    check = true;
                    break;
                }
            }

            if (!check) {
                SettingBase setting = getSettingByID(context, listAll.get(i));
                if (setting != null) {
                    list.add(setting);
                }
            }

        }
        return list;

    }

    /**
     * The complete catalogue of 29 IDs in the order used by getMoreList and getAllSettingMaps. It
     * also acts as the whitelist that stored IDs must pass in getListIDSelectedSetting. Adding a
     * new setting needs an entry here and a case in getSettingByID.
     */
    private static ArrayList<Integer> getListIDAllSetting(Context context) {
        ArrayList<Integer> listIDAll = new ArrayList<>();
        listIDAll.add(SETTING_MUSIC);
        listIDAll.add(SETTING_ROTATE);
        listIDAll.add(SETTING_DND);
        listIDAll.add(SETTING_SYNC);
        listIDAll.add(SETTING_SOUND_MODE);
        listIDAll.add(SETTING_CONNECTION);
        listIDAll.add(SETTING_FLASH);
        listIDAll.add(SETTING_LOCKSCREEN);
        listIDAll.add(SETTING_VOLUME_BR);
        listIDAll.add(SETTING_CALCULATOR);
        listIDAll.add(SETTING_TIMER);
        listIDAll.add(SETTING_VOICE_MEMO);
        listIDAll.add(SETTING_CAMERA);
        listIDAll.add(SETTING_SMART_VIEW);
        listIDAll.add(SETTING_LOCATION);
        listIDAll.add(SETTING_OPEN_NOTIFICATION);
        listIDAll.add(SETTING_SCREEN_RECORDING);
        listIDAll.add(SETTING_SCREENSHOT_ENTIRE);
        listIDAll.add(SETTING_SCREENSHOT_PORTION);
        listIDAll.add(SETTING_OPEN_QUICKSETTING);
        listIDAll.add(SETTING_HOME);
        listIDAll.add(SETTING_BACK);
        listIDAll.add(SETTING_RECENT);
        listIDAll.add(SETTING_QRCODE);
        listIDAll.add(SETTING_TIMEOUT);
        listIDAll.add(SETTING_VOICE_ASSIST);
        listIDAll.add(SETTING_VOICE_COMMAND);
        listIDAll.add(SETTING_MOBILE_DATA);
        listIDAll.add(SETTING_SEARCH);
        return listIDAll;
    }

    /**
     * An empty stored array triggers the default set, and any other array is filtered against the
     * catalogue. AppPrefs returns a zero-length array when no count key exists, so the length
     * check covers both a first run and an explicitly saved empty list.
     */
    private static ArrayList<Integer> getListIDSelectedSetting(Context context) {
        int[] selected = AppPrefs.getSelectedSettingList(context);

        ArrayList<Integer> listIDSelcted = new ArrayList<>();

        // Logs only the raw stored count, before filtering, which can differ from the returned
        // size.
        Log.d(TAG, "getListIDSelectedSetting: " + selected.length);
        /*
         * default came here
         */
        if (selected.length == 0) {
            // The default selection of 25 IDs, in a different order from the catalogue. It leaves
            // out the four IDs listed for getMoreList.
            listIDSelcted.add(SETTING_MUSIC);
            listIDSelcted.add(SETTING_ROTATE);
            listIDSelcted.add(SETTING_DND);
            listIDSelcted.add(SETTING_SYNC);
            listIDSelcted.add(SETTING_SOUND_MODE);
            listIDSelcted.add(SETTING_CONNECTION);
            listIDSelcted.add(SETTING_FLASH);
            listIDSelcted.add(SETTING_LOCKSCREEN);
            listIDSelcted.add(SETTING_VOLUME_BR);
            listIDSelcted.add(SETTING_SMART_VIEW);
            listIDSelcted.add(SETTING_LOCATION);
            listIDSelcted.add(SETTING_HOME);
            listIDSelcted.add(SETTING_BACK);
            listIDSelcted.add(SETTING_RECENT);
            listIDSelcted.add(SETTING_CALCULATOR);
            listIDSelcted.add(SETTING_TIMER);
            listIDSelcted.add(SETTING_VOICE_MEMO);
            listIDSelcted.add(SETTING_CAMERA);
            listIDSelcted.add(SETTING_OPEN_NOTIFICATION);
            listIDSelcted.add(SETTING_OPEN_QUICKSETTING);
            listIDSelcted.add(SETTING_SCREENSHOT_ENTIRE);
            listIDSelcted.add(SETTING_SCREENSHOT_PORTION);
            listIDSelcted.add(SETTING_SCREEN_RECORDING);
            listIDSelcted.add(SETTING_QRCODE);
            listIDSelcted.add(SETTING_TIMEOUT);
        } else {
            // Keeps stored IDs in their saved order and drops any not in the catalogue. For
            // example, a stored [101, 999, 106] yields [101, 106]. Duplicates in the stored array
            // are each kept, because every element is checked independently.
            ArrayList<Integer> listIDAll = getListIDAllSetting(context);

            for (int i = 0; i < selected.length; i++) {
                for (int j = 0; j < listIDAll.size(); j++) {
                    // The int on the left unboxes the Integer from the list, so this compares
                    // values rather than object references.
                    if (selected[i] == listIDAll.get(j)) {
                        listIDSelcted.add(selected[i]);
                        break;
                    }
                }
            }
        }
        return listIDSelcted;
    }

    /**
     * Each call creates a fresh instance, so callers never share setting objects. Any ID without a
     * case, including one in the numbering gaps, returns null, and every caller in this class
     * skips null results.
     */
    private static SettingBase getSettingByID(Context context, int id) {
        SettingBase setting = null;
        switch (id) {
            case SETTING_MUSIC:
                setting = new SettingMusic();
                break;
            case SETTING_FLASH:
                setting = new SettingFlash();
                break;
            case SETTING_ROTATE:
                setting = new SettingRotation();
                break;
            case SETTING_DND:
                setting = new SettingDND();
                break;
            case SETTING_SOUND_MODE:
                setting = new SettingSoundMode();
                break;
            case SETTING_SYNC:
                setting = new SettingSync();
                break;
            case SETTING_CONNECTION:
                setting = new SettingConnection();
                break;
            case SETTING_VOLUME_BR:
                setting = new SettingVolumeBR();
                break;
            case SETTING_SMART_VIEW:
                setting = new SettingSmartView();
                break;
            case SETTING_LOCATION:
                setting = new SettingLocation();
                break;
            case SETTING_LOCKSCREEN:
                setting = new SettingLockscreen();
                break;
            case SETTING_CALCULATOR:
                setting = new SettingCalculator();
                break;
            case SETTING_VOICE_MEMO:
                setting = new SettingVoiceMemo();
                break;
            case SETTING_CAMERA:
                setting = new SettingCamera();
                break;
            case SETTING_TIMER:
                setting = new SettingTimer();
                break;
            case SETTING_OPEN_NOTIFICATION:
                setting = new SettingNotification();
                break;
            case SETTING_OPEN_QUICKSETTING:
                setting = new SettingQuickSettingTile();
                break;
            case SETTING_SCREENSHOT_ENTIRE:
                setting = new SettingScreenShootFull();
                break;
            case SETTING_SCREENSHOT_PORTION:
                setting = new SettingScreenShootPortion();
                break;
            case SETTING_SCREEN_RECORDING:
                setting = new SettingScreenRecorder();
                break;
            case SETTING_HOME:
                setting = new SettingHome();
                break;
            case SETTING_BACK:
                setting = new SettingBack();
                break;
            case SETTING_RECENT:
                setting = new SettingRecent();
                break;
            case SETTING_QRCODE:
                setting = new SettingQRCode();
                break;
            case SETTING_TIMEOUT:
                setting = new SettingScreenTimeout();
                break;
            case SETTING_VOICE_ASSIST:
                setting = new SettingVoiceAssist();
                break;
            case SETTING_VOICE_COMMAND:
                setting = new SettingVoiceCommand();
                break;
            case SETTING_MOBILE_DATA:
                setting = new SettingMobileData();
                break;
            case SETTING_SEARCH:
                setting = new SettingSearch();
                break;
            default:
                return null;
        }
        return setting;
    }
}
