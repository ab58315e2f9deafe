/*
 * Defines the calculator tile: the constructor sets its id, title, two icon styles, single-cell
 * height and the press and long-press action strings. The target app is the package stored in
 * default shared preferences under the calculator key, or a default resource string when none is
 * stored. The launch and long-press paths try that package and, when it is missing or cannot
 * start, open SettingActivity so the user can pick another calculator.
 */
package com.velnedor.controlcenter.settings.calculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.controller.Controller_PopupWindow;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingCalculator extends SettingBase {

	public SettingCalculator() {
		setId(110);

		setName(R.string.title_setting_calculator);

		setResourceIconIOS(R.drawable.ic_calculator);
		setResourceIconONE_UI(R.drawable.ic_calculator_oneui);

		setSingle(true);
		setHeight(1);

		setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_CALCULATOR");
	    setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CALCULATOR");

		clearRemoteViewsCache();
	}

    @Override
    public void onLongpress(Context context) {
		// Only an installed package is handed to the floating window; otherwise the user is sent
		// to the calculator selection screen.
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

	public static void openCalculator(Context context){
    	try {
			// getLaunchIntentForPackage returns null for a package with no launcher activity, so
			// addFlags throws and the catch opens the selection screen. The two flags are distinct
			// bits, so adding them equals OR-ing them.
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage((getPackageName(context))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e) {
    		openSettingActivity(context);
		}
	}
	public static String getPackageName(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(context.getString(R.string.key_default_app_calculator), context.getString(R.string.default_app_calculator));
	}
    public static boolean isAvailabe(Context context){
        try{
            // Flags 0 asks for no extra package details; the result depends only on whether
            // NameNotFoundException is thrown.
            context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e1) {
        	return false;
        }
    }
	private static void openSettingActivity(Context context){
		try {
			Intent intent = new Intent(context, SettingActivity.class);
			// The extra tells SettingActivity which selection to show. NEW_TASK lets a
			// non-Activity context start it, and any failure to start is ignored.
			intent.putExtra("EXTRA_SETTING_KEY", "OPEN_CALCULATOR_SELECTION");
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK));
		} catch (Exception e){
		}
	}
	public static void longPress(Context context) {
		if (isAvailabe(context)){
			Controller_PopupWindow.openFloatingWindow(context, getPackageName(context));
		} else {
			openSettingActivity(context);
		}
	}
}
