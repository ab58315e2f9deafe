/*
 * Drives a flashlight tile: it draws the tile's on/off look and turns the torch on at one of five
 * strength levels. An incoming action string is matched against FLASH_LEVEL_ACTION. Its index is
 * clamped and mapped to the TORCH_STRENGTHS field name at the same index, and that name is read by
 * reflection from the CameraManager to get the strength value. The value goes, with the camera
 * picked by getDefaultCameraID, to CameraManager.setTorchMode through reflection, and the index is
 * saved to preferences only if that call succeeded. The on/off look comes from the shared
 * highlight flag on PanelController, not from the camera.
 */
package com.velnedor.controlcenter.settings.flash;

import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import app.PanelController;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.base.SettingBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SettingFlash extends SettingBase {
    private static final String TORCH_STRENGTH_DEFAULT = "TORCH_STRENGTH_DEFAULT";
    /**
     * Names of fields looked up on the CameraManager instance; index i here pairs with
     * FLASH_LEVEL_ACTION[i], so both arrays must keep the same order and length.
     */
    private static final String[] TOUCH_STRENGTHS = new String[]{"TORCH_STRENGTH_1", "TORCH_STRENGTH_2", "TORCH_STRENGTH_3", "TORCH_STRENGTH_4", "TORCH_STRENGTH_5"};
    public static String[] FLASH_LEVEL_ACTION = {"com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_1",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_2",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_3",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_4",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_5"
    };
    public static final String FLASH_LIGHT_BRIGHTNESS_LEVEL = "Flashlight_brightness_level";
    public static final int COUNT_LEVEL = 5;

    /**
     * Points at the last of the five strengths, index 4 in TOUCH_STRENGTHS.
     */
    public static final int TORCH_STRENGTH_INDEX_DEFAULT = 4;

    public SettingFlash() {
        setId(104);
        setName(R.string.title_setting_flash);
        setResourceIconIOS(R.drawable.ic_flash);
        setResourceIconONE_UI(R.drawable.ic_flash_oneui);
        setSingle(true);
        setHeight(1);
        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_FLASH");
        clearRemoteViewsCache();
    }

    /**
     * Level-to-value table read by convertLevelToValue; levels are 1-based, so level 1 gives the
     * first entry.
     */
    private int[] mValuesArray = new int[]{1001, 1002, 1004, 1006, 1009};

    /**
     * Level 3 returns mValuesArray[2], which is 1004, while level 0 or 6 falls outside 1..5 and
     * returns 0.
     */
    public int convertLevelToValue(int level) {
        if (level > 0 && level <= mValuesArray.length) {
            return mValuesArray[level - 1];
        }
        return 0;
    }

    @Override
    public void updateStatus(Context context, RemoteViews view) {
        int resId;
        int resPadding;
        int resColor = Color.WHITE;
        // The iOS style swaps the icon and tints it blue when on; the other style keeps the tint
        // white, adds padding and only changes the circle background.
        if (cacheType == CACHE_TYPE_IOS) {
            resId = R.drawable.ic_flash;
            resPadding = R.drawable.border_rect_single_bg;
            if (PanelController.getInstance(context).highlight) {//on
                resId = R.drawable.ic_flash_on;
                resPadding = R.drawable.border_rect_single_white;
                resColor = Color.parseColor("#1581ee");
            }
            view.setViewPadding(R.id.img_bg, 0, 0, 0, 0);
            view.setImageViewResource(R.id.img_icon, resId);
        } else {
            resPadding = R.drawable.border_circle_single_bg;
            if (PanelController.getInstance(context).highlight) {//on
                resPadding = R.drawable.border_circle_single_blue;
            }
            view.setViewPadding(R.id.img_bg, 8, 8, 8, 8);
        }
        // Set after the branch so both styles reset tint and background on every update, including
        // the switch back to the off look.
        view.setInt(R.id.img_icon, "setColorFilter", resColor);
        view.setInt(R.id.img_bg, "setBackgroundResource", resPadding);
    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }

    /**
     * Returns true as soon as the action matches, even if the torch call failed, and stores the
     * level only on success; an action that matches none of the five gives false.
     */
    public static boolean handleFlashLevelAction(Context context, String action) {
        for (int i = 0; i < FLASH_LEVEL_ACTION.length; i++) {
            if (FLASH_LEVEL_ACTION[i].equalsIgnoreCase(action)) {
                if (setTorchLightByIndex(context, i)) {
                    AppPrefs.setFlashLevel(context, i);
                }
                return true;
            }
        }
        return false;
    }

    public static boolean setTorchLightByIndex(Context context, int index) {
        CameraManager cameraM = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Clamps out-of-range indices, so -2 becomes 0 and 7 becomes 4.
        if (index < 0) index = 0;
        if (index >= TOUCH_STRENGTHS.length) index = TOUCH_STRENGTHS.length - 1;
        if (setTouchLightByString(cameraM, getDefaultCameraID(cameraM), TOUCH_STRENGTHS[index])) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean setTouchLightByString(CameraManager camerManager, String cameraID, String strength) {
        int value;
        try {
            // Reads the field named by strength from the CameraManager instance, searching up its
            // class hierarchy; a missing field gives false.
            value = (int) getPrivateFieldValue(camerManager, strength);
            return setTorchLightByLevel(camerManager, cameraID, value);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }

    }

    // setTorchMode(String, boolean, int) is a hidden API, so it is invoked by reflection
    private static boolean setTorchLightByLevel(CameraManager cm, String cameraID, int value) {
        try {
            // getMethod only finds public methods; any failure, from the lookup through the
            // invoke, ends in false.
            Method setTouchMode = CameraManager.class.getMethod("setTorchMode", String.class, Boolean.TYPE, Integer.TYPE);
            setTouchMode.setAccessible(true);
            setTouchMode.invoke(cm, cameraID, true, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Prefers a back camera with flash; otherwise falls back to a front camera with flash
    private static String getDefaultCameraID(CameraManager cm) {
        if (cm == null) return null;
        String frontCameraID = null;
        CameraCharacteristics ch;

        try {
            String[] cameraIds = cm.getCameraIdList();
            String[] ids = cameraIds;
            int count = cameraIds.length;

            // The first back camera with flash is returned at once; a front camera with flash is
            // only remembered, and a later one overwrites an earlier one.
            for (int i = 0; i < count; ++i) {
                String ID = ids[i];
                ch = cm.getCameraCharacteristics(ID);
                int facing = (Integer) ch.get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_BACK && ch.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                    return ID;
                }

                if (facing == CameraCharacteristics.LENS_FACING_FRONT && ch.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                    frontCameraID = ID;
                }
            }
        } catch (CameraAccessException e) {
            // If camera access fails part way, the front camera found so far, or null, is
            // returned.
            return frontCameraID;
        }

        return frontCameraID;
    }

    private static Field setFieldValue(Object o, String fieldName, Object newFieldValue) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(o.getClass(), fieldName);
        field.setAccessible(true);
        field.set(o, newFieldValue);
        return field;
    }

    private static Object getPrivateFieldValue(Object o, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(o.getClass(), fieldName);
        field.setAccessible(true);
        return field.get(o);
    }

    // Searches the class hierarchy for a declared field
    private static Field getField(Class<?> aClass, String fieldName) throws NoSuchFieldException {
        Field field;

        try {
            field = aClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // On a miss the search recurses into the superclass; at the top of the hierarchy the
            // first NoSuchFieldException is rethrown.
            Class superClass = aClass.getSuperclass();
            if (superClass == null) {
                throw e;
            }

            field = getField(superClass, fieldName);
        }

        return field;
    }
}
