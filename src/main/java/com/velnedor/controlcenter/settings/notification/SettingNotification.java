/*
 * Describes the notification-shade tile and gives two static ways to pull the shade down: a
 * reflective call on the status-bar system service, or a global action through the running
 * accessibility service. The constructor only fills in tile metadata and the press action string,
 * and the three overrides are empty.
 */
package com.velnedor.controlcenter.settings.notification;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.base.SettingBase;

import java.lang.reflect.Method;

public class SettingNotification extends SettingBase {
    public SettingNotification() {
        setId(121);
        setName(R.string.title_setting_notificaion);
        setResourceIconIOS(R.drawable.ic_notification);
        setResourceIconONE_UI(R.drawable.ic_notification);
        setSingle(true);
        setHeight(1);

        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_NOTIFICATION");

        clearRemoteViewsCache();
    }


    public static void openNotificationBar(Context context) {
        try {
            // The service and its methods are reached by name through reflection, so a missing
            // class, method or permission ends in the catch, where it is only printed.
            Object service = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand;
            // API 17 and later expose expandNotificationsPanel; older releases name the same call
            // expand.
            if (Build.VERSION.SDK_INT >= 17) {
                expand = statusbarManager.getMethod("expandNotificationsPanel");
            } else {
                expand = statusbarManager.getMethod("expand");
            }
            expand.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNotificationBarByAccessibility() {
        // Does nothing when the accessibility service isn't running, because its static instance
        // is then null.
        if (ScreenshotAccessibilityService.instance != null) {
            ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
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
