/*
 * Implements one panel tile whose behaviour is chosen by the integer mode given at construction.
 * Modes 0 to 6 each have their own case, and every other value falls to the Wi-Fi handling in the
 * default branches. createDefaultState and createToggledState each map the mode to an action, such
 * as launching a system screen, flipping a setting or firing an accessibility global action, and
 * report back through an ItemResult whose label, subtitle, message, visibleFlag, changed and
 * handled fields carry feedback. bindViews repaints the tile's RemoteViews from live system state:
 * the mobile data setting, the Wi-Fi state, a running recorder service or master sync. Modes 2 and
 * 6 act only through the static ScreenshotAccessibilityService instance, so they need that service
 * enabled and connected.
 */
package tiles;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.activities.SettingDialogActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.recorder.RecorderActivity;
import com.hbisoft.hbrecorder.ScreenRecordService;

import java.util.Iterator;
import java.util.List;

import com.velnedor.controlcenter.settings.PermissionManager;
import app.ControlUtils;
import app.helpers.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import panel.ItemResult;
import panel.PanelItem;
import prefs.AppPrefs;
import app.tasks.DelayedAction;

public final class QuickTile extends PanelItem {
    /**
     * Every switch in this class branches on mode. Values 0 to 6 have dedicated cases, and any
     * other value, including 7, which applyCustomBackground singles out, is treated as Wi-Fi.
     */
    public final int mode;

    public QuickTile(int mode) {
        this.mode = mode;
    }

    private final void updateIcon(Context context, RemoteViews views) {
    }

