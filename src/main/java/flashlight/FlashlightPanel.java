/*
 * A control panel tile that switches the flashlight on and off, sets its brightness in five steps,
 * and draws its icon into RemoteViews. resolveAction maps intent actions either to a brightness
 * step or to hiding the level control. createDefaultState toggles the torch, and
 * createToggledState shows the level control. torchOn is the tile's own record of the torch,
 * flipped in toggleTorch and read when drawing. The chosen step is saved as 0 to 4 and applied
 * through the strength API on release 33 and later, or by reflection on older releases.
 */
package flashlight;

import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import prefs.AppPrefs;
import panel.ItemResult;
import panel.PanelItem;

public final class FlashlightPanel extends PanelItem {
    /**
     * Index i in both arrays is brightness step i: resolveAction takes the step from the matching
     * action, and setTorchStrength reads the field named by the key at that step.
     */
    public static final String[] STRENGTH_KEYS = {
            "TORCH_STRENGTH_1", "TORCH_STRENGTH_2", "TORCH_STRENGTH_3",
            "TORCH_STRENGTH_4", "TORCH_STRENGTH_5"
    };
    public static final String[] LEVEL_INTENT_ACTIONS = {
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_1",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_2",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_3",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_4",
            "com.velnedor.controlcenter.INTENT_ACTION_FLASH_LEVEL_5"
    };

    public boolean torchOn;
    /**
     * Holds the return value of the setTorchStrength call made when toggleTorch turns the torch
     * on.
     */
    public boolean strengthApplied;
    /**
     * Kept in step with the KEY_SHOW_FLASH_LEVEL preference whenever the level control is shown or
     * hidden.
     */
    public boolean showLevel;

