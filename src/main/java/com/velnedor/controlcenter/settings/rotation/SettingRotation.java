/*
 * Describes the auto-rotate tile and toggles the system accelerometer-rotation setting.
 * updateStatus reads the setting on each refresh and draws one of two skins depending on the
 * inherited cacheType. switchAutoRotation flips the value, needs the write-settings permission,
 * and on API 30+ waits for the change to show before asking PanelController to refresh.
 */
package com.velnedor.controlcenter.settings.rotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import app.PanelController;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingRotation extends SettingBase {
    public SettingRotation(){
        setId(106);
        setName(R.string.title_setting_rotate);
        setResourceIconIOS(R.drawable.ic_rotate_unlock_circle);
        setResourceIconONE_UI(R.drawable.ic_rotate_unlock_circle_oneui);
        setHeight(1);
        setSingle(true);


        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_ROTATE");
        setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_ROTATE");

        clearRemoteViewsCache();
    }

    @Override
    public void updateStatus(Context context, RemoteViews views) {
        // A setting value of 1 means rotation follows the sensor; a missing value counts as
        // locked.
        boolean isAuto = isAutoRotation(context);


        if (cacheType == CACHE_TYPE_IOS){
            int iconSrc = R.drawable.ic_rotate_unlock_circle;
            int bgSrc = R.drawable.border_rect_single_bg;

            // -1 is the ARGB int for opaque white, so the unlocked icon stays untinted white.
            int color = -1;

            if (!isAuto){
                iconSrc = R.drawable.ic_rotate_lock_circle;
                bgSrc = R.drawable.border_rect_single_white;

                // The locked tint follows the user's accent colour when single-colour mode is on,
                // otherwise a fixed colour.
                if (AppPrefs.isUseSingleColor(context)){
                    color = AppPrefs.getAccentColor(context);
                }else {
                    color = Color.parseColor("#e26565");
                }
            }

            views.setInt(R.id.img_icon, "setColorFilter", color);
            views.setInt(R.id.img_bg, "setBackgroundResource", bgSrc);
            views.setImageViewResource(R.id.img_icon, iconSrc);

            // Padding on the background view is reset to zero on every refresh, so no earlier
            // value carries over.
            views.setViewPadding(R.id.img_bg, 0, 0, 0, 0);

        }else {

            int iconSrc = R.drawable.ic_rotate_unlock_circle_oneui;
            int bgSrc = R.drawable.border_circle_single_blue;

            if (!isAuto){
                iconSrc = R.drawable.ic_rotate_lock_circle_oneui;
                bgSrc = R.drawable.border_circle_single_bg;
            }

            // In this skin the icon is always white, and only the icon and background resources
            // show the state: a blue circle when unlocked, the plain background when locked.
            views.setInt(R.id.img_icon, "setColorFilter", Color.WHITE);
            views.setInt(R.id.img_bg, "setBackgroundResource", bgSrc);

            views.setImageViewResource(R.id.img_icon, iconSrc);
        }
    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }

    /**
     * Returns the new state, or false when nothing was written: below API 23, or when permission
     * is missing. In that case it opens the system screen for granting write-settings to this
     * package.
     */
    public static boolean switchAutoRotation(final Context context){
        boolean enabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                try {
                    // The flip reads the current value first, so two quick calls cancel out: 1
                    // becomes 0, then 0 becomes 1.
                    if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        enabled = false;
                    } else {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                        enabled = true;
                    }

                    if (Build.VERSION.SDK_INT >= 30){

                        // wait until the system reports the new value before refreshing the panel
                        for (int i = 0; i <= 3; i++) {
                            boolean checkEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                            if (checkEnabled == enabled){
                                break;
                            }

                            Thread.sleep(500);
                        }

                        // The refresh broadcast is posted to the main looper with zero delay, so
                        // it runs after the current main-thread work finishes.
                        updateCalvoVo(context, 0);
                    }
                } catch (Exception e) {

                }
            }else {
                Intent intentMWS = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intentMWS.setData(Uri.parse("package:" + context.getPackageName()));
                intentMWS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentMWS);
            }
        }

        return enabled;
    }

    public static boolean isAutoRotation(Context context){
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1){
            return true;
        }
        return false;
    }


    private static void updateCalvoVo(final Context context, long delay) {

        // Posting through a main-looper Handler lets this be called from any thread while the
        // broadcast is sent from the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                PanelController.sendUpdateBroadcast(context);
            }
        }, delay);


    }

}