    /**
     * Scans the running services for one whose class name equals ScreenRecordService;
     * Integer.MAX_VALUE asks for the whole list. Returns false when the ActivityManager is
     * unavailable or nothing matches. Mode 3 painting in bindViews depends on this.
     */
    public static boolean isScreenRecording(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager != null) {
            Iterator it = activityManager.getRunningServices(Integer.MAX_VALUE).iterator();
            while (it.hasNext()) {
                if (ScreenRecordService.class.getName().equals(((ActivityManager.RunningServiceInfo) it.next()).service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only for WifiManager states 2 (enabling) and 3 (enabled); states 0 (disabling),
     * 1 (disabled) and 4 (unknown) all give false. Because enabling counts as on, a radio that is
     * still powering up is already treated as on by callers.
     */
    public static boolean isWifiOn(Context context) {
        int wifiState = ((WifiManager) context.getSystemService("wifi")).getWifiState();
        Log.d("a", "isWifiEnabled state = " + wifiState);
        if (wifiState == 0 || wifiState == 1 || !(wifiState == 2 || wifiState == 3)) {
            return false;
        }
        return true;
    }

    /**
     * On API 29+ tries a settings panel first: the internet connectivity panel from 33, the Wi-Fi
     * panel on 29 to 32. Returning after a successful start keeps the full Wi-Fi screen from
     * opening as well; a throwing start or an older release falls through to WIFI_SETTINGS.
     * Failures of both are swallowed, so the caller gets no signal. 268468224 is
     * FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, and NEW_TASK is required when the context
     * is not an Activity.
     */
    public static void openWifiSettings(Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                context.startActivity(new Intent(Build.VERSION.SDK_INT >= 33 ? "android.settings.panel.action.INTERNET_CONNECTIVITY" : "android.settings.panel.action.WIFI").addFlags(268468224));
                return;
            } catch (Exception unused) {
            }
        }
        try {
            context.startActivity(new Intent("android.settings.WIFI_SETTINGS").addFlags(268468224));
        } catch (Exception unused2) {
        }
    }
    private final void updateBackground(Context Context, RemoteViews RemoteViews) {
    }

    private final void updateTint(Context Context, RemoteViews RemoteViews) {
    }

    private final void updateLabel(Context Context, RemoteViews RemoteViews) {
    }

    /**
     * Alternate action per mode. It mostly opens a related system screen and returns a plain
     * result; only mode 1 and the Wi-Fi default can return something richer.
     */
    @Override
    public final ItemResult createToggledState(Context context) {
        ItemResult result;
        switch (this.mode) {
            // Modes 0 and 6 take no action here and only report a result.
            case 0:
            case 6:
                return new ItemResult(this, true);
            // Mode 1 reuses the mobile data logic of createDefaultState, so both entry points
            // behave the same for it.
            case 1:
                return createDefaultState(context);
            // Modes 3 and 4 share the gallery shortcut.
            case 3:
            case 4:
                ControlUtils.openGallery(context);
                return new ItemResult(this, true);
            // Tries the notification settings screen first, then the app list screen if that
            // component cannot be started. 268435456 is FLAG_ACTIVITY_NEW_TASK. The result is the
            // same whether either start succeeds.
            case 2:
                try {
                    Intent intent = new Intent();
                    intent.setFlags(268435456);
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$ConfigureNotificationSettingsActivity"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Intent intent2 = new Intent();
                        intent2.setFlags(268435456);
                        intent2.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAppListActivity"));
                        context.startActivity(intent2);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return new ItemResult(this, true);
            // Same two-step fallback for account screens: the newer dashboard class first, then
            // the older one, with the second failure ignored.
            case 5:
                try {
                    Intent intent3 = new Intent();
                    intent3.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$UserAndAccountDashboardActivity"));
                    context.startActivity(intent3.addFlags(268435456));
                } catch (Exception unused) {
                    try {
                        Intent intent4 = new Intent();
                        intent4.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccountDashboardActivity"));
                        context.startActivity(intent4.addFlags(268435456));
                    } catch (Exception unused2) {
                    }
                }
                return new ItemResult(this, true);
            // Wi-Fi: the locked state from PanelItem is kept only while Wi-Fi reads as on. For
            // example, state 1 gives isWifiOn false, so a plain result is returned and Wi-Fi
            // settings open.
            default:
                result = getLockedState(context);
                if (result == null || !isWifiOn(context)) {
                    result = new ItemResult(this, true);
                    openWifiSettings(context);
                }
        }
        // result is assigned only in the default branch; every other case returns directly.
        return result;
    }

    /**
     * Primary action per mode. Several branches return early from inside try blocks, so the
     * ordering of starts and returns decides which fallback screen can appear.
     */
    @Override
    public final ItemResult createDefaultState(Context context) {
        switch (this.mode) {
            case 0:
                ItemResult itemResult = new ItemResult(this, true);
                // Flag 64 is GET_RESOLVED_FILTER. With no VOICE_ASSIST handler nothing is
                // launched, and the label is set to the google string with visibleFlag raised
                // instead. With handlers, the start is attempted and any failure is ignored.
                List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(new Intent("android.intent.action.VOICE_ASSIST"), 64);
                if (queryIntentActivities.isEmpty()) {
                    Log.i(QuickTile.class.getSimpleName(), "No Activities");
                    itemResult.label = context.getString(R.string.google);
                    itemResult.visibleFlag = true;
                } else {
                    Log.i(QuickTile.class.getSimpleName(), "There are activities: " + queryIntentActivities.toString());
                    try {
                        context.startActivity(new Intent("android.intent.action.VOICE_ASSIST").addFlags(268468224));
                    } catch (Exception unused) {
                    }
                }
                return itemResult;
            case 1:
                // The locked state is returned only when the global mobile_data setting equals 1.
                // A missing setting throws SettingNotFoundException, which is logged and then
                // treated like off.
                ItemResult lockedState3 = getLockedState(context);
                if (lockedState3 != null) {
                    try {
                        if (Settings.Global.getInt(context.getContentResolver(), "mobile_data") == 1) {
                            return lockedState3;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                ItemResult itemResult2 = new ItemResult(this, true);
                // Returning inside the try stops the data usage screen from also launching after
                // the panel. On API 28 and below, or if the panel start throws, the
                // DataUsageSummaryActivity component is tried.
                if (Build.VERSION.SDK_INT >= 29) {
                    try {
                        context.startActivity(new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY").addFlags(268468224));
                        return itemResult2;
                    } catch (Exception unused2) {
                    }
                }
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                    // 276824064 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
                    // Success and failure return the same result.
                    context.startActivity(intent.addFlags(276824064));
                    return itemResult2;
                } catch (Exception unused3) {
                    return itemResult2;
                }
            case 2:
                ItemResult itemResult3 = new ItemResult(this, true);
                // Needs both the accessibility setting on and a live static instance, then opens
                // the notification shade through GLOBAL_ACTION_NOTIFICATIONS. Otherwise the result
                // carries the permission string as subtitle, with visibleFlag and changed raised.
                if (PermissionManager.isAccessibilitySettingsOn(context) && com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService.instance != null) {
                    ScreenshotAccessibilityService screenshotAccessibilityService = ScreenshotAccessibilityService.instance;
                    AccessibilityService accessibilityService = ScreenshotAccessibilityService.instance;
                    if (accessibilityService != null) {
                        accessibilityService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                    }
                    return itemResult3;
                }
                itemResult3.subtitle = context.getString(R.string.permission_accessibility_service);
                itemResult3.visibleFlag = true;
                itemResult3.changed = true;
                return itemResult3;
            case 3:
                Intent intent2 = new Intent(context, RecorderActivity.class);
                try {
                    // 268435456 (NEW_TASK) plus 32768 (CLEAR_TASK) start the activity in a fresh
                    // task. Start failures are ignored.
                    intent2.addFlags(268435456);
                    intent2.addFlags(32768);
                    context.startActivity(intent2);
                } catch (Exception unused4) {
                }
                return new ItemResult(this, true);
            case 4:
                // Same flags as mode 3, with an explicit action on the intent. Errors are only
                // printed, and the result does not depend on them.
                try {
                    Intent intent3 = new Intent(context, SettingDialogActivity.class);
                    intent3.setAction("com.velnedor.controlcenterSettingDialogActivity.START_SERVICE");
                    intent3.addFlags(268435456);
                    intent3.addFlags(32768);
                    context.startActivity(intent3);
                } catch (Exception e2) {
                    e2.toString();
                    e2.printStackTrace();
                }
                return new ItemResult(this, true);
            case 5:
                ItemResult itemResult4 = new ItemResult(this, true);
                Context applicationContext = context.getApplicationContext();
                // Flips master sync to the opposite of its current value, then after 300 ms on the
                // main looper runs DelayedAction with the application context and 1. The
                // application context outlives the passed-in one during that delay.
                ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(applicationContext, 1), 300L);
                // Clears message and raises visibleFlag so the caller gets visible feedback for
                // the flip.
                itemResult4.message = null;
                itemResult4.visibleFlag = true;
                return itemResult4;
            case 6:
                ItemResult itemResult5 = new ItemResult(this, true);
                // Checks the same accessibility setting as mode 2. If the setting is on but the
                // instance is null, a plain result is returned with no action and no permission
                // prompt.
                if (PermissionManager.isAccessibilitySettingsOn(context)) {
                    AccessibilityService accessibilityService2 = ScreenshotAccessibilityService.instance;
                    if (accessibilityService2 != null) {
                        // Two back actions separated by a configurable delay
                        accessibilityService2.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                        ConfigManager config = ConfigManager.getInstance();
                        int i2 = Build.VERSION.SDK_INT;
                        // On SDK 35+ the key with the _vos suffix and a 400 ms default are used;
                        // older releases use the other key and 200 ms.
                        String str = i2 >= 35 ? "setting_back_delay_time_vos" : "setting_back_delay_time";
                        long j = i2 >= 35 ? 400L : 200L;
                        try {
                            config.load();
                            FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) config.remoteConfig;
                            // The remote value replaces the default only when remoteConfig is
                            // non-null. Any exception from load or the read keeps the default.
                            if (remoteConfig != null) {
                                j = remoteConfig.getLong(str);
                            }
                        } catch (Exception unused5) {
                        }
                        try {
                            // A non-positive delay restores the platform default; for example, on
                            // SDK 34 a value of 0 becomes 200 ms. Thread.sleep holds the calling
                            // thread for the whole delay before the second back action.
                            if (j <= 0) {
                                j = i2 < 35 ? 200L : 400L;
                            }
                            Thread.sleep(j);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                        accessibilityService2.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    }
                    return itemResult5;
                }
                itemResult5.subtitle = context.getString(R.string.permission_accessibility_service);
                itemResult5.visibleFlag = true;
                itemResult5.changed = true;
                return itemResult5;
            default:
                // Wi-Fi: the locked state stands only while Wi-Fi reads as on. Otherwise the radio
                // is toggled, and handled is raised on that path only.
                ItemResult itemResult6 = getLockedState(context);
                if (itemResult6 == null || !isWifiOn(context)) {
                    itemResult6 = new ItemResult(this, true);
                    // Captured before the toggle, and it counts state 2 (enabling) as on.
                    boolean isWifiOn = isWifiOn(context);
                    Context applicationContext2 = context.getApplicationContext();
                    boolean z = false;
                    boolean z2 = false;
                    try {
                        WifiManager wifiManager = (WifiManager) applicationContext2.getSystemService("wifi");
                        // z is true only for state 3 (fully enabled). setWifiEnabled is asked for
                        // the opposite, and its boolean return becomes z2. An exception leaves
                        // both false.
                        z = wifiManager.getWifiState() == 3;
                        Log.d("a", "switchWifiEnabled state before = " + wifiManager.isWifiEnabled());
                        z2 = wifiManager.setWifiEnabled(!z);
                        Log.d("a", "switchWifiEnabled state after = " + wifiManager.isWifiEnabled());
                    } catch (Exception e) {
                        Log.d("a", "switchWifiEnabled exp: " + e.toString());
                        e.printStackTrace();
                    }
                    // Fall back to the system settings when the toggle did not change the state
                    if ((z2 ? !z : z) == isWifiOn) {
                        openWifiSettings(context);
                    } else {
                        itemResult6.visibleFlag = true;
                        itemResult6.message = null;
                    }
                    itemResult6.handled = true;
                }
                return itemResult6;
        }
    }

    /**
     * Only mode 7 uses the Wi-Fi-specific views; every other mode, including 1, 3, 5 and Wi-Fi
     * modes above 7, delegates to PanelItem. When z is true, the custom image is shown (0 is
     * VISIBLE), tinted with the stored accent color, and img_wifi's background color is set to 0
     * (transparent). When z is false, the image is hidden (8 is GONE) and img_wifi gets resource
     * i.
     */
    @Override
    public void applyCustomBackground(Context context, RemoteViews RemoteViews, boolean z, int i) {
        if (this.mode != 7) {
            super.applyCustomBackground(context, RemoteViews, z, i);
            return;
        }
        RemoteViews.setViewVisibility(R.id.img_bg_custom_wifi, z ? 0 : 8);
        if (z) {
            RemoteViews.setInt(R.id.img_bg_custom_wifi, "setColorFilter", AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR"));
            RemoteViews.setInt(R.id.img_wifi, "setBackgroundColor", 0);
            return;
        }
        RemoteViews.setInt(R.id.img_wifi, "setBackgroundResource", i);
    }

    /**
     * Repaints the tile from live state each time it is called. Modes 0, 2, 4 and 6 have no state
     * to show and leave the views untouched.
     */
    @Override
    public final void bindViews(Context context, RemoteViews RemoteViews) {
        switch (this.mode) {
            case 0:
            case 2:
            case 4:
            case 6:
                return;
            case 1:
                boolean z = false;
                int i = 0;
                // i becomes 1 only when mobile_data equals 1. A missing setting is logged and
                // leaves it off.
                try {
                    if (Settings.Global.getInt(context.getContentResolver(), "mobile_data") == 1) {
                        i = 1;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // Style 1: when off, the circle background and a white (-1) icon tint. When on,
                // getBackgroundRes with the stored accent color if custom accent is enabled,
                // otherwise green. Padding of 5 on all sides is applied only here.
                if (this.style == 1) {
                    int circleBackgroundRes = getCircleBackgroundRes(context);
                    int parseColor = -1;
                    if (i != 0) {
                        circleBackgroundRes = getBackgroundRes(context);
                        parseColor = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : Color.parseColor("#4dd567");
                    }
                    RemoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", circleBackgroundRes);
                    RemoteViews.setInt(R.id.img_icon, "setColorFilter", parseColor);
                    RemoteViews.setViewPadding(getBackgroundViewId(), 5, 5, 5, 5);
                    return;
                }
                // Other styles: a blue circle when on, custom accent only when it is enabled and
                // data is on, and the icon always white.
                int circleBackgroundRes2 = i != 0 ? R.drawable.bg_circle_blue : getCircleBackgroundRes(context);
                if (AppPrefs.isCustomAccentEnabled(context) && i != 0) {
                    z = true;
                }
                applyCustomBackground(context, RemoteViews, z, circleBackgroundRes2);
                RemoteViews.setInt(R.id.img_icon, "setColorFilter", -1);
                return;
            // The default label appears before cases 3 and 5 in the source, but the switch still
            // routes modes 3 and 5 to their own cases; default catches only values without a case,
            // that is, the Wi-Fi modes.
            default:
                // Style 1 uses translucent blue or gray; other styles use solid blue when on and
                // translucent gray when off. Custom accent is requested only when it is enabled
                // and Wi-Fi is on, and applyCustomBackground honours it only for mode 7.
                if (this.style == 1) {
                    boolean isWifiOn = isWifiOn(context);
                    int i2 = R.drawable.bg_circle_blue_trans;
                    if (!isWifiOn) {
                        i2 = R.drawable.bg_circle_gray_trans;
                    }
                    boolean z2 = false;
                    if (AppPrefs.isCustomAccentEnabled(context) && isWifiOn) {
                        z2 = true;
                    }
                    applyCustomBackground(context, RemoteViews, z2, i2);
                    return;
                }
                boolean wifiOn = isWifiOn(context);
                int circleBackgroundRes3 = wifiOn ? R.drawable.bg_circle_blue : R.drawable.bg_circle_gray_trans;
                applyCustomBackground(context, RemoteViews, AppPrefs.isCustomAccentEnabled(context) && wifiOn, circleBackgroundRes3);
                return;
            case 3:
                // While the recorder service runs, style 1 uses getBackgroundRes and a red or
                // accent tint. Otherwise the circle background and white tint stay.
                boolean isScreenRecording = isScreenRecording(context);
                int circleBackgroundRes4 = getCircleBackgroundRes(context);
                int parseColor2 = -1;
                if (this.style == 1) {
                    if (isScreenRecording) {
                        circleBackgroundRes4 = getBackgroundRes(context);
                        parseColor2 = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : Color.parseColor("#D94E53");
                    }
                    RemoteViews.setInt(R.id.img_icon, "setColorFilter", parseColor2);
                    RemoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", circleBackgroundRes4);
                    return;
                }
                // Other styles: a blue circle while recording, custom accent only if it is
                // enabled, and the icon always white.
                int circleBackgroundRes5 = isScreenRecording ? R.drawable.bg_circle_blue : getCircleBackgroundRes(context);
                applyCustomBackground(context, RemoteViews, isScreenRecording && AppPrefs.isCustomAccentEnabled(context), circleBackgroundRes5);
                RemoteViews.setInt(R.id.img_icon, "setColorFilter", -1);
                return;
            case 5:
                int parseColor3 = -1;
                // Master sync is read again for each decision rather than cached. Style 1 sets
                // padding to 0, unlike the 5 used for mode 1.
                if (this.style == 1) {
                    int circleBackgroundRes6 = getCircleBackgroundRes(context);
                    if (ContentResolver.getMasterSyncAutomatically()) {
                        circleBackgroundRes6 = getBackgroundRes(context);
                        parseColor3 = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : Color.parseColor("#4dd567");
                    }
                    RemoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", circleBackgroundRes6);
                    RemoteViews.setInt(R.id.img_icon, "setColorFilter", parseColor3);
                    RemoteViews.setViewPadding(getBackgroundViewId(), 0, 0, 0, 0);
                    return;
                }
                // Other styles: a blue circle when sync is on, custom accent only when it is
                // enabled and sync is on, and the icon always white.
                int circleBackgroundRes7 = ContentResolver.getMasterSyncAutomatically() ? R.drawable.bg_circle_blue : getCircleBackgroundRes(context);
                applyCustomBackground(context, RemoteViews, AppPrefs.isCustomAccentEnabled(context) && ContentResolver.getMasterSyncAutomatically(), circleBackgroundRes7);
                RemoteViews.setInt(R.id.img_icon, "setColorFilter", -1);
                return;
        }
    }
}
