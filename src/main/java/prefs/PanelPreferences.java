/*
 * Returns the app's default shared preferences and the name of the file behind them, which is
 * always the package name followed by "_preferences".
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The default preferences (&lt;package&gt;_preferences) that the settings screen writes.
 */
public final class PanelPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
