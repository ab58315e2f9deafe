/*
 * Do Not Disturb tile for the control panel. The constructor registers its ID, icons, one-cell
 * single layout and its press and long-press broadcast actions. updateStatus repaints the tile
 * from the current interruption filter. The static helpers read and flip that filter through
 * NotificationManager, and each first checks notification-policy access, which the system requires
 * before the filter can be changed. openDND opens the system DND settings screen.
 */
package com.velnedor.controlcenter.settings.DND;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.PermissionManager;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingDND extends SettingBase {

    private static final String TAG = SettingDND.class.getSimpleName();

    public SettingDND() {
        setId(105);
        setName(R.string.title_setting_dnd);
        setResourceIconIOS(R.drawable.ic_silent);
        setResourceIconONE_UI(R.drawable.ic_silent_on_oneui);
        setSingle(true);
        setHeight(1);
        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_DND");
        setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_DND");

        // Drops any views built earlier, so the first getRemoteViews call builds this tile fresh.
        clearRemoteViewsCache();
    }

    @Override
    public void updateStatus(Context context, RemoteViews rv) {
        boolean enabled = isDND(context);
        int tintColor = Color.WHITE;
        int bg;
        // The iOS style always shows the on icon and signals state through its tint and
        // background; One UI only swaps the circle background and leaves the icon white.
        if (cacheType == CACHE_TYPE_IOS) {
            bg = R.drawable.border_rect_single_bg;
            if (enabled) {
                // When DND is on, the icon is purple unless the single-color preference is set, in
                // which case it takes the user's accent color; it sits on the white background.
                tintColor = !AppPrefs.isUseSingleColor(context) ? Color.parseColor("#9c27b0") : AppPrefs.getAccentColor(context);
                bg = R.drawable.border_rect_single_white;
            }
            rv.setImageViewResource(R.id.img_icon, R.drawable.ic_silent_on);
            rv.setInt(R.id.img_icon, "setColorFilter", tintColor);
            rv.setInt(R.id.img_bg, "setBackgroundResource", bg);
            rv.setViewPadding(R.id.img_bg, 10, 10, 10, 10);
        } else {
            bg = R.drawable.border_circle_single_bg;
            if (enabled) {
                bg = R.drawable.border_circle_single_blue;
            }
            rv.setInt(R.id.img_icon, "setColorFilter", tintColor);
            rv.setInt(R.id.img_bg, "setBackgroundResource", bg);
        }
    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }

    public static boolean switchDND(Context context) {

        // Without policy access the filter cannot be set, so the user is sent to grant access and
        // false reports that nothing changed.
        if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
            PermissionManager.requestNotificationPolicyAccess(context, 24);
            return false;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isDND = isDND(context);
        // Turning DND off restores ALL; turning it on selects ALARMS, not PRIORITY or NONE.
        if (isDND) {
            nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        } else {
            nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
        }

        // Returns the new state: true means DND was just turned on (alarms only), and false means
        // it was turned off.
        return !isDND;
    }

    public static boolean isDND(Context context) {
        // Without policy access the state is reported as off, so updateStatus draws the tile as
        // inactive.
        if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
            return false;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean enable = false;
        Log.d(TAG, "DND Flag: " + nm.getCurrentInterruptionFilter());
        // Because && binds tighter than ||, this reads as ALARMS, or NONE, or (not ALL and
        // (PRIORITY or not UNKNOWN)). In effect every filter except ALL and UNKNOWN counts as on:
        // PRIORITY gives true and ALL gives false.
        if (nm.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALARMS
                || nm.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_NONE
                || nm.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL
                && (nm.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_PRIORITY
                || nm.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_UNKNOWN)) {
            // Mode ZEN enabled
            enable = true;
        }
        return enable;
    }

    public static boolean openDND(Context context) {
        // The first component that starts wins; if it can't be started the exception moves on to
        // the second name, and false means neither could be opened.
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$ZenModeDNDSettingsActivity"));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            // Samsung devices use a different settings activity name
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$SecZenModeDNDSettingsActivity"));
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
    }
}
