/*
 * Lazily creates one shared holder for Firebase Remote Config with in-app defaults and a map from
 * control names to SettingKey constants, plus checks for which store apps are installed.
 */
package app.helpers;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velnedor.controlcenter.screenshottile.App;

import java.util.HashMap;

import app.quicksetting.automation.QuickSettingTarget;
import panel.SettingKey;

/**
 * Holds the app's remote config and the panel controls it can name, loaded on first use.
 */
public final class ConfigManager {
    public static ConfigManager instance;
    public FirebaseRemoteConfig remoteConfig;
    public HashMap controlsByName;

    /**
     * Synchronized, so concurrent first calls still create a single instance; it does not load
     * anything, and callers call load before reading remoteConfig.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Each part has its own null check, so repeated calls are cheap and only fill in what is
     * missing; the defaults are set only when the config is first obtained.
     */
    public synchronized void load() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // In-app defaults: the store listings the code falls back to without a config.
            HashMap defaults = new HashMap();
            defaults.put("galaxy_store_pro_url", "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter");
            defaults.put("play_store_pro_url", "https://play.google.com/store/apps/details?id=com.velnedor.controlcenter");
            remoteConfig.setDefaults(defaults);
        }
        if (controlsByName == null) {
            // Maps each enum constant's name to the constant, such as the string of key.name() to
            // key; it is filled locally and assigned whole.
            HashMap map = new HashMap();
            for (SettingKey key : SettingKey.values()) {
                map.put(key.name(), key);
            }
            controlsByName = map;
        }
    }

    /**
     * No remote switch for the automation is known: every target may be tried, and the
     * automator itself checks the device and the backoff.
     */
    public boolean isAutomationEnabled(QuickSettingTarget target) {
        return target != null;
    }

    /** The name QuickSettingAutomator calls. */
    public boolean isSupported(QuickSettingTarget target) {
        return isAutomationEnabled(target);
    }

    public boolean hasGalaxyStore() {
        return isInstalled("com.sec.android.app.samsungapps");
    }

    public boolean hasPlayStore() {
        return isInstalled("com.android.vending");
    }

    /**
     * Reads App.component as the context and answers false while it is null. getPackageInfo throws
     * for a package that is not installed, and that or any other exception also gives false.
     */
    public static boolean isInstalled(String packageName) {
        Context context = App.component;
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
