/*
 * Keeps per-tile compatibility state in a private SharedPreferences file and opens system settings
 * screens as fallbacks. Each tile's keys are its lowercased enum name plus a suffix. A bypass is
 * stored as an expiry time and a family. While the time is in the future, the tile counts as
 * bypassed. On the first check after expiry, the bypass keys are removed and a known family is
 * moved to probe_family. Before either public check reads anything, migrateEnvironment wipes the
 * file whenever the recorded environment (app version, build fingerprint, SystemUI version,
 * locale) has changed.
 */
package app.quicksetting.automation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.velnedor.controlcenter.R;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public abstract class QuickSettingCompat {

    public static final int MODE_DEFAULT = 0;

    /**
     * Long schedule: level 1 gives one day, level 2 three days, and level 3 or higher seven days
     * (see pickDuration).
     */
    public static final long[] LONG_BYPASS_MILLIS = {
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.DAYS.toMillis(3),
            TimeUnit.DAYS.toMillis(7)
    };
    /**
     * Short schedule: one hour, then six hours, then one day from level 3 on.
     */
    public static final long[] SHORT_BYPASS_MILLIS = {
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.HOURS.toMillis(6),
            TimeUnit.DAYS.toMillis(1)
    };

    /**
     * Both public checks are static synchronized on the class, so this read-expire-cleanup
     * sequence can't interleave with getBypassMessage.
     */
    public static synchronized boolean isBypassActive(Context context, QuickSettingTarget target) {
        SharedPreferences prefs = getCompatPrefs(context);
        migrateEnvironment(context, prefs);
        long now = System.currentTimeMillis();
        long until = prefs.getLong(prefKey(target, "bypass_until"), 0L);
        // A missing key reads as 0, so a tile that never had a bypass returns false without any
        // write.
        if (until > now) return true;
        if (until != 0L) {
            String family = prefs.getString(prefKey(target, "bypass_family"), null);
            SharedPreferences.Editor editor = prefs.edit()
                    .remove(prefKey(target, "bypass_until"))
                    .remove(prefKey(target, "bypass_family"))
                    .remove(prefKey(target, "explanation_shown"));
            // Only the two known families carry over into probe_family; any other family value is
            // dropped with the bypass.
            if ("structural".equals(family) || "action".equals(family))
                editor.putString(prefKey(target, "probe_family"), family);
            editor.apply();
        }
        return false;
    }

    public static synchronized String getBypassMessage(Context context, QuickSettingTarget target) {
        SharedPreferences prefs = getCompatPrefs(context);
        migrateEnvironment(context, prefs);
        long now = System.currentTimeMillis();
        // This returns null for a bypass that has expired or was never set, without cleaning up;
        // isBypassActive does the cleanup.
        if (prefs.getLong(prefKey(target, "bypass_until"), 0L) <= now) return null;
        // A structural bypass is throttled by time through getStructuralToastMessage. Other
        // families show their explanation once per bypass, because applyBypass resets
        // explanation_shown to false.
        if ("structural".equals(prefs.getString(prefKey(target, "bypass_family"), null)))
            return getStructuralToastMessage(context, prefs, target, now);
        String key = prefKey(target, "explanation_shown");
        if (prefs.getBoolean(key, false)) return null;
        // The flag is stored before the text is returned, so a second call during the same bypass
        // returns null.
        prefs.edit().putBoolean(key, true).apply();
        return context.getString(R.string.quick_setting_automation_bypassed);
    }

    /**
     * Removes every per-tile bypass key, both level counters and the failure keys, all in one
     * apply.
     */
    public static void clearAllBypassState(SharedPreferences prefs, QuickSettingTarget target) {
        SharedPreferences.Editor editor = prefs.edit()
                .remove(prefKey(target, "bypass_until"))
                .remove(prefKey(target, "bypass_family"))
                .remove(prefKey(target, "probe_family"))
                .remove(prefKey(target, "explanation_shown"))
                .remove(prefKey(target, "structural_bypass_level"))
                .remove(prefKey(target, "action_bypass_level"));
        clearFailureState(editor, target);
        editor.apply();
    }

    /**
     * Writes to the caller's editor without applying it, so the caller must apply or commit.
     * Resetting explanation_shown lets the next message call show the explanation again, and
     * probe_family is removed while a bypass is set.
     */
    public static void applyBypass(SharedPreferences.Editor editor, QuickSettingTarget target,
                            String family, long until) {
        editor.putLong(prefKey(target, "bypass_until"), until)
                .putString(prefKey(target, "bypass_family"), family)
                .putBoolean(prefKey(target, "explanation_shown"), false)
                .remove(prefKey(target, "probe_family"));
    }

    public static void clearFailureState(SharedPreferences.Editor editor, QuickSettingTarget target) {
        editor.remove(prefKey(target, "failure_count"))
                .remove(prefKey(target, "last_failure"));
    }

    /**
     * Clamps the level to 1..schedule.length and returns the matching entry. For example, a level
     * of 0 or -2 gives index 0, and level 5 on a three-entry schedule gives min(5,3)-1 = 2. An
     * empty array throws.
     */
    public static long pickDuration(long[] schedule, int level) {
        int index = Math.min(Math.max(level, 1), schedule.length) - 1;
        return schedule[index];
    }

    /**
     * Uses the application context, so the same file is opened whichever context is passed in.
     */
    public static SharedPreferences getCompatPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                "quick_setting_compatibility", Context.MODE_PRIVATE);
    }

    /**
     * The four values are joined with "|". If any differs from the stored string, clear() drops
     * every key and only the new environment is saved. A package whose version can't be read
     * contributes -1.
     */
    public static void migrateEnvironment(Context context, SharedPreferences prefs) {
        String environment = getVersionCode(context, context.getPackageName()) + "|"
                + Build.FINGERPRINT + "|"
                + getVersionCode(context, "com.android.systemui") + "|"
                + Locale.getDefault().toLanguageTag();
        if (!environment.equals(prefs.getString("environment", null))) {
            prefs.edit().clear().putString("environment", environment).apply();
        }
        // Converts the boolean structural_guidance_shown into a timestamp. A true flag with no
        // existing last_structural_guidance_at becomes now, and the boolean key is removed in
        // every case. The editor is created only if some tile still has that key, so nothing is
        // written otherwise.
        SharedPreferences.Editor editor = null;
        long now = System.currentTimeMillis();
        for (QuickSettingTarget target : QuickSettingTarget.values()) {
            String key = prefKey(target, "structural_guidance_shown");
            if (!prefs.contains(key)) continue;
            if (editor == null) editor = prefs.edit();
            if (prefs.getBoolean(key, false)
                    && prefs.getLong(prefKey(target, "last_structural_guidance_at"), 0L) == 0L)
                editor.putLong(prefKey(target, "last_structural_guidance_at"), now);
            editor.remove(key);
        }
        if (editor != null) editor.apply();
    }

    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Uses the long version code from API 28 (P) on, and the int field before that.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode()
                    : info.versionCode;
        } catch (Exception unused) {
            // Any failure, such as a package that isn't installed, returns -1.
            return -1L;
        }
    }

    public static String getStructuralToastMessage(Context context, SharedPreferences prefs,
                                                    QuickSettingTarget target, long now) {
        String key = prefKey(target, "last_structural_toast_at");
        long last = prefs.getLong(key, 0L);
        // Suppresses the toast if the last one was less than 86,400,000 ms (24 hours) ago. A
        // stored time later than now, as after a clock change, does not suppress it, and it is
        // overwritten.
        if (last > 0L && now >= last && now - last < 86400000L) return null;
        prefs.edit().putLong(key, now).apply();
        return context.getString(R.string.quick_setting_guidance_toast,
                context.getString(target.titleRes));
    }

    public static String prefKey(QuickSettingTarget target, String suffix) {
        // For example, a constant named LOCATION with suffix bypass_until would give
        // location_bypass_until. Locale.ROOT keeps the lowercasing the same under every device
        // locale.
        return target.name().toLowerCase(Locale.ROOT) + "_" + suffix;
    }

    /**
     * Maps a tile key to settings screens. Returns true once an intent starts, and false for
     * unknown keys or when every candidate intent failed.
     */
    public static boolean launchSettingsForTile(Context context, String action) {
        if ("mobile_hotspot".equals(action)) return openHotspotSettings(context);
        if ("location".equals(action))
            return startSettingsIntent(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        if ("airplane_mode".equals(action))
            return startSettingsIntent(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        if ("power_saving".equals(action)) return openBatterySaverSettings(context);
        return false;
    }

    /**
     * Tries the tethering action, then an explicit WifiApSettings component, then the general
     * wireless settings, and stops at the first that starts.
     */
    public static boolean openHotspotSettings(Context context) {
        if (startSettingsIntent(context, new Intent("android.settings.TETHER_SETTINGS"))) return true;
        if (startSettingsIntent(context, new Intent().setComponent(new ComponentName(
                "com.android.settings", "com.android.settings.wifi.mobileap.WifiApSettings")))) return true;
        return startSettingsIntent(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * Tries a vendor-specific explicit battery saver activity first, then falls back to the
     * standard battery saver settings action.
     */
    public static boolean openBatterySaverSettings(Context context) {
        if (startSettingsIntent(context, new Intent("com.samsung.android.sm.ACTION_BATTERY_SAVER_SETTINGS")
                .setComponent(new ComponentName("com.samsung.android.lool",
                        "com.samsung.android.sm.battery.ui.mode.BatterySaverSettingsActivity"))))
            return true;
        return startSettingsIntent(context, new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
    }

    /**
     * The flags open the screen in a fresh task kept out of recents, which also lets a
     * non-Activity context start it. Any exception, such as a missing activity, becomes false so
     * the caller can try the next intent.
     */
    public static boolean startSettingsIntent(Context context, Intent intent) {
        try {
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            context.startActivity(intent.addFlags(flags));
            return true;
        } catch (Exception e) {
            Objects.toString(intent);
            e.toString();
            return false;
        }
    }
}