    // Prefers a back camera with a flash; otherwise the last front camera with one.
    public static String findFlashCameraId(CameraManager cameraManager) {
        if (cameraManager == null) return null;
        String fallback = null;
        try {
            // The first back camera with a flash returns at once. Each later front camera with a
            // flash replaces fallback, and an access error returns whatever fallback held at that
            // point.
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics ch = cameraManager.getCameraCharacteristics(id);
                int facing = ch.get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_BACK && ch.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                    return id;
                }
                if (facing == CameraCharacteristics.LENS_FACING_FRONT && ch.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                    fallback = id;
                }
            }
        } catch (android.hardware.camera2.CameraAccessException e) {
        }
        return fallback;
    }

    /**
     * getDeclaredField sees only one class, so the lookup recurses up the superclasses. If the
     * field is missing everywhere, the exception from the topmost class is thrown.
     */
    public static Field getFieldInHierarchy(Class<?> cls, String name) throws NoSuchFieldException {
        try {
            return cls.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = cls.getSuperclass();
            if (superClass != null) {
                return getFieldInHierarchy(superClass, name);
            }
            throw e;
        }
    }

    public static boolean setTorchStrength(Context context, int strengthStep) {
        // Steps are clamped to 0 to 4, so they always index STRENGTH_KEYS and give a scale factor
        // between 1/5 and 5/5.
        if (strengthStep < 0) strengthStep = 0;
        if (strengthStep > 4) strengthStep = 4;
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String cameraId = findFlashCameraId(cameraManager);
                if (cameraId == null) return false;
                // The maximum level is scaled by (step+1)/5 with integer division, e.g. maximum 10
                // and step 1 gives 10*2/5 = 4, and step 4 gives the full 10.
                int value = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL).intValue() * (strengthStep + 1) / 5;
                // Small maximums can round down to 0, e.g. maximum 3 and step 0 gives 3/5 = 0, and
                // this is raised to 1 because the strength call needs a level of at least 1.
                if (value <= 0) value = 1;
                cameraManager.turnOnTorchWithStrengthLevel(cameraId, value);
                return true;
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Older releases: read a vendor strength constant and call the hidden setTorchMode overload.
        boolean applied = false;
        try {
            String id = findFlashCameraId(cm);
            // The vendor constant is read from the CameraManager instance and passed as the
            // strength argument of the three-argument setTorchMode.
            Field field = getFieldInHierarchy(cm.getClass(), STRENGTH_KEYS[strengthStep]);
            field.setAccessible(true);
            applied = invokeSetTorchMode(cm, id, ((Integer)field.get(cm)).intValue());
        } catch (NoSuchFieldException | IllegalAccessException e) {}
        if(applied) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the public setTorchMode(String, boolean, int) by reflection and always asks for the
     * torch on; any failure, including a missing method, returns false.
     */
    public static boolean invokeSetTorchMode(CameraManager cm, String id, int strength) {
        try {
            Method m = CameraManager.class.getMethod("setTorchMode",
                    String.class, boolean.class, int.class);
            m.setAccessible(true);
            m.invoke(cm, id, true, strength);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final ItemResult resolveAction(Context context, String action) {
        // The base class gets the action first, and this tile handles it only if the base left it
        // unhandled.
        ItemResult result = super.resolveAction(context, action);
        if (result.handled) return result;

        for (int i = 0; i < 5; i++) {
            if (LEVEL_INTENT_ACTIONS[i].equalsIgnoreCase(action)) {
                // The torch is switched on before the strength is set, and the step is saved only
                // when setTorchStrength reports success.
                if (!torchOn) {
                    toggleTorch(context);
                }
                if (setTorchStrength(context, i)) {
                    AppPrefs.putValue(context, "KEY_FLASH_STRENG", Integer.valueOf(i));
                }
                result.handled = true;
                result.visible = true;
                result.visibleFlag = true;
                result.owner = this;
                return result;
            }
        }

        // Closing hides the level control and saves that choice. Unlike the level actions, it does
        // not set result.visible.
        if (action.equals("com.velnedor.controlcenter.INTENT_ACTION_CLOSE_FLASH")) {
            AppPrefs.putValue(context, "KEY_SHOW_FLASH_LEVEL", Boolean.valueOf(false));
            this.showLevel = false;
            result.handled = true;
            result.visibleFlag = true;
            result.owner = this;
        }
        return result;
    }

    @Override
    public final boolean isAvailable(Context ctx) {
        return true;
    }

    @Override
    public final ItemResult createToggledState(Context context) {
        ItemResult result = new ItemResult(this, true);
        result.visibleFlag = true;
        // Showing the level control is saved in preferences as well as in showLevel.
        AppPrefs.putValue(context, "KEY_SHOW_FLASH_LEVEL", Boolean.valueOf(true));
        this.showLevel = true;
        return result;
    }

    @Override
    public final ItemResult createDefaultState(Context context) {
        ItemResult result = new ItemResult(this, true);
        // A plain press flips the torch and clears any message on the result.
        toggleTorch(context);
        result.message = null;
        result.visibleFlag = true;
        return result;
    }

    @Override
    public final void bindViews(Context context, RemoteViews remoteViews) {
        // In the second style this flag ends up true only when a custom accent is enabled and the
        // torch is on, and it is passed to applyCustomBackground with the chosen background.
        boolean un = true;
        int bgRes, iconRes;
        // -1 is opaque white, the tint used whenever style 1 with the torch on does not pick an
        // accent color.
        int iconTint = -1;

        if (style == 1) {
            bgRes = getCircleBackgroundRes(context);
            if (torchOn) {
                bgRes = PanelItem.getBackgroundRes(context);
                if (AppPrefs.isCustomAccentEnabled(context)) {
                    iconTint = AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR");
                } else {
                    iconTint = Color.parseColor("#1581ee");
                }
                iconRes = R.drawable.ic_flash_on;
            } else {
                iconRes = R.drawable.ic_flash;
            }
            remoteViews.setViewPadding(getBackgroundViewId(), 0, 0, 0, 0);
            remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", bgRes);
        } else {
            bgRes = getCircleBackgroundRes(context);
            if (torchOn) {
                bgRes = R.drawable.bg_circle_blue;
                iconRes = R.drawable.ic_flash_on_oneui;
            } else {
                iconRes = R.drawable.ic_flash_off_oneui;
            }
            if (!(AppPrefs.isCustomAccentEnabled(context) && torchOn)) un = false;
            applyCustomBackground(context, remoteViews, un, bgRes);
        }

        remoteViews.setInt(R.id.img_icon, "setColorFilter", iconTint);
        remoteViews.setImageViewResource(R.id.img_icon, iconRes);
    }

    public final void toggleTorch(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String camId = findFlashCameraId(cameraManager);
        // With no flash camera or no camera service, the method returns before torchOn changes.
        if (camId == null || cameraManager == null) return;

        // The flag is flipped before the camera call, so if setTorchMode throws an access error,
        // torchOn still holds the new state.
        boolean newState = !this.torchOn;
        this.torchOn = newState;
        try {
            if (newState) {
                int strength = AppPrefs.getInt(context, "KEY_FLASH_STRENG");
                // A saved step outside 0 to 4 falls back to 4, full brightness.
                if (strength < 0 || strength > 4) strength = 4;
                // The torch is first switched on at its default level, and the saved strength is
                // then applied on top.
                cameraManager.setTorchMode(camId, true);
                this.strengthApplied = setTorchStrength(context, strength);
            } else {
                cameraManager.setTorchMode(camId, false);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
