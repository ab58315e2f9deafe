/*
 * Loads, caches and saves the panel background, which is either a preset drawable from payload or
 * a user image saved as a PNG file in the app cache. loadBackground reads the type and the index
 * or file name from AppPrefs. It decodes a bitmap only when that choice differs from the cached
 * one, and it recycles the old bitmap first. saveBackground writes the same keys. The cache sits
 * in instance fields and is shared through getDefaultInstance.
 */
package app.ipc2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SelectBackgroundActivity;

import ui.item.BackgroundItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import prefs.AppPrefs;

public final class MessengerIpcClient {
    public static MessengerIpcClient defaultInstance;

    /**
     * Cached decoded Bitmap of the current background, or null before the first load.
     */
    public Object state;

    public Object payload;

    /**
     * File name of the custom image held in state, or null when state holds a preset.
     */
    public Object extra;

    /**
     * Preset index held in state, or -1 when state holds a custom image or nothing.
     */
    public int mode;

    public static MessengerIpcClient getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new MessengerIpcClient();
        }
        return defaultInstance;
    }

    public BackgroundItem loadBackground(Context context) {
        int type;
        type = AppPrefs.getInt(context, context.getString(R.string.key_panel_background_image_type));
        // A type of -1 is read as 100, the preset type; 101 is the custom image type.
        if (type == -1) {
            type = 100;
        }
        BackgroundItem newBackground = new BackgroundItem();
        newBackground.type = type;

        // load image
        if (type == 101) {
            String background = AppPrefs.getString(context, context.getString(R.string.key_panel_background_image_custom));
            newBackground.customName = background;

            // Decodes only when the name changes. The returned item shares the cached bitmap, and
            // a later load that switches backgrounds recycles it.
            if ((((Bitmap) state) == null) || !background.equals((String) extra)) {
                if (((Bitmap)state) != null) {
                    if (!((Bitmap) state).isRecycled()) {
                        ((Bitmap) state).recycle();
                    }
                }
                String path = getCustomBackgroundDir(context);
                state = BitmapFactory.decodeFile(new File(path, background).getPath());
                extra = background;
            }

            // Resetting mode forces a fresh decode when switching back to a preset, even at the
            // same index.
            mode = -1;
        } else {
            int selectedIndex = AppPrefs.getInt(context, context.getString(R.string.key_panel_background_image_resource));
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }
            // An unset (-1) or too large index falls back to the first preset.
            if (selectedIndex >= ((int[]) payload).length) {
                selectedIndex = 0;
            }
            int resource = ((int[])payload)[selectedIndex];
            newBackground.resourceId = resource;

            if ((((Bitmap) state) == null || selectedIndex != mode)) {
                if (((Bitmap) state) != null) {
                    if (!((Bitmap) state).isRecycled()) {
                        ((Bitmap) state).recycle();
                    }
                }
                state = BitmapFactory.decodeResource(context.getResources(), resource);
                mode = selectedIndex;
            }

            // Clearing the name in the same way forces a fresh decode when switching back to a
            // custom image.
            extra = null;
        }

        newBackground.bitmap = ((Bitmap) state);
        return newBackground;
    }

    public void saveBackground(SelectBackgroundActivity activity, BackgroundItem item) {
        // save background type
        AppPrefs.putValue(activity, activity.getString(R.string.key_panel_background_image_type), new Integer(item.type));

        // save image resource
        if (item.type != 101) {
            // If resourceId matches no preset, the stored index is left unchanged.
            for (int i = 0; i < ((int[]) payload).length; i++) {
                if (item.resourceId == ((int[])payload)[i]) {
                    AppPrefs.putValue(activity, activity.getString(R.string.key_panel_background_image_resource), new Integer(i));
                    break;
                }
            }
            return;
        }
        AppPrefs.putValue(activity, activity.getString(R.string.key_panel_background_image_custom), new String(item.customName));
    }

    public static String saveCustomBackground(SelectBackgroundActivity activity, Bitmap bitmap, int number) {
        String cacheBgDir;
        String bgName;

        bgName = String.valueOf(System.currentTimeMillis());
        cacheBgDir = getCustomBackgroundDir(activity);

        if (bitmap != null) {
            File bgFile = new File(cacheBgDir, bgName);
            FileOutputStream fileOutputStream = null;

            try {
                fileOutputStream = new FileOutputStream(bgFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write returns null before the old file is deleted, so the slot keeps
                // its previous image.
                return null;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }

            // Each slot has its own key, the custom-list key plus the number, so saving slot 2
            // deletes only the file last saved for slot 2.
            String oldBgName = AppPrefs.getCustomBackgroundName(activity, number);

            if (oldBgName != null) {
                String oldCacheBgDir = getCustomBackgroundDir(activity);
                File oldBgFile = new File(oldCacheBgDir, oldBgName);
                if (oldBgFile.exists()) {
                    oldBgFile.delete();
                }
            }
            AppPrefs.putValue(activity, activity.getString(R.string.key_panel_background_custom_list) + number, bgName);
            return bgName;
        }
        return null;
    }

    public static String getCustomBackgroundDir(Context context) {
        // The folder is under the app cache directory, which the system may clear when storage
        // runs low.
        File cacheDir = context.getCacheDir();
        File dir = new File(cacheDir, "/custom_bg/");
        if (!dir.exists() && dir.mkdir()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public MessengerIpcClient() {
        // preset panel background images

        payload = new int[] {
            R.drawable.panel_bg_default_pic_1,
            R.drawable.panel_bg_default_pic_2,
            R.drawable.panel_bg_default_pic_3
        };
        // Starting with no bitmap and mode -1 makes the first loadBackground decode.
        extra = null;
        state = null;
        mode = -1;
    }
}
