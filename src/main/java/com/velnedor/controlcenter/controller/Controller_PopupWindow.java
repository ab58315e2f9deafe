/*
 * Launches another app's launcher activity, first as a centred window sized by a preference and
 * then, if that start throws, as a plain new task. openFloatingWindow reads the preference,
 * resolves the launcher class through getClassNameFromPkName and tries openAndroidFloatingWindow.
 * If that attempt fails, openNormalWindow works through up to three further start attempts. All
 * methods are static and share no state.
 */
package com.velnedor.controlcenter.controller;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.velnedor.controlcenter.R;

import java.lang.reflect.Method;

public class Controller_PopupWindow {

    private static final String TAG = "ControlCenter_Popup";

    public static void openFloatingWindow(Context context, String packageName){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String key_window_size = context.getString(R.string.key_reference_string_window_size);
        String default_size_string = "8";
        // The preference holds tenths as a string, so the default "8" becomes 0.8. A value that is
        // not an integer makes parseInt throw NumberFormatException, which nothing here catches.
        String windowSize = pref.getString(key_window_size, default_size_string);
        int sizeInt = Integer.parseInt(windowSize);
        float size = sizeInt / 10.0f;
        Log.d(TAG, "openFloating: " + packageName
                + " size: " + size + " size sizeInt: " + sizeInt);
        // className is null when no launcher activity resolves; the floating start then throws
        // inside its try, and control passes to openNormalWindow.
        String className = getClassNameFromPkName(context, packageName);
        if (!openAndroidFloatingWindow(context, packageName, className, size)) {
            openNormalWindow(context, packageName, className);
        }
    }

    private static boolean openAndroidFloatingWindow(Context context, String packageName, String className, float windowSize) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            final int widthScreen = displayMetrics.widthPixels;
            final int heightScreen = displayMetrics.heightPixels;
            final int widthWindow = widthScreen;
            final int heightWindow = heightScreen;
            // The window size equals the screen size, so the bounds are the screen scaled by
            // windowSize and centred: a 1080 by 2340 screen at 0.8 gives left 108, top 234, right
            // 972, bottom 2106.
            int left = (int)((widthScreen - widthWindow * windowSize)/2);
            int top = (int)((heightScreen - heightWindow * windowSize)/2);
            Rect launchBounds = new Rect(
                    left,
                    top,
                    (int)(left + widthWindow * windowSize),
                    (int)(top + heightWindow * windowSize)
            );

            ActivityOptions options = ActivityOptions.makeBasic();
            // setLaunchBounds exists only from API 24, so older releases launch without bounds.
            if (Build.VERSION.SDK_INT >= 24) {
                options.setLaunchBounds(launchBounds);
            }
            try {
                // A failure of the reflective call is logged and ignored, so the launch still goes
                // ahead with only the bounds.
                setLaunchStackId(options, 2);
            } catch (Exception e) {
                Log.d(TAG, "openAndroidFloatingWindow setLaunchStackId exp 1: " + e.toString());
                e.printStackTrace();
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setComponent(new ComponentName(packageName, className));
            context.startActivity(intent, options.toBundle());
            return true;
        } catch (Exception e) {
            Log.d(TAG, "openAndroidFloatingWindow exp 2: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    private static void openNormalWindow(Context context, String packageName, String className) {
        // Tries up to three starts and stops after the first one that does not throw: the given
        // class, then a freshly resolved launcher class, then the package's launch intent. A
        // failing third start is only logged.
        boolean ok = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setComponent(new ComponentName(packageName, className));
            context.startActivity(intent);
            ok = true;
        } catch (Exception e) {
            Log.e(TAG, "openNormalWindow() exp 1 " + e.toString());
            e.printStackTrace();
        }
        if (!ok) {
            className = getClassNameFromPkName(context, packageName);
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setComponent(new ComponentName(packageName, className));
                context.startActivity(intent);
                ok = true;
            } catch (Exception e) {
                Log.e(TAG, "openNormalWindow() exp 2: " + e.toString());
                e.printStackTrace();
            }
        }
        if (!ok) {
            try {
                Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(i);
            } catch (Exception e) {
                Log.e(TAG, "openNormalWindow() exp 3: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the method up only among those declared on the options object's runtime class and
     * invokes it with stackId. NoSuchMethodException or any invocation failure propagates to the
     * caller.
     */
    private static void setLaunchStackId(ActivityOptions options, int stackId) throws Exception {
        Method method = options.getClass().getDeclaredMethod("setLaunchStackId", int.class);
        Log.d(TAG, "setLaunchStackId " + stackId);
        method.setAccessible(true);
        method.invoke(options, stackId);
    }

    /**
     * Resolves the package's launcher-category activity and returns its class name. It returns
     * null when packageName is null or when nothing resolves; in the second case the null
     * ResolveInfo raises a NullPointerException, which is caught here.
     */
    private static String getClassNameFromPkName(Context context, final String packageName) {
        String className = null;
        if(packageName == null){
            return className;
        }
        final String packageName_ = packageName;
        try {
            PackageManager mPackageManager = context.getApplicationContext().getPackageManager();
            Intent mBaseIntent = new Intent();
            mBaseIntent.setPackage(packageName_);
            mBaseIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ResolveInfo mInfo = mPackageManager.resolveActivity(mBaseIntent, 0);
            className = mInfo.activityInfo.name;
        } catch(Exception e){
            Log.e(TAG, "getClassNameFromPkName() exp: " + e.toString());
            e.printStackTrace();
        }
        return className;
    }
}
