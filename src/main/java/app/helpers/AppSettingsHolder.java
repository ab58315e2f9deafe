/*
 * Reads and writes the app's preferences through a SharedPreferences kept in store, resolving each
 * key and default from string resources of the App kept in owner. Numbers are stored as text and
 * parsed on read, giving 0 when the text is missing or not an integer. The floating button
 * position is kept as one "x,y" string. It also looks up the nested tethering callback class of
 * ConnectivityManager by reflection.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.App;

import java.util.List;

public final class AppSettingsHolder {
    public static final int DEFAULT_MODE = 0;
    /**
     * Every accessor casts this to App to fetch preference keys and defaults from string
     * resources.
     */
    public Object owner;
    /**
     * Every accessor casts this to SharedPreferences, so it must hold one before any of them runs;
     * the Context constructor puts the ConnectivityManager here instead.
     */
    public Object store;

    public AppSettingsHolder(Context context) {
        this.owner = context;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        this.store = connectivityManager;
    }

    /**
     * Pairs an App with its SharedPreferences, the types the accessors cast these fields to.
     */
    public AppSettingsHolder(Object owner, Object store) {
        this.owner = owner;
        this.store = store;
    }

    /**
     * Logs the ClassNotFoundException and returns null when the class is not present on the
     * device.
     */
    public static Class getOnStartTetheringCallbackClass() {
        try {
            return Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
        } catch (ClassNotFoundException ex) {
            Log.e("r", "OnStartTetheringCallbackClass error: " + ex.toString());
            ex.printStackTrace();
        }
        return null;
    }

    //region APP DELAY
    public int getDelay() {
        App app = (App) this.owner;
        String yes = app.getString(R.string.pref_key_delay);
        String default_value = app.getString(R.string.setting_delay_value_default);
        // The delay is stored as text: "3" yields 3, a missing key falls back to the resource
        // default, and text such as "abc" yields 0.
        String delay = ((SharedPreferences) this.store).getString(yes, default_value);
        if (delay != null) {
            Integer found = kotlin.text.StringsKt.toIntOrNull(delay);
            if (found != null) {
                return found;
            }
        }
        return 0;
    }
    //endregion

    //region FLOATING BUTTON ENABLE STATUS

    public void setFloatingButtonEnabled(boolean enabled) {
        App app = (App) owner;
        String string = app.getString(R.string.pref_key_floating_button);

        SharedPreferences.Editor editor = ((SharedPreferences) store).edit();
        editor.putBoolean(string, enabled);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public boolean isFloatingButtonEnabled() {
        Context contextBase = (App) owner;
        String key = contextBase.getString(R.string.pref_key_floating_button);
        SharedPreferences sharedPreferences = (SharedPreferences) store;
        // Reads false when the key was never written.
        return sharedPreferences.getBoolean(key, false);
    }
    //endregion

    //region FLOATING BUTTON POSITION

    public Point getFloatingButtonPosition() {
        App app = (App) owner;
        String floating_button_position = app.getString(R.string.pref_key_floating_button_position);

        String position = ((SharedPreferences) store).getString(floating_button_position, "0,0");

        // A limit of 0 splits on every comma, so "120,340" gives two parts and a Point of (120,
        // 340).
        List list = kotlin.text.StringsKt.split(position != null ? position : "0,0", new String[]{","}, false, 0);
        int int_x = 0;
        int int_y = 0;
        // Any other part count, as in "5" or "1,2,3", gives (0, 0); within a pair, a bad part such
        // as the "x" in "120,x" becomes 0 on its own.
        if (list.size() == 2) {
            Integer x = kotlin.text.StringsKt.toIntOrNull((String) list.get(0));
            int_x = x != null ? x : 0;

            Integer y = kotlin.text.StringsKt.toIntOrNull((String) list.get(1));
            int_y = y != null ? y : 0;

            return new Point(int_x, int_y);
        } else {
            return new Point(0, 0);
        }
    }

    //endregion

    //region RETURN IF ACCESSIBILITY
    public void setReturnIfAccessibility(String allowed) {
        App app = (App) owner;
        String returnIfAccessibilityKey = app.getString(R.string.pref_key_return_if_accessibility);

        ((SharedPreferences) store).edit().putString(returnIfAccessibilityKey, allowed).apply();
    }
    //endregion

    //region SCREENSHOT COUNT

    public void setScreenshotCount(int count) {
        App app = (App) owner;
        String screenshotCountKey = app.getString(R.string.pref_key_screenshot_count);

        ((SharedPreferences) store).edit().putString(screenshotCountKey, String.valueOf(count)).apply();
    }

    /**
     * Parses the text written by setScreenshotCount; a missing or non-integer value yields 0.
     */
    public int getScreenshotCount() {
        App app = (App) owner;

        String screenshotCountKey = app.getString(R.string.pref_key_screenshot_count);
        String countStr = ((SharedPreferences) store).getString(screenshotCountKey, "0");

        if (countStr != null) {
            Integer count = kotlin.text.StringsKt.toIntOrNull(countStr);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }
    //endregion

    public String getStorageDirectory() {
        App app = (App) owner;
        String defaultStorageDirectory = app.getString(R.string.setting_storage_directory_value_default);
        // Throws if the resource lookup returned null.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(defaultStorageDirectory, "getString(...)");

        String key = app.getString(R.string.pref_key_storage_directory);
        String value = ((SharedPreferences) store).getString(key, null);
        // Null stands for both "never set" and "set to the default", so callers get null whenever
        // the default directory applies.
        if (kotlin.jvm.internal.Intrinsics.areEqual(value, defaultStorageDirectory)) {
            value = null;
        }
        return value;
    }

    /**
     * Leaves both fields null, so any accessor throws a NullPointerException until they are
     * assigned.
     */
    public AppSettingsHolder() {}
}
