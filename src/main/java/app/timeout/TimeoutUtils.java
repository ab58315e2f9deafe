/*
 * Implements a control panel item for the screen-off timeout system setting, and offers helpers
 * that read the user's chosen timeout options and turn milliseconds into readable text. Both item
 * callbacks first check permission to write system settings. Without it they only show a
 * permission prompt. With it, one callback opens the timeout picker and the other steps the
 * timeout to the next chosen option. bindViews shows the current timeout through the same
 * formatter.
 */
package app.timeout;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.TimeoutSelectActivity;

import prefs.AppPrefs;
import panel.ItemResult;
import panel.PanelItem;

public final class TimeoutUtils extends PanelItem {
    /**
     * Durations in milliseconds, from 15 seconds up to 5 hours.
     */
    public static final int[] TIMEOUT_VALUES = {15000, 30000, 60000, 120000, 300000, 600000, 900000, 1800000, 3600000, 7200000, 18000000};
    public static final int[] SHORT_TIMEOUT_VALUES = {30000, 60000, 300000, 600000};

    /**
     * The timeout options the user chose in the settings, in stored order; entries that are not
     * numbers stay 0.
     */
    public static int[] getTimeoutValues(Context context) {
        String[] options = AppPrefs.getScreenTimeoutSelect(context);
        int[] values = new int[options.length];
        for (int i = 0; i < options.length; i++) {
            try {
                values[i] = Integer.parseInt(options[i]);
            } catch (Exception unused) {
            }
        }
        return values;
    }

    public static String formatTimeout(Context context, int millis) {
        // Integer division drops any remainder at each step, so 90000 ms is 90 s and becomes "1
        // minute".
        int secondsDevisable = millis / 1000;
        int i = R.string.second;
        String durationString = context.getString(i);
        // Shows the duration only in the largest unit that fits at least once: 7200000 ms is 7200
        // s, which becomes 2 hours, so the plural "hours" string is used.
        if (secondsDevisable >= 3600) {
            int hours = secondsDevisable / 3600;
            int resId;
            if (hours > 1) {
                resId = R.string.hours;
            } else {
                resId = R.string.hour;
            }
            durationString = context.getString(resId);
            secondsDevisable = hours;
        } else if (secondsDevisable >= 60) {
            int minutes = secondsDevisable / 60;
            int resId;
            if (minutes > 1) {
                resId = R.string.minutes;
            } else {
                resId = R.string.minute;
            }
            durationString = context.getString(resId);
            secondsDevisable = minutes;
        } else {
            // Keeps the singular string for 0 or 1 second and switches to the plural above 1.
            int resId = i;
            if (secondsDevisable > 1) {
                resId = R.string.seconds;
            }
            durationString = context.getString(resId);
        }
        // The returned text is the count, a space, then the unit string, for example "30 seconds".
        return secondsDevisable + " " + durationString;
    }

    @Override
    public final ItemResult createToggledState(Context context) {
        ItemResult it = new ItemResult(this, true);
        // Writing system settings needs the user to grant that permission; without it the item
        // shows a prompt instead of acting.
        if (!Settings.System.canWrite(context.getApplicationContext())) {
            it.subtitle = context.getString(R.string.permission_change_system_setting);
            it.visibleFlag = true;
        } else {
            // Opens the timeout picker only when the setting can actually be changed.
            context.startActivity(new Intent(context, TimeoutSelectActivity.class).addFlags(268468224));
        }
        return it;
    }

    @Override
    public final ItemResult createDefaultState(Context context) {
        ItemResult it = new ItemResult(this, true);
        if (!Settings.System.canWrite(context.getApplicationContext())) {
            it.subtitle = context.getString(R.string.permission_change_system_setting);
        } else {
            // Uses 30000 ms when the system has no stored value.
            int timeOut = Settings.System.getInt(context.getContentResolver(), "screen_off_timeout", 30000);
            String[] timeouts = AppPrefs.getScreenTimeoutSelect(context);
            int[] timeouts2 = new int[timeouts.length];
            for (int i = 0; i < timeouts.length; i++) {
                try {
                    timeouts2[i] = Integer.parseInt(timeouts[i]);
                } catch (Exception unused) {
                    // entries that are not numbers stay 0
                }
            }
            // pick the next option above the current timeout, wrapping around to the first one
            int timeOut2 = timeouts2[0];
            // Loops over the string array's length, which matches the parsed array, so every
            // parsed option is checked.
            int length = timeouts.length;
            int i2 = 0;
            // Takes the first option that is strictly greater than the current timeout. With
            // options {30000, 60000, 300000} and a current 60000, it picks 300000. With a current
            // 300000, nothing is greater, so it keeps the first option, 30000. An empty option
            // list makes the read of the first element throw.
            while (true) {
                if (i2 >= length) {
                    break;
                }
                int t = timeouts2[i2];
                if (t > timeOut) {
                    timeOut2 = t;
                    break;
                }
                i2++;
            }
            // Writes the chosen value straight to the system setting, so it takes effect at once.
            Settings.System.putInt(context.getContentResolver(), "screen_off_timeout", timeOut2);
            formatTimeout(context, timeOut2);
            it.message = null;
        }
        // The item stays visible in both the permitted and the unpermitted case.
        it.visibleFlag = true;
        return it;
    }

    @Override
    public final void bindViews(Context context, RemoteViews templateView) {
        // Reads the live system value, not a stored preference, so the label matches the timeout
        // actually in effect.
        templateView.setTextViewText(R.id.txt_des, formatTimeout(context, Settings.System.getInt(context.getContentResolver(), "screen_off_timeout", 30000)));
    }
}
