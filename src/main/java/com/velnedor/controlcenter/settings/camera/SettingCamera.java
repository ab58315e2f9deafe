/*
 * Defines the camera tile: the constructor sets its id, title, icons, single-cell height and
 * action strings. The camera app to open is read from default shared preferences under the camera
 * key, with a default resource string as fallback. Long-press and openCamera use that stored
 * package and open SettingActivity with the camera selection extra when it is not installed or
 * cannot launch. The Old variants ignore the preference and resolve the system still-image camera
 * intent instead.
 */
package com.velnedor.controlcenter.settings.camera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.controller.Controller_PopupWindow;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingCamera extends SettingBase {

	public SettingCamera() {
		setId(119);

		setName(R.string.title_setting_camera);

		setResourceIconIOS(R.drawable.ic_camera);
		setResourceIconONE_UI(R.drawable.ic_camera_oneui);

		setSingle(true);
		setHeight(1);

		setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_CAMERA");
	    setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAMERA");

		clearRemoteViewsCache();
	}

    @Override
    public void onLongpress(Context context) {
		// The floating window receives the package only after the installed check passes;
		// otherwise the user picks a camera app.
		if (isAvailabe(context)){
			Controller_PopupWindow.openFloatingWindow(context, getPackageName(context));
		} else {
			openSettingActivity(context);
		}
    }

    @Override
    public void onPress(Context context) {
    }

	@Override
    public void updateStatus(Context context, RemoteViews remoteViews) {
	}
    public static boolean isAvailabe(Context context){
        try{
            // Only the NameNotFoundException outcome matters here, so flags 0 requests no extra
            // package data.
            context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e1) {
        	return false;
        }
    }
	public static void longPress(Context context) {
		if (isAvailabe(context)){
			Controller_PopupWindow.openFloatingWindow(context, getPackageName(context));
		} else {
			openSettingActivity(context);
		}
	}
	public static void openCamera(Context context){
    	try {
			// A package with no launcher activity yields a null intent, so addFlags throws and the
			// catch sends the user to pick another camera app.
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage(getPackageName(context)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK +  Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e) {
    		openSettingActivity(context);
		}
	}
	public static void openCameraOld(Context context) {
		try {
			// Fires the generic still-image camera intent, letting the system pick the handler.
			// Any failure, such as no matching activity, is swallowed with no fallback screen.
			context.startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags( Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e) {
		}
	}
	private static void openSettingActivity(Context context){
		try {
			Intent intent = new Intent(context, SettingActivity.class);
			// This extra selects the camera chooser in SettingActivity. NEW_TASK lets a
			// non-Activity context start it.
			intent.putExtra("EXTRA_SETTING_KEY", "OPEN_CAMERA_SELECTION");
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e){
		}
	}
	public static String getPackageName(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(context.getString(R.string.key_default_app_camera), context.getString(R.string.default_app_camera));
	}
	public static String getPackageNameOld(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		// The package comes from whichever activity the system would route the still-image intent
		// to, not from the stored preference.
		ComponentName componentName = intent.resolveActivity(packageManager);
		return componentName.getPackageName();
	}
}
