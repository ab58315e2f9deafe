/*
 * Describes the screen-recorder tile, which tints its icon by whether recording is active and
 * offers a helper to open a gallery app. The constructor registers both a press and a long-press
 * action string. The press overrides are empty.
 */
package com.velnedor.controlcenter.settings.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import tiles.QuickTile;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingScreenRecorder extends SettingBase {
    public SettingScreenRecorder() {
        setId(118);
        setName(R.string.title_setting_recording_screen);
        setResourceIconIOS(R.drawable.recorder_icon);
        setResourceIconONE_UI(R.drawable.recorder_icon);
        setSingle(true);
        setHeight(1);


        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_SCREEN_RECORDER");
        setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SCREEN_RECORDER");

        clearRemoteViewsCache();

    }

    @Override
    public void updateStatus(Context context, RemoteViews views) {

            // The icon is white while idle and switches to a fixed colour while QuickTile reports
            // a recording.
            int color = Color.WHITE;
            if (QuickTile.isScreenRecording(context)){
                color = Color.parseColor("#D94E53");
            }

            // The tint is applied through RemoteViews reflection on ImageView.setColorFilter, so
            // it rides along with the other queued view updates.
            views.setInt(R.id.img_icon, "setColorFilter", color);

    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }

    public static boolean openFolder(Context context){
        try{
            // Builds a selector intent that lets the system pick any app in the gallery category.
            // It returns false if the launch throws, for example when no such app is installed.
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY );
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            return false;
        }

    }

}
