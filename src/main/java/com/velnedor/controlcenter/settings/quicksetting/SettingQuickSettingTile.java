/*
 * Describes the quick-settings tile and offers two static ways to expand the full quick-settings
 * panel. One is a reflective expandSettingsPanel call on the status-bar service; the other is a
 * global action through the accessibility service when it is running. The constructor sets only
 * metadata and the press action, and the overrides are empty.
 */
package com.velnedor.controlcenter.settings.quicksetting;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.base.SettingBase;

import java.lang.reflect.Method;

public class SettingQuickSettingTile extends SettingBase {
    public SettingQuickSettingTile() {
        setId(124);
        setName(R.string.title_setting_quicksetting);
        setResourceIconIOS(R.drawable.ic_quicksetting);
        setResourceIconONE_UI(R.drawable.ic_quicksetting);
        setSingle(true);
        setHeight(1);

        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_QUICK_SETTING");


        clearRemoteViewsCache();
    }


    public static void openQuickSettingBar(Context context) {
        try {
            // Any failure to find the service, class or method, or to invoke it, is swallowed with
            // no log, so callers get no signal that the panel stayed closed.
            Object service = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand = statusbarManager.getMethod("expandSettingsPanel");
            expand.invoke(service);
        } catch (Exception e) {
        }
    }

    public static void openQuickSettingByAccessibility() {
        // Falls through silently when the accessibility service has no live instance.
        if (ScreenshotAccessibilityService.instance != null) {
            ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
        }
    }

    @Override
    public void updateStatus(Context context, RemoteViews views) {

    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }
}
