/*
 * Static helpers for a control-panel app. They launch other screens, such as the gallery, web and
 * store pages, email, system settings and other apps in a floating or full-screen window. They
 * also style the window, apply the app language, check remote config for updates, probe the device
 * by package lookups and reflection, and log analytics events. The only shared state is the
 * constant arrays and the ConfigManager singleton, which is loaded before each remote config read.
 * Several methods chain fallbacks: openStoreForUpdate goes to openAppStore, then openProStorePage,
 * then openUrl or openPlayStoreForPackage. openFloatingWindow falls back to
 * launchFullscreenActivity, which tries up to three ways to start an app.
 */
package app;


import prefs.PanelPreferences;

import prefs.AppPrefs;

import app.helpers.ConfigManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.gson.Gson;

import update.UpdateStatus;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.velnedor.controlcenter.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds only static members and is abstract, so it is used without instances.
 */
public abstract class ControlUtils {
    /**
     * Fifteen view ids, matched by index with the fifteen entries of volumeActions, so index i
     * pairs a view with the action for level i + 1.
     */
    public final static int[] volumeImageIds = {R.id.img_volume_1, R.id.img_volume_2, R.id.img_volume_3, R.id.img_volume_4, R.id.img_volume_5,
                                                R.id.img_volume_6, R.id.img_volume_7, R.id.img_volume_8, R.id.img_volume_9, R.id.img_volume_10,
                                                R.id.img_volume_11, R.id.img_volume_12, R.id.img_volume_13, R.id.img_volume_14, R.id.img_volume_15};
    public final static String[] volumeActions = {"com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_1", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_2", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_3", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_4", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_5",
                                                 "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_6", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_7", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_8", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_9", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_10",
                                                 "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_11", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_12", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_13", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_14", "com.velnedor.controlcenter.INTENT_ACTION_VOLUME_LEVEL_15"};

    /**
     * Fifteen view ids, matched by index with brightnessActions in the same way as the volume pair
     * above.
     */
    public final static int[] brightnessImageIds = {R.id.img_br_1, R.id.img_br_2, R.id.img_br_3, R.id.img_br_4, R.id.img_br_5,
            R.id.img_br_6, R.id.img_br_7, R.id.img_br_8, R.id.img_br_9, R.id.img_br_10,
            R.id.img_br_11, R.id.img_br_12, R.id.img_br_13, R.id.img_br_14, R.id.img_br_15};
    public final static String[] brightnessActions = {"com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_1","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_2","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_3","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_4","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_5",
            "com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_6","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_7","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_8","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_9","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_10",
            "com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_11","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_12","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_13","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_14","com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS_LEVEL_15"};


    /**
     * Sixteen drawables, indexes 0 to 15, one more than the fifteen level actions, so a level of
     * zero has its own entry.
     */
    public final static int[] iosProgressDrawables = {R.drawable.ic_progess_bg_ios_0,R.drawable.ic_progess_bg_ios_1,R.drawable.ic_progess_bg_ios_2,
            R.drawable.ic_progess_bg_ios_3,R.drawable.ic_progess_bg_ios_4,R.drawable.ic_progess_bg_ios_5,R.drawable.ic_progess_bg_ios_6,
            R.drawable.ic_progess_bg_ios_7,R.drawable.ic_progess_bg_ios_8,R.drawable.ic_progess_bg_ios_9,R.drawable.ic_progess_bg_ios_10,
            R.drawable.ic_progess_bg_ios_11,R.drawable.ic_progess_bg_ios_12,R.drawable.ic_progess_bg_ios_13,R.drawable.ic_progess_bg_ios_14,
            R.drawable.ic_progess_bg_ios_15};
    public final static int[] oneUiProgressDrawables = {R.drawable.ic_progress_bg_oneui_0,R.drawable.ic_progress_bg_oneui_1,R.drawable.ic_progress_bg_oneui_2,
            R.drawable.ic_progress_bg_oneui_3,R.drawable.ic_progress_bg_oneui_4,R.drawable.ic_progress_bg_oneui_5,R.drawable.ic_progress_bg_oneui_6,
            R.drawable.ic_progress_bg_oneui_7,R.drawable.ic_progress_bg_oneui_8,R.drawable.ic_progress_bg_oneui_9,R.drawable.ic_progress_bg_oneui_10,
            R.drawable.ic_progress_bg_oneui_11,R.drawable.ic_progress_bg_oneui_12,R.drawable.ic_progress_bg_oneui_13,R.drawable.ic_progress_bg_oneui_14,
            R.drawable.ic_progress_bg_oneui_15};

    /**
     * Sixteen entries for indexes 0 to 15. Index 0 is the mute icon, 1 to 5 share the first icon,
     * 6 to 10 the second and 11 to 15 the third.
     */
    public final static int[] volumeIcons = {R.drawable.ic_volume_mute_2, R.drawable.ic_volume_1_2, R.drawable.ic_volume_1_2, R.drawable.ic_volume_1_2,
            R.drawable.ic_volume_1_2,R.drawable.ic_volume_1_2,R.drawable.ic_volume_2_2,R.drawable.ic_volume_2_2,R.drawable.ic_volume_2_2,R.drawable.ic_volume_2_2,
            R.drawable.ic_volume_2_2,R.drawable.ic_volume_3,R.drawable.ic_volume_3,R.drawable.ic_volume_3,R.drawable.ic_volume_3,R.drawable.ic_volume_3};
    /**
     * Sixteen entries: indexes 0 to 4 share the first icon, 5 to 10 the second and 11 to 15 the
     * third.
     */
    public final static int[] brightnessIcons = {R.drawable.ic_brightness_0_36dp, R.drawable.ic_brightness_0_36dp, R.drawable.ic_brightness_0_36dp, R.drawable.ic_brightness_0_36dp, R.drawable.ic_brightness_0_36dp,
            R.drawable.ic_brightness_1_36dp,R.drawable.ic_brightness_1_36dp,R.drawable.ic_brightness_1_36dp,R.drawable.ic_brightness_1_36dp,R.drawable.ic_brightness_1_36dp,
            R.drawable.ic_brightness_1_36dp,R.drawable.ic_brightness_2_36dp,R.drawable.ic_brightness_2_36dp,R.drawable.ic_brightness_2_36dp,R.drawable.ic_brightness_2_36dp,R.drawable.ic_brightness_2_36dp};

    /**
     * Actions that logIntentEvent skips, so these never produce analytics events.
     */
    public final static String[] panelActions = {"com.velnedor.controlcenter.UPDATE_PANEL", "com.velnedor.controlcenter.UPDATE_MUSIC", "com.velnedor.controlcenter.INTENT_ACTION_PRE_PAGE", "com.velnedor.controlcenter.INTENT_ACTION_NEXT_PAGE"};

    /**
     * Tries the category-based gallery selector first. If no activity handles it, startActivity
     * throws, and a generic image viewer intent is tried. A second failure is swallowed, so the
     * method can end having opened nothing.
     */
    public static void openGallery(Context context){
        try {
                // NEW_TASK lets a non-activity context, such as a service, start the activity.
                Intent appGalleryIntent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_GALLERY").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appGalleryIntent);
        } catch (Exception ignore) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {}
        }
    }
    public static void openStoreForUpdate(Context context, boolean isForceUpdate) {
        if(isForceUpdate){
            logAnalyticsEvent(context, "EVENT_UPDATE_APP_FORCE_UPDATE");
        } else {
            logAnalyticsEvent(context, "EVENT_UPDATE_APP_UPDATE_NORMAL");
        }
        openAppStore(context);
    }

