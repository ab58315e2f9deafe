/*
 * Provides a power tile that locks the screen in one of two ways: through the device policy
 * manager, which needs device admin rights, or through the global lock action of the running
 * screenshot accessibility service. The tile registers both a press and a long-press action, but
 * its handlers are empty and its status update only adds padding for the One UI style.
 */
package com.velnedor.controlcenter.settings.lockscreen;

import android.accessibilityservice.AccessibilityService;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.PermissionManager;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingLockscreen extends SettingBase {
    public SettingLockscreen() {
        setId(120);
        setName(R.string.title_setting_lock_screen);
        setResourceIconIOS(R.drawable.ic_power);
        setResourceIconONE_UI(R.drawable.ic_power);
        setSingle(true);
        setHeight(1);
        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_LOCKSCREEN");
        setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_POWER");
        clearRemoteViewsCache();
    }

    @Override
    public void updateStatus(Context context, RemoteViews view) {
        if (cacheType == CACHE_TYPE_ONE_UI) {
            view.setViewPadding(R.id.img_bg, 10, 10, 10, 10);
        }
    }

    @Override
    public void onPress(Context context) {
    }

    @Override
    public void onLongpress(Context context) {
    }

    public static void lockScreen(Context context) {
        // Without device admin access the request is shown and the method returns, so the screen
        // locks only on a later call once access is granted.
        if (!PermissionManager.isDeviceAdminAccess(context)) {
            PermissionManager.requestDeviceAdminAccess(context);
            return;
        }
        DevicePolicyManager deviceManger = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        deviceManger.lockNow();
    }
    public static void lockScreenP(Context context) {
        // Runs on AsyncTask's background executor; if the accessibility service has no live
        // instance, the call does nothing.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (ScreenshotAccessibilityService.instance!=null)
                    ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
            }
        });
    }
}
