/*
 * Drives a panel tile for an auto-lock timer: a tap opens a duration picker or steps to the next
 * saved duration, stores it in AppPrefs and arms an exact alarm that broadcasts to
 * LockScreenWoker. scheduleAutoLock saves the alarm's fire time, and bindViews reads it back to
 * show a countdown or the idle label. Both state builders need the accessibility setting on and
 * ScreenshotAccessibilityService.instance set; otherwise they only return a permission subtitle.
 */
package app.autolock;

import com.velnedor.controlcenter.settings.PermissionManager;

import app.PanelController;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AutoLockSelectActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.automaticallylock.LockScreenWoker;

import java.text.DateFormat;
import java.util.Calendar;

import panel.ItemResult;
import panel.PanelItem;

import prefs.AppPrefs;

public final class AutoLockTile extends PanelItem {
    /**
     * Durations in milliseconds: 1, 3, 5, 10, 15, 30 and 60 minutes; the short set below drops 3,
     * 30 and 60.
     */
    public static final int[] LOCK_TIMES_MS = {60000, 180000, 300000, 600000, 900000, 1800000, 3600000};
    public static final int[] SHORT_LOCK_TIMES_MS = {60000, 300000, 600000, 900000};

    /**
     * Rounds up to whole hours from one hour and to whole minutes from one minute; below that it
     * shows whole seconds. Example: 90000 ms is 90 s, so minutes = 1 + 1, giving "2 minutes".
     */
    public static String formatDuration(Context context, long millis) {
        // Zero or negative means off, and the off text is returned with its first letter
        // upper-cased.
        if (millis <= 0) {
            String str = context.getString(R.string.off);
            if (str != null && str.length() > 0) {
                try { str = str.substring(0, 1).toUpperCase() + str.substring(1); } catch (Exception ignored) {}
            }
            return str;
        }
        long seconds = millis / 1000;
        String unit;
        if (seconds >= 3600) {
            long hours = seconds / 3600 + (seconds % 3600 > 0 ? 1 : 0);
            unit = context.getString(hours > 1 ? R.string.hours : R.string.hour);
            seconds = hours;
        } else if (seconds >= 60) {
            long minutes = seconds / 60 + (seconds % 60 > 0 ? 1 : 0);
            unit = context.getString(minutes > 1 ? R.string.minutes : R.string.minute);
            seconds = minutes;
        } else {
            unit = context.getString(seconds > 1 ? R.string.seconds : R.string.second);
        }
        return seconds + " " + unit;
    }

