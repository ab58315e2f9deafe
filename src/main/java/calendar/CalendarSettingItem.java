/*
 * Calendar variant of the app-launcher tile. The base class gets the selection action string, and
 * defaultApp returns the package resolved from the calendar preference key, with the candidate
 * list used when nothing is stored.
 */
package calendar;

import android.content.Context;

import com.velnedor.controlcenter.R;

import panel.AppLauncherItem;
import panel.PanelItem;

/**
 * Panel item that opens the user's chosen calendar app, or the selection screen when none can be
 * opened.
 */
public final class CalendarSettingItem extends AppLauncherItem {
    /**
     * Candidate packages passed to resolvePreferredValue when no app is chosen yet.
     */
    public static final String[] APP_PACKAGES = {"com.samsung.android.calendar", "com.google.android.calendar"};

    public CalendarSettingItem() {
        super("OPEN_CALENDAR_SELECTION");
    }

    /**
     * Static, so callers can resolve the calendar app without an instance; the key comes from
     * string resources, so changing it there changes which stored choice is read.
     */
    public static String getDefaultApp(Context context) {
        return PanelItem.resolvePreferredValue(context, context.getString(R.string.key_default_app_calendar), APP_PACKAGES);
    }

    @Override // panel.AppLauncherItem
    protected final String defaultApp(Context context) {
        return getDefaultApp(context);
    }
}