    /**
     * Returns true only when startActivity did not throw. A null url makes Uri.parse throw, which
     * is caught and gives false.
     */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // CLEAR_TASK only takes effect together with NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } catch (Exception exp) {
            exp.toString();
        }
        return false;
    }
    /**
     * Matches the status bar, navigation bar and optional action bar to the current night mode.
     * Light-bar flags are set in light mode so the system draws dark icons on the light
     * background, and cleared in dark mode.
     */
    @SuppressLint("RestrictedApi")
    public static void applyStatusBarStyle(AppCompatActivity activity, boolean hasNavigationBar, boolean setupActionBar){
        Window window = activity.getWindow();
        if(window != null){
            View decorView = window.getDecorView();
            if(decorView != null) {
                int uiFlags = decorView.getSystemUiVisibility();
                int statusColor;

                // Both bar colours get the same background colour whichever way hasNavigationBar
                // is set; that flag only decides whether the light-navigation-bar bit changes.
                if (isDarkMode(activity)) {
                    uiFlags  &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    if(hasNavigationBar) {
                        uiFlags  &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                    statusColor = activity.getColor(R.color.default_background_dark);
                } else {
                    uiFlags  |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    if(hasNavigationBar) {
                        uiFlags |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                    statusColor = activity.getColor(R.color.default_background_light);
                }
                // The action bar is skipped silently when the activity has none.
                if(setupActionBar){
                    if(activity.getSupportActionBar() != null) {
                        activity.getSupportActionBar().setElevation(0);
                        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(activity.getColor(isDarkMode(activity) ? R.color.default_background_dark : R.color.default_background_light)));
                    }
                }

                // The flags are applied after the action bar setup, in a single call, so each
                // branch's changes take effect together.
                decorView.setSystemUiVisibility(uiFlags);
                window.setStatusBarColor(statusColor);
                window.setNavigationBarColor(statusColor);
            }
        }

    }
    /**
     * Reads the saved language, resolves auto to the system language, builds a Locale and writes
     * it into both the JVM default and this context's resources. Only resources fetched through
     * this context after the call see the change.
     */
    public static void applyAppLocale(Context context){
        String savedLanguage = PanelPreferences.getPreferences(context).getString(context.getString(R.string.key_language), context.getString(R.string.language_value_auto));
        String langValue;
        // A missing or auto value follows the system. If the system reports no locale,
        // getSystemLanguage returns null and the method returns without changing anything.
        if(savedLanguage == null || savedLanguage.equals(context.getString(R.string.language_value_auto))){
            langValue = getSystemLanguage();
        } else {
            langValue = savedLanguage;
        }
        if(langValue == null) return;

        Locale locale;
        // A value such as "pt-rBR" splits on "-r" into "pt" and "BR", giving Locale("pt", "BR"). A
        // plain "de" becomes Locale("de").
        if(langValue.contains("-r")){
            String[] splitLang = langValue.split("-r");
            locale = new Locale(splitLang[0], splitLang[1]);
        } else {
            locale = new Locale(langValue);
        }
        // The default is set before updating the configuration, so code that reads
        // Locale.getDefault() agrees with the resources.
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
    /**
     * Returns true for every context; the argument is not read.
     */
    public static boolean isSupported(Context context) {
        return true;
    }
    /**
     * Tries the web details URL for the package first, then the market: scheme on the same intent.
     * Returns true if either start succeeded.
     */
    public static boolean openPlayStoreForPackage(Context context, final String pkg) {
        boolean result = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + pkg));
            context.startActivity(intent);
            result = true;
        } catch (Exception exp) {
            exp.toString();
            exp.printStackTrace();
            // Reached only when the web URL threw, for example when no activity handles it.
            try {
                intent.setData(Uri.parse("market://details?id=" + pkg));
                context.startActivity(intent);
                result = true;
            } catch (Exception exp2) {
                exp2.toString();
                exp2.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Takes the store URL from remote config and falls back to a fixed URL when the config object
     * is null or loading throws. If the URL cannot be opened, it retries by package name through
     * openPlayStoreForPackage.
     */
    public static boolean openProStorePage(Context context) {
        ConfigManager configManager = ConfigManager.getInstance();
        String playStoreUrl;
        try {
            // load() runs before remoteConfig is read, since that field is used right after.
            configManager.load();
            FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) configManager.remoteConfig;
            if (remoteConfig != null) {
                playStoreUrl = remoteConfig.getString("play_store_pro_url");
            } else {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.velnedor.controlcenter";
            }
        } catch (Exception exp) {
            playStoreUrl = "https://play.google.com/store/apps/details?id=com.velnedor.controlcenter";
        }
        if (openUrl(context, playStoreUrl)) {
            return true;
        } else if (openPlayStoreForPackage(context, "com.velnedor.controlcenter")){
            return true;
        } else {
            return false;
        }
    }
    /**
     * Chooses the store by the installer recorded for this app. When the installer name contains
     * the string built below, a URL from a different remote config key is opened; any other
     * installer, or none, goes to openProStorePage.
     */
    public static void openAppStore(Context context) {
        String storeName = getInstallerPackage(context);
            // A null installer, as getInstallerPackage returns on failure, takes the else branch.
            if(storeName != null && storeName.contains("android.app" + ".samsungapps" + "")) {
                ConfigManager configManager = ConfigManager.getInstance();
                String galaxyStoreUrl;
                try {
                    configManager.load();
                    FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) configManager.remoteConfig;
                    if (remoteConfig != null) {
                        galaxyStoreUrl = remoteConfig.getString("galaxy_store_pro_url");
                    } else {
                        galaxyStoreUrl = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
                    }
                } catch (Exception exp) {
                    galaxyStoreUrl = "https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter";
                }
                // Unlike openProStorePage, there is no second fallback here if openUrl fails.
                openUrl(context, galaxyStoreUrl);
            } else {
                openProStorePage(context);
            }
    }
    /**
     * Maps a language setting to a BCP 47 tag and hands it to AppCompatDelegate. Unlike
     * applyAppLocale, it does not touch resources directly.
     */
    public static void applyAppLanguage2(FragmentActivity context, String language){
        String languageTo;
        // For auto the tag is null, which LocaleListCompat turns into an empty list, meaning the
        // app follows the system locales.
        if(language.equalsIgnoreCase(context.getString(R.string.language_auto))){
            languageTo = null;
        } else {
            // Both Chinese values map to a language plus region tag, "zh-CN" or "zh-TW".
            if(language.equalsIgnoreCase(context.getString(R.string.language_value_chinese))){
                languageTo = "zh-CN";
            } else if(language.equalsIgnoreCase(context.getString(R.string.language_value_chinese_traditional))){
                languageTo = "zh-TW";
            } else if(language.equals("in")){
                languageTo = "id";
            } else if(language.equals("iw")){
                languageTo = "he";
            } else if(language.equals("tl")){
                languageTo = "fil";
            } else {
                languageTo = language;
            }
        }
        Log.d("ControlCenter_UtilsControl", "applyAppLanguage() language: " + language + ", tag: " + languageTo);
        
        // forLanguageTags accepts a comma-separated list; a single tag gives a one-locale list.
        LocaleListCompat appLocale = LocaleListCompat.forLanguageTags(languageTo);
        Objects.requireNonNull(appLocale);
        // hand the locales to the platform locale manager when it exists, otherwise apply them to the running activities
        AppCompatDelegate.setApplicationLocales(appLocale);
    }

    /**
     * Decides at most about once per two calendar days whether to fetch update info. It then
     * compares the installed versionCode with each entry from remote config and sets state 2 for
     * an update or 3 for a forced one. A normal update is lowered to 1 when the user chose not to
     * be asked again for the latest entry.
     */
    public static UpdateStatus checkForUpdate(Context context){
        UpdateStatus result = new UpdateStatus();
        long lastCheckingUpdate = AppPrefs.getLong(context, "KEY_LAST_TIME_CHECKING_UPDATE");
        boolean shouldCheckUpdate = false;
        // A stored time of 0 or less, such as on first run, forces a check.
        if(lastCheckingUpdate > 0){
            Calendar now = Calendar.getInstance();
            int yearNow = now.get(Calendar.YEAR);
            int dayOfYearNow = now.get(Calendar.DAY_OF_YEAR);
            now.setTime(new Date(lastCheckingUpdate));
            int yearThen = now.get(Calendar.YEAR);
            int dayOfYearThen = now.get(Calendar.DAY_OF_YEAR);
            // Within one year the gap is the difference in day of year. A check on day 100 is
            // skipped on day 101 (gap 1) and done on day 102 (gap 2). Across a year change, the
            // raw day of year of today is compared instead, so 1 January skips and 2 January
            // checks.
            if (yearNow == yearThen) {
                dayOfYearNow = Math.abs(dayOfYearNow - dayOfYearThen);
            }
            shouldCheckUpdate = dayOfYearNow >= 2;
        } else {
            shouldCheckUpdate = true;
        }
        if(shouldCheckUpdate){

            String packName = context.getPackageName();
            ArrayList<UpdateAppInfo> log = getUpdateAppInfo();
            if (log != null && log.size() > 0) {
                // The time is saved only when entries were fetched, so a failed fetch is retried
                // on the next call.
                AppPrefs.putLong(context, "KEY_LAST_TIME_CHECKING_UPDATE", Calendar.getInstance().getTimeInMillis());
			    int versionCode = 0;
                try {
                    // If the lookup fails, versionCode stays 0, so every entry with a positive
                    // versionCode counts as newer.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_META_DATA);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException exp) {
                    exp.printStackTrace();
                }
                // Non-forced entries keep setting state 2, so their order only matters for where a
                // forced one stops the loop.
                for(int i = 0 ; i < log.size(); i++){
                    // A newer entry is an update; a newer forced one ends the scan as a forced
                    // update.
                    UpdateAppInfo entry = log.get(i);
                    if(entry != null && versionCode < entry.versionCode){
                        result.state = entry.isForceUpdate ? 3 : 2;
                        if (result.state == 3) break;
                    }
                }
                // A normal update is keyed to the last entry; "don't ask again" for it hides it.
                UpdateAppInfo latest = log.get(log.size() - 1);
                // The key is the prefix plus the last entry's versionCode; for 57 it is
                // "KEY_NEVER_ASK_AGAIN__57". A null last entry uses 0. A forced update (state 3)
                // is never lowered.
                if (result.state == 2 && PanelPreferences.getPreferences(context)
                        .getBoolean("KEY_NEVER_ASK_AGAIN__" + (latest != null ? latest.versionCode : 0), false)) {
                    result.state = 1;
                }
            }
        }
        // The state stays 1 when no check took place.
        return result;
    }
    /**
     * Builds a SEND intent whose selector is a mailto: SENDTO intent, so only mail apps resolve it
     * while the recipient and subject extras are still carried. Nothing starts when no app
     * resolves it.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The selector decides which activities match; the outer intent supplies the data passed
        // to the one chosen.
        emailIntent.setSelector(intent);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
    }
    /**
     * Must run before the insets are dispatched, or the padding is not applied until the next
     * insets pass.
     */
    public static void applyWindowInsets(Window window) {
        View window_view = window.getDecorView().findViewById(android.R.id.content);
        // The content view is padded by the system bars, so it is not drawn under them.
        window_view.setOnApplyWindowInsetsListener((v, insets) -> {
            android.graphics.Insets bars = insets.getInsets(android.view.WindowInsets.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    /**
     * Returns an empty string for any failure, including an unknown package or a label that is not
     * a plain String, which makes the cast throw.
     */
    public static String getAppLabel(Context context, String pkName){
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(pkName, 0));
        } catch (final Exception e) {
            return "";
        }
    }
    /** OBTAINING CLASS NAME FROM THE PACKAGE NAME */
    public static String getLauncherClassName(final Context context, final String pkgName) {
        if (pkgName == null) {
            return null;
        }
        // resolveActivity returns null when the package has no launcher activity. The resulting
        // NullPointerException is caught, logged, and null is returned.
        try {
            final PackageManager pm = context.getApplicationContext().getPackageManager();
            final Intent intent = new Intent();
            intent.setPackage(pkgName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            return pm.resolveActivity(intent, 0).activityInfo.name;
        } catch (Exception e){
            Log.e("ControlCenter_Popup", "getClassNameFromPkName() exp: " + e.toString());
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the package name of the app that installed this one, or null when none is recorded
     * or the lookup throws.
     */
    public static String getInstallerPackage(Context context){
        String pkgName = context.getPackageName();
        String installerPkgName = null;
        try {
            final PackageManager mPackageManager = context.getPackageManager();
            if (mPackageManager == null) {
                return null;
            }
            // On API 30 and above, InstallSourceInfo is asked first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final InstallSourceInfo info = mPackageManager.getInstallSourceInfo(pkgName);
                installerPkgName = (info != null ? info.getInstallingPackageName() : null);
            }
            // Also runs on API 30 and above when InstallSourceInfo gave null, so the older call
            // acts as a second source.
            if (installerPkgName == null) {
                installerPkgName = mPackageManager.getInstallerPackageName(pkgName);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return installerPkgName;
    }
    /**
     * Returns the major number of the named package's versionName, or 0 when the package is
     * missing, has no version name, or its first part is not an integer.
     */
    public static int getCocktailBarMajorVersion(Context context){
        int versionMajor = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.app.cocktailbarservice", 0);
            if(pInfo == null){
                return 0;
            } else {
                String versionName = pInfo.versionName;
                if(versionName == null){
                    return 0;
                }
                // "13.0.01" splits on literal dots into "13", "0" and "01", giving 13.
                String[] versions = versionName.split("\\.");
                try {
                    return Integer.parseInt(versions[0]);
                } catch (Exception exp2) {
                    return 0;
                }
            }
        } catch (PackageManager.NameNotFoundException exp1) {
            exp1.printStackTrace();
        }
        return versionMajor;
    }
    /**
     * getRealSize gives the full display in pixels, including areas covered by system bars.
     */
    public static Point getDisplaySize(FragmentActivity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
    /**
     * Reads the system resources rather than the app's, so a locale applied to the app does not
     * affect the result. Only the language part is returned, for example "pt" for Portuguese
     * (Brazil).
     */
    public static String getSystemLanguage(){
        if(Resources.getSystem().getConfiguration().getLocales().size() > 0) return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        return null;
    }
    /**
     * Reads the "update_app_info" remote config value as a JSON array of UpdateAppInfo. Returns
     * null instead of an empty list whenever the config is unavailable, the value is empty,
     * parsing fails, or the array is empty. Entries keep their JSON order, and checkForUpdate
     * treats the last one as the latest.
     */
    public static ArrayList<UpdateAppInfo> getUpdateAppInfo(){
        String data = null;
        ConfigManager configManager = null;
        try {
            configManager = ConfigManager.getInstance();
        } catch (Exception exp){
            exp.toString();
            exp.printStackTrace();
        }
        if (configManager != null) {
            try {
                configManager.load();
                FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) configManager.remoteConfig;
                if (remoteConfig != null) {
                    data = remoteConfig.getString("update_app_info");
                }
            } catch (Exception ignored) {}
        }
        List<UpdateAppInfo> listUpdate = null;
        ArrayList<UpdateAppInfo> appUpdatelist = null;
        // Skipping empty data keeps Gson from being asked to parse an empty value.
        if(data != null && data.length() != 0){
            try {
                Gson serializer = new Gson();
                // Gson fills each element from the matching JSON object; a null result makes
                // Arrays.asList throw, which is caught and leaves the result null.
                UpdateAppInfo[] objectList = (UpdateAppInfo[]) serializer.fromJson(data, UpdateAppInfo[].class);
                listUpdate = Arrays.asList(objectList);
                if(listUpdate != null && listUpdate.size() > 0){
                    appUpdatelist = new ArrayList<>();
                    appUpdatelist.addAll(listUpdate);
                }
            } catch (Exception exp){
                exp.toString();
                exp.printStackTrace();
            }
        }
        return appUpdatelist;
    }

    /**
     * A null context or package name gives false without a lookup; any lookup exception, including
     * an unknown package, also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packname) {
        if(context == null || packname == null) return false;
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        }
        catch (Exception ignored) {
        }

        return appInstalled;
    }

    /**
     * Tests only the night bits of uiMode, so other uiMode bits do not affect the result.
     */
    public static boolean isDarkMode(Context context) {
        return ((context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * Resolves an explicit component and returns true only if at least one matching activity is
     * exported, meaning it can be started from this app.
     */
    public static boolean hasEdgePanelsActivity(Context context){
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.app.cocktailbarservice", "com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgePanels");

        List<ResolveInfo> pkgApps = context.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An empty result means the package or activity is not present.
        if (pkgApps.size() > 0) {
            for(ResolveInfo app: pkgApps){
                if(app.activityInfo.exported){
                    return true;
                }
            }
            return false;
        } else return false;
    }
    /**
     * If the named package reports a major version, 7 or higher is supported. Otherwise, on
     * devices with either system feature flag, a reflected platform integer decides it.
     */
    public static boolean isLegacyEdgePanelsSupported(Context context){
        int version = getCocktailBarMajorVersion(context);
        if(version > 0) {
            if (version >= 7) {
                return true;
            } else {
                return false;
            }
        } else {
            Context appContext = context.getApplicationContext();
            // An app context is used for the feature checks; a null one skips straight to false.
            if(appContext != null && (appContext.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile") || appContext.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite"))){
                try {
                    // The field is read through reflection. If it does not exist,
                    // NoSuchFieldException is logged and the method returns false.
                    Field field = Build.VERSION.class.getDeclaredField("SEM_PLATFORM_INT");
                    int SEM_PLATFORM_INT = field.getInt(null);
                    // For a value of 120500 the difference is 30500 and 30500 / 10000 is 3, so the
                    // result is true. A value below 90000 makes the difference negative and leads
                    // to false.
                    int version_number = SEM_PLATFORM_INT - 90000;
                    if(version_number >= 0){
                        int major_revision = version_number / 10000;
                        if(major_revision == 3){
                            return true;
                        }
                    }
                } catch (NoSuchFieldException exp){
                    exp.printStackTrace();
                } catch (IllegalAccessException exp2){
                    exp2.printStackTrace();
                }
            }
            return false;
        }
    }
    /**
     * Same two-step test as isLegacyEdgePanelsSupported, but it needs major version 13 or higher,
     * or a reflected major revision of 4 or more. A value of 130000 gives 40000, then 4, so the
     * result is true.
     */
    public static boolean isEdgePanelsSupported(Context context){
        int version = getCocktailBarMajorVersion(context);
        if(version > 0) {
            if (version >= 13) {
                return true;
            } else {
                return false;
            }
        } else {
            Context appContext = context.getApplicationContext();
            if(appContext != null && (appContext.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile") || appContext.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite"))){
                try {
                    Field field = Build.VERSION.class.getDeclaredField("SEM_PLATFORM_INT");
                    int SEM_PLATFORM_INT = field.getInt(null);
                    int version_number = SEM_PLATFORM_INT - 90000;
                    if(version_number >= 0){
                        int major_revision = version_number / 10000;
                        if(major_revision >= 4){
                            return true;
                        } else {
                            return false;
                        }
                    }
                } catch (NoSuchFieldException exp){
                    exp.printStackTrace();
                } catch (IllegalAccessException exp2){
                    exp2.printStackTrace();
                }
            }
            return false;
        }
    }
    /**
     * Reports whether the lock screen is currently showing, whether or not it is secured.
     */
    public static boolean isKeyguardLocked2(Context context){
        final KeyguardManager myKM = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if( myKM.isKeyguardLocked() ) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Logs the event with no parameters. The caller supplies the event name already formatted.
     */
    public static void logAnalyticsEvent(Context mContext, String event){
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.logEvent(event, null);
    }
    /**
     * Turns an app intent action into an analytics event name. Actions outside the app's prefix
     * and the four panel actions are not logged.
     */
    public static void logIntentEvent(Context context, String intentName){
        if(intentName == null || !intentName.startsWith("com.velnedor.controlcenter.")) return;
        for(int index = 0; index < panelActions.length; index++) {
            if (intentName.equals(panelActions[index])) return;
        }
        // Collapses every volume or brightness level action into one name, so fifteen levels each
        // log the same event.
        if(intentName.contains("com.velnedor.controlcenter.INTENT_ACTION_VOLUME")){
                intentName = "com.velnedor.controlcenter.INTENT_ACTION_VOLUME";
        } else if(intentName.contains("com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS")){
                intentName = "com.velnedor.controlcenter.INTENT_ACTION_BRIGHTNESS";
        }
        // Prefixes are rewritten in order: "com.velnedor.controlcenter.INTENT_ACTION_VOLUME"
        // becomes "EVENT_ACTION_VOLUME", then lower case gives "event_action_volume". Lower-casing
        // can turn 'I' into a dotless 'ı' under some default locales, so the next replace maps it
        // back to 'i'. Because replaceAll takes a regex, the dots in the first pattern match any
        // character.
        intentName = intentName.replaceAll("com.velnedor.controlcenter.", "EVENT_").replaceAll("INTENT_", "").replaceAll("\\s", "_").toLowerCase().replaceAll("\u0131", "i").replaceAll("\\.", "_");
        // Firebase Analytics limits event names to 40 characters, so longer names are cut to their
        // first 40.
        logAnalyticsEvent(context, intentName.length() > 40 ? intentName.substring(0, 40) : intentName);
    }
    /**
     * Opens the panels settings activity when an exported one exists, and otherwise the system
     * display settings. A failed start also falls back to display settings.
     */
    public static void openCalvoVoSettings(Context context){
        boolean isAbleToBeLaunched = ControlUtils.hasEdgePanelsActivity(context);
        if(isAbleToBeLaunched){
            try {
                Intent intent = new Intent();
                intent.setClassName("com.samsung.android.app.cocktailbarservice", "com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgePanels");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception exp) {
                isAbleToBeLaunched = false;
            }
        }
        // The fallback start is not in a try, so a failure here reaches the caller.
        if(!isAbleToBeLaunched) {
            Intent displaySettingsIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            displaySettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(displaySettingsIntent);
        }
    }
    /**
     * Launches the package's launcher activity in a centred window whose sides are a fraction of
     * the screen, taken from a stored setting in tenths with a default of "8" (0.8). If building
     * or starting the launch throws, it falls back to a full-screen launch.
     */
    public static void openFloatingWindow(Context context, String packName){
        // A stored value that is not an integer makes parseInt throw here, before the try, so the
        // exception reaches the caller.
        int sizeInt = Integer.parseInt(PanelPreferences.getPreferences(context).getString(context.getString(R.string.key_reference_string_window_size), "8"));
        float size = (float) sizeInt / 10f;
        Log.d("ControlCenter_Popup", "openFloating: " + packName + " size: " + size + " size sizeInt: " + sizeInt);
                String className = getLauncherClassName(context, packName);
                try {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    // With a 1080 x 2400 screen and size 0.8: left = (1080 - 864) / 2 = 108, top =
                    // (2400 - 1920) / 2 = 240, right = 108 + 864 = 972, bottom = 240 + 1920 =
                    // 2160.
                    int left = (int) ((screenWidth - (screenWidth * size)) / 2);
                    int top = (int) ((screenHeight - (screenHeight * size)) / 2);
                    int right = (int) (left + (screenWidth * size));
                    int bottom = (int) (top + (screenHeight * size));
                    // set rect and options
                    Rect bounds = new Rect(left, top, right, bottom);
                    ActivityOptions options = ActivityOptions.makeBasic();
                    options.setLaunchBounds(bounds);
                    try {
                        // The method is looked up and called through reflection. When that fails,
                        // the error is only logged and the launch continues with just the bounds.
                        Method method = options.getClass().getDeclaredMethod("setLaunchStackId", int.class);
                        Log.d("ControlCenter_Popup", "setLaunchStackId 2");
                        method.setAccessible(true);
                        method.invoke(options, 2);
                    } catch (Exception exp) {
                        Log.d("ControlCenter_Popup", "openAndroidFloatingWindow setLaunchStackId exp 1: " + exp.toString());
                        exp.printStackTrace();
                    }

                    //intent to open application
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName(packName, className));
                    context.startActivity(intent, options.toBundle());
                } catch (Exception exp) {
                    Log.d("ControlCenter_Popup", "openAndroidFloatingWindow exp 2: " + exp.toString());
                    exp.printStackTrace();
                    launchFullscreenActivity(context, packName, className);
                }
    }
    /**
     * Rejects a null context or package and lets launchFullscreenActivity find the launcher class.
     */
    public static boolean openFullscreenWindow2(Context context, String pckName){
        Log.e("ControlCenter_Popup", "openFullscreenWindow: " + pckName);
        if(context == null || pckName == null) return false;
        return launchFullscreenActivity(context, pckName, null);
    }
    /**
     * Tries up to three launches and returns true on the first that does not throw. First it uses
     * the given class, or the launcher class when none is given. Next, when a class was given, it
     * tries the launcher class. Last, it uses the package manager's launch intent.
     */
    public static boolean launchFullscreenActivity(final Context context, final String uri, String classname) {
            if(context == null || uri ==null) return false;

            String launchClassName = classname;
            if (launchClassName == null)
                launchClassName = getLauncherClassName(context, uri);

            // A null class name, such as when the package has no launcher activity, makes the
            // ComponentName constructor throw, so control moves to the next attempt.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(uri, launchClassName));
                context.startActivity(intent);
                return true;
            } catch (Exception exp) {
                Log.e("ControlCenter_Popup", "openFullscreenWindow() exp 1 " + exp.toString());
                exp.printStackTrace();
            }

            // a given class name failed, retry with the launcher activity
            if (classname != null) {
                try {
                    String launcherClassName = getLauncherClassName(context, uri);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(new ComponentName(uri, launcherClassName));
                    context.startActivity(intent);
                    return true;
                } catch (Exception exp) {
                    Log.e("ControlCenter_Popup", "openFullscreenWindow() exp 2: " + exp.toString());
                    exp.printStackTrace();
                }
            }
            // getLaunchIntentForPackage returns null for a package with no launch intent; the
            // addFlags call then throws, which is caught, and the method returns false.
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception exp) {
                Log.e("ControlCenter_Popup", "openFullscreenWindow() exp 3: " + exp.toString());
                exp.printStackTrace();
            }
            return false;
        }
}