    public static void scheduleAutoLock(Context context) {
        // A stored -1 (off) becomes 0 through integer division and takes the cancel branch, as
        // does any value under 1000 ms.
        int timeSeconds = AppPrefs.getInt(context, "KEY_AUTO_LOCK_TIME_SELECTED") / 1000;
        AlarmManager am = (AlarmManager) context.getSystemService("alarm");
        Intent intent = new Intent(context, LockScreenWoker.class);
        // The fixed request code and intent give the same PendingIntent on each call, so a new
        // alarm replaces the old one and cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        if (timeSeconds > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.SECOND, timeSeconds);
            am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            // bindViews counts down to this saved fire time and treats the tile as off once that
            // time has passed.
            AppPrefs.putValue(context, "KEY_AUTO_LOCK_TIME_TRIGGER", cal.getTimeInMillis());
            java.text.DateFormat.getTimeInstance().format(cal.getTime());
        } else {
            am.cancel(pi);
        }
    }

    @Override
    public final boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public final ItemResult createToggledState(Context context) {
        ItemResult res = new ItemResult(this, true);
        if (!PermissionManager.isAccessibilitySettingsOn(context) || ScreenshotAccessibilityService.instance == null) {
            res.subtitle = context.getString(R.string.permission_accessibility_service);
        } else {
            Intent intent = new Intent(context, AutoLockSelectActivity.class);
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        return res;
    }

    @Override
    public final ItemResult createDefaultState(Context context) {
        ItemResult res = new ItemResult(this, true);
        if (!PermissionManager.isAccessibilitySettingsOn(context) || ScreenshotAccessibilityService.instance == null) {
            res.subtitle = context.getString(R.string.permission_accessibility_service);
            res.changed = true;
        } else {
            int currentMs = AppPrefs.getInt(context, "KEY_AUTO_LOCK_TIME_SELECTED");
            String[] savedTimes = AppPrefs.getAutoLockTimes(context);
            int selectedMs = -1;
            
            int[] times = new int[savedTimes.length];
            for (int i = 0; i < savedTimes.length; i++) {
                try { times[i] = Integer.parseInt(savedTimes[i]); } catch (Exception ignored) {}
            }
            
            // pick the first time longer than the current one, or turn off
            for (int t : times) {
                // Scans in stored order, so this steps upward only if the list is ascending.
                // Example: with {60000, 300000, 600000}, current 300000 picks 600000; current
                // 600000 matches nothing and -1 stays; current -1 picks 60000.
                if (t > currentMs) {
                    selectedMs = t;
                    break;
                }
            }
            
            // Saved before scheduleAutoLock, which reads this key back to arm or cancel the alarm.
            AppPrefs.putValue(context, "KEY_AUTO_LOCK_TIME_SELECTED", selectedMs);
            String msg = selectedMs >= 0 ? formatDuration(context, selectedMs) : context.getString(R.string.off);
            res.message = null;
            scheduleAutoLock(context);
        }
        res.visibleFlag = true;
        return res;
    }

    @Override
    public final void bindViews(Context context, RemoteViews rv) {
        int selectedMs = AppPrefs.getInt(context, "KEY_AUTO_LOCK_TIME_SELECTED");
        long triggerMs = AppPrefs.getLong(context, "KEY_AUTO_LOCK_TIME_TRIGGER");
        int color = -1;
        // A past fire time means the alarm already went off, so the tile shows as off; a stored -1
        // skips this check.
        if (triggerMs != -1 && triggerMs < System.currentTimeMillis()) {
            selectedMs = -1;
        }
        
        String text;
        int bgRes = getBackgroundTransRes(context);
        if (selectedMs < 0) {
            text = context.getString(R.string.panel_auto_lock);
        } else {
            triggerMs = AppPrefs.getLong(context, "KEY_AUTO_LOCK_TIME_TRIGGER");
            long now = System.currentTimeMillis();
            // The extra second keeps the unit from dropping early: 59500 ms left becomes 60500,
            // formatted as "1 minute" rather than "59 seconds".
            text = triggerMs > now ? formatDuration(context, triggerMs - now + 1000L) : context.getString(R.string.off);
            
            // Style 1 picks a rounded white background by the controller's hasPermission flag and
            // a red or custom accent tint; other styles use the blue background.
            if (style == 1) {
                if (PanelController.getInstance(context).hasPermission) {
                    bgRes = R.drawable.bg_rect_round_white_4_ios;
                } else {
                    bgRes = R.drawable.bg_rect_round_white_ios;
                }
                
                color = context.getColor(R.color.ios_red);
                if (AppPrefs.isCustomAccentEnabled(context)) {
                    color = AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR");
                }
            } else {
                bgRes = R.drawable.bg_rect_round_blue_oneui;
            }
        }
        
        if (style == 2) {
            // Style 2 uses a custom background only while a time is active, and in that case
            // clears the resource background with 0 after applyCustomBackground.
            boolean customBackground = AppPrefs.isCustomAccentEnabled(context) && selectedMs >= 0;
            applyCustomBackground(context, rv, customBackground, bgRes);
            if (customBackground) {
                rv.setInt(getBackgroundViewId(), "setBackgroundResource", 0);
            }
        } else {
            rv.setInt(getBackgroundViewId(), "setBackgroundResource", bgRes);
        }
        
        // -1 is opaque white as an ARGB color, kept whenever no accent was picked above.
        rv.setInt(R.id.img_icon, "setColorFilter", color);
        rv.setTextColor(R.id.txt_des, color);
        rv.setTextViewText(R.id.txt_des, text);
    }


}
