/*
 * Builds and drives one control-panel tile whose behaviour is chosen by an integer mode: web
 * search, power dialog or screen lock, NFC, recents, back or gallery, ringer mode, do-not-disturb,
 * Bluetooth, and location for any other value. bindViews reads the live system state (NFC adapter,
 * ringer mode, interruption filter, Bluetooth adapter, location_mode) and paints the icon tint and
 * background into RemoteViews. It uses a separate look when the inherited style is 1, and an
 * accent colour from AppPrefs when the custom accent is on. createDefaultState and
 * createToggledState perform the tile's actions by starting settings screens, calling system
 * managers or asking the screenshot accessibility service for global actions. They return an
 * ItemResult whose subtitle, message and flags report a missing permission or the outcome, and
 * static helpers expose the location, DND and Bluetooth logic for reuse.
 */
package app.tiles;

import android.accessibilityservice.AccessibilityService;
import app.quicksetting.automation.QuickSettingAutomator;
import app.quicksetting.automation.QuickSettingCompat;
import app.quicksetting.automation.QuickSettingTarget;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.activity.BluetoothDialogActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

import java.util.List;

import app.ControlUtils;
import app.helpers.ConfigManager;
import app.measurement.DispatchRunnable;
import com.velnedor.controlcenter.settings.PermissionManager;
import prefs.AppPrefs;
import panel.ItemResult;
import panel.PanelItem;

/**
 * A tile keeps one mode for its whole life, and every overridden method switches on it; modes 0,
 * 1, 3 and 4 leave the views untouched in bindViews.
 */
public final class SettingTile extends PanelItem {
    /**
     * Values 0 to 7 have their own branches; any other value takes the location branches under
     * default.
     */
    public final int mode;

    public SettingTile(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Mode 2 reports itself available even on a device without an NFC adapter, since bindViews
        // and createDefaultState both treat a null adapter as disabled; every other mode uses the
        // base rule.
        switch (mode) {
            case 2:
                return true;
            default:
                return super.isAvailable(context);
        }
    }

    @Override
    public final void bindViews(Context context, RemoteViews remoteViews) {
        // Both booleans end up as the active argument of applyCustomBackground;
        // activeBackgroundRes starts blue and is only swapped to gray by the Bluetooth branch when
        // the adapter is off. An iconColor of -1 is the ARGB int 0xFFFFFFFF, so the default tint
        // is opaque white.
        boolean useAccentBackground = false;
        int activeBackgroundRes = R.drawable.bg_circle_blue;
        boolean useAccent = false;
        int iconColor = -1;
        switch (mode) {
            case 0:
            case 1:
                break;
            case 2:
                // The adapter is null when the device has no NFC, and that case is drawn exactly
                // like NFC switched off.
                NfcAdapter defaultAdapter = ((NfcManager) context.getSystemService("nfc")).getDefaultAdapter();
                boolean isEnabled = defaultAdapter != null && defaultAdapter.isEnabled();
                int nfcBackgroundRes = getCircleBackgroundRes(context);
                // In style 1 the enabled state tints the icon (custom accent or a fixed blue) and
                // moves to the base class's filled background; the disabled state keeps the white
                // tint and circle background.
                if (this.style == 1) {
                    if (isEnabled) {
                        iconColor = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : Color.parseColor("#1581ee");
                        nfcBackgroundRes = getBackgroundRes(context);
                    }
                    remoteViews.setViewPadding(getBackgroundViewId(), 0, 0, 0, 0);
                    remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", nfcBackgroundRes);
                } else {
                    // In the other style only the background changes; the accent flag is set only
                    // when NFC is on and the custom accent is enabled, and applyCustomBackground
                    // falls to the base implementation for this mode.
                    int backgroundRes = isEnabled ? R.drawable.bg_circle_blue : nfcBackgroundRes;
                    if (AppPrefs.isCustomAccentEnabled(context) && isEnabled) {
                        useAccent = true;
                    }
                    applyCustomBackground(context, remoteViews, useAccent, backgroundRes);
                }
                // In the other style iconColor is still -1 here, so this resets the tint to white
                // after any earlier style-1 draw on the same views.
                remoteViews.setInt(R.id.img_icon, "setColorFilter", iconColor);
                break;
            case 3:
                break;
            case 4:
                break;

            case 5:
                // Starts at -1 so a failing getRingerMode still yields a value; -1 matches neither
                // 0 nor 1, so it is drawn as the normal sound icon with an inactive background in
                // style 1.
                int ringerMode = -1;
                try {
                    ringerMode = ((AudioManager) context.getSystemService("audio")).getRingerMode();
                    Log.d("a", "getSoundMode mode: " + ringerMode);
                } catch (Exception e) {
                    Log.d("a", "getSoundMode exp: " + e.toString());
                    e.printStackTrace();
                }
                Log.d("a", "BuildPanel soundmode = " + ringerMode);
                // Ringer value 1 picks the vibrate icon, 0 the mute icon, and every other value,
                // including the -1 failure case, the sound icon.
                int soundModeIconId = (ringerMode == 1) ? R.drawable.ic_sound_mode_vib : (ringerMode == 0) ? R.drawable.ic_sound_mode_mute : R.drawable.ic_sound_mode_sound;
                if (this.style == 1) {
                    if (ringerMode == 1) {
                        soundModeIconId = R.drawable.ic_sound_mode_vibration_ios;
                    } else if (ringerMode == 0) {
                        soundModeIconId = R.drawable.ic_sound_mode_mute_ios;
                    } else {
                        soundModeIconId = R.drawable.ic_sound_mode_sound_ios;
                    }
                    int circleBackgroundRes = getCircleBackgroundRes(context);
                    // Style 1 highlights the tile for mute (0) and vibrate (1), while the other
                    // style below highlights normal (2) and vibrate (1); silent is lit only in
                    // style 1.
                    if (ringerMode == 0 || ringerMode == 1) {
                        circleBackgroundRes = getBackgroundRes(context);
                        if (AppPrefs.isCustomAccentEnabled(context)) {
                            iconColor = AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR");
                        } else {
                            iconColor = context.getColor(R.color.ios_red);
                        }
                    }
                    remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", circleBackgroundRes);
                    remoteViews.setInt(R.id.img_icon, "setColorFilter", iconColor);
                    remoteViews.setImageViewResource(R.id.img_icon, soundModeIconId);
                    remoteViews.setViewPadding(getBackgroundViewId(), 2, 2, 2, 2);
                    // Leaving here skips the shared white tint, icon and zero padding below, which
                    // only the other style reaches.
                    break;
                } else {
                    int soundBackgroundRes = getCircleBackgroundRes(context);
                    // Example: ringer 0 (silent) or the -1 failure keeps the circle background; 2
                    // or 1 switches to the blue background, and to the accent when it is enabled.
                    if (ringerMode == 2 || ringerMode == 1) {
                        soundBackgroundRes = activeBackgroundRes;
                    }
                    if (AppPrefs.isCustomAccentEnabled(context) && (ringerMode == 2 || ringerMode == 1)) {
                        useAccent = true;
                    }
                    applyCustomBackground(context, remoteViews, useAccent, soundBackgroundRes);
                }
                remoteViews.setInt(R.id.img_icon, "setColorFilter", -1);
                remoteViews.setImageViewResource(R.id.img_icon, soundModeIconId);
                remoteViews.setViewPadding(getBackgroundViewId(), 0, 0, 0, 0);
                break;

            case 6:
                // Without notification policy access isDndActive returns false, so the tile is
                // drawn as off rather than failing.
                boolean isDndActive = isDndActive(context);
                // Style 1 always shows ic_silent_on and signals the state only through tint and
                // background, then returns with its own padding of 10.
                if (this.style == 1) {
                    int circleBackgroundRes = getCircleBackgroundRes(context);
                    if (isDndActive) {
                        iconColor = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : Color.parseColor("#9c27b0");
                        circleBackgroundRes = getBackgroundRes(context);
                    }
                    remoteViews.setImageViewResource(R.id.img_icon, R.drawable.ic_silent_on);
                    remoteViews.setInt(R.id.img_icon, "setColorFilter", iconColor);
                    remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", circleBackgroundRes);
                    remoteViews.setViewPadding(getBackgroundViewId(), 10, 10, 10, 10);
                    return;
                }
                // The other style leaves the icon and padding as they are and only switches
                // between circle and blue backgrounds.
                int circleBackgroundRes2 = getCircleBackgroundRes(context);
                if (isDndActive) {
                    circleBackgroundRes2 = R.drawable.bg_circle_blue;
                }
                if (AppPrefs.isCustomAccentEnabled(context) && isDndActive) {
                    useAccent = true;
                }
                remoteViews.setInt(R.id.img_icon, "setColorFilter", -1);
                applyCustomBackground(context, remoteViews, useAccent, circleBackgroundRes2);
                return;

            case 7:
                if (this.style == 1) {
                    // Before API 31 the static default adapter is used; from 31 on it comes from
                    // BluetoothManager. A device without Bluetooth has no adapter, which is
                    // treated as disabled.
                    BluetoothAdapter btAdapter = Build.VERSION.SDK_INT < 31 ? BluetoothAdapter.getDefaultAdapter() : ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
                    boolean isEnabled2 = btAdapter != null && btAdapter.isEnabled();
                    // Style 1 uses translucent blue or gray backgrounds; mode 7 overrides
                    // applyCustomBackground, so these land on img_bluetooth instead of the base
                    // background view.
                    int bluetoothBackgroundRes = isEnabled2 ? R.drawable.bg_circle_blue_trans : R.drawable.bg_circle_gray_trans;
                    if (AppPrefs.isCustomAccentEnabled(context) && isEnabled2) {
                        useAccentBackground = true;
                    }
                    applyCustomBackground(context, remoteViews, useAccentBackground, bluetoothBackgroundRes);
                    return;
                }
                // Same version-dependent adapter lookup as the style-1 branch above.
                BluetoothAdapter btAdapter2 = Build.VERSION.SDK_INT < 31 ? BluetoothAdapter.getDefaultAdapter() : ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
                boolean isEnabled3 = btAdapter2 != null && btAdapter2.isEnabled();
                if (!isEnabled3) {
                    activeBackgroundRes = R.drawable.bg_circle_gray_trans;
                }
                // The background is written to img_bluetooth here and then either replaced by the
                // accent overlay or written again with the same resource in applyCustomBackground.
                remoteViews.setInt(R.id.img_bluetooth, "setBackgroundResource", activeBackgroundRes);
                if (AppPrefs.isCustomAccentEnabled(context) && isEnabled3) {
                    useAccentBackground = true;
                }
                applyCustomBackground(context, remoteViews, useAccentBackground, activeBackgroundRes);
                return;

            default:
                boolean isLocationEnabled = isLocationEnabled(context);
                // Style 1 for location sets only background and tint and leaves padding as it is,
                // unlike the NFC and sound branches.
                if (this.style == 1) {
                    int circleBackgroundRes = getCircleBackgroundRes(context);
                    if (isLocationEnabled) {
                        iconColor = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : Color.parseColor("#1581ee");
                        circleBackgroundRes = getBackgroundRes(context);
                    }
                    remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", circleBackgroundRes);
                    remoteViews.setInt(R.id.img_icon, "setColorFilter", iconColor);
                    return;
                }
                int circleBackgroundRes3 = getCircleBackgroundRes(context);
                if (isLocationEnabled) {
                    circleBackgroundRes3 = R.drawable.bg_circle_blue;
                }
                // The tint is reset to white because this style shows the state only through the
                // background.
                remoteViews.setInt(R.id.img_icon, "setColorFilter", -1);
                if (AppPrefs.isCustomAccentEnabled(context) && isLocationEnabled) {
                    useAccentBackground = true;
                }
                applyCustomBackground(context, remoteViews, useAccentBackground, circleBackgroundRes3);
                return;
        }
    }

    private final void bindFullView(Context context, RemoteViews remoteViews) {
    }

    private final void bindCompactView(Context context, RemoteViews remoteViews) {
    }

    private final void bindIconView(Context context, RemoteViews remoteViews) {
    }

    private final void bindLabelView(Context context, RemoteViews remoteViews) {
    }

    /**
     * Any non-zero location_mode counts as on; only a stored 0, or a setting that cannot be read,
     * returns false.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), "location_mode") == 0) {
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * btAdapter must not be null; createDefaultState calls this inside a try block that logs the
     * resulting exception.
     */
    public static void setBluetoothEnabled(Context context, BluetoothAdapter btAdapter, boolean isEnable) {
        boolean isSuccess;
        if (isEnable) {
            // enable and disable report whether the request was accepted, not whether the radio
            // has already changed state.
            isSuccess = btAdapter.enable();
        } else {
            isSuccess = btAdapter.disable();
        }
        Log.d("a", "enableBluetooth() isEnable: " + isEnable + ", isSuccess: " + isSuccess);
        // When the adapter refuses, BluetoothDialogActivity is started with the requested
        // direction under KEY_IS_ENABLE_BLUETOOTH so it can carry out that direction itself.
        if (!isSuccess) {
            Intent intent = new Intent(context, BluetoothDialogActivity.class);
            intent.addFlags(268468224);
            int dialogId = BluetoothDialogActivity.NO_FLAGS;
            intent.putExtra("KEY_IS_ENABLE_BLUETOOTH", isEnable);
            context.startActivity(intent);
        }
    }

    public static boolean isDndActive(Context context) {
        // Without policy access the filter is not read at all and DND is reported as inactive.
        if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
            return false;
        }
        int currentInterruptionFilter = ((NotificationManager) context.getSystemService("notification")).getCurrentInterruptionFilter();
        Log.d("a", "DND Flag: " + currentInterruptionFilter);
        // Alarms-only (4), none (3) and priority (2) count as active; all (1) and unknown (0) do not
        if (currentInterruptionFilter != 4 && currentInterruptionFilter != 3) {
            if (currentInterruptionFilter == 1) {
                return false;
            }
            if (currentInterruptionFilter == 2) {
                return true;
            }
            if (currentInterruptionFilter == 0) {
                return false;
            }
        }
        // Reached for 3, 4 and any value outside 0 to 4, so an unrecognised filter is treated as
        // active.
        return true;
    }

    /**
     * Starts the activity named by the two string resources and reports only whether startActivity
     * threw; createDefaultState uses the result as a fallback signal, while createToggledState
     * ignores it.
     */
    public static boolean openWebSearch(Context context) {
        boolean launched;
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getString(R.string.default_local_search_packagename), context.getString(R.string.default_local_search_classname));
            context.startActivity(intent.addFlags(268435456));
            return true;
        } catch (Exception e) {
            launched = false;
        }
        return launched;
    }

    @Override
    public final ItemResult createToggledState(Context context) {
        switch (mode) {
            case 0:
                openWebSearch(context);
                return new ItemResult(this, true);
            case 1:
                ItemResult itemResult = new ItemResult(this, true);
                // Both the accessibility setting and the live static service instance are
                // required; if either is missing only the subtitle is set, without the visibleFlag
                // and changed flags that the default-state paths add.
                if (PermissionManager.isAccessibilitySettingsOn(context) && ScreenshotAccessibilityService.instance != null) {
                    // Global action 6 opens the power dialog through the accessibility
                    // service.
                    ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                } else {
                    itemResult.subtitle = context.getString(R.string.permission_accessibility_service);
                }
                return itemResult;
            case 2:
                return new ItemResult(this, true);
            case 3:
                return new ItemResult(this, true);
            case 4:
                // Mode 4's secondary action opens the gallery, while its primary action in
                // createDefaultState performs a back action.
                ControlUtils.openGallery(context);
                return new ItemResult(this, true);
            case 5:
                // The generic sound settings action is tried first; only if it throws are the
                // three component names tried in order.
                try {
                    context.startActivity(new Intent("android.settings.SOUND_SETTINGS").addFlags(268468224));
                } catch (Exception e) {
                    // Fall back to known vendor sound settings screens
                    String[] settingsActivities = {"com.android.settings.Settings$SoundModeSettingsActivity", "com.android.settings.Settings$SecSoundModeSettingsActivity", "com.android.settings.Settings$SoundSettingsActivity"};
                    int index = 0;
                    while (true) {
                        // The loop ends either at the first component whose start does not throw
                        // or after all three have failed, in which case nothing is shown and the
                        // result is still returned.
                        if (index >= 3) {
                            break;
                        } else {
                            try {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.android.settings", settingsActivities[index]));
                                context.startActivity(intent.addFlags(268435456));
                                break;
                            } catch (Exception e1) {
                                index++;
                            }
                        }
                    }
                }
                return new ItemResult(this, true);
            case 6:
                // DND has no generic action here, so the three settings components are tried in
                // order and the first that starts wins.
                String[] dndActivities = {"com.android.settings.Settings$ZenModeDNDSettingsActivity", "com.android.settings.Settings$SecZenModeDNDSettingsActivity", "com.android.settings.Settings$ZenModeSettingsActivity"};
                int index = 0;
                while (true) {
                    if (index >= 3) {
                        break;
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.android.settings", dndActivities[index]));
                            context.startActivity(intent.addFlags(268468224));
                            break;
                        } catch (Exception e) {
                            index++;
                        }
                    }
                }
                return new ItemResult(this, true);
            case 7:
                try {
                    Intent bluetoothSettingsIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    bluetoothSettingsIntent.addFlags(268468224);
                    context.startActivity(bluetoothSettingsIntent);
                } catch (Exception e) {
                }
                return new ItemResult(this, true);
            default:
                return new ItemResult(this, true);
        }
    }

    @Override
    public final ItemResult createDefaultState(Context context) {
        switch (mode) {
            case 0:
                ItemResult itemResult = new ItemResult(this, true);
                Intent intent = new Intent("android.intent.action.WEB_SEARCH");
                PackageManager packageManager = context.getPackageManager();
                // An empty list means nothing handles the web search action, so the fixed search
                // activity is tried; only if that also fails is the label replaced and visibleFlag
                // raised.
                List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 64);
                if (queryIntentActivities.isEmpty()) {
                    Log.i(SettingTile.class.getSimpleName(), "No Activities");
                    if (!openWebSearch(context)) {
                        itemResult.label = context.getString(R.string.google);
                        itemResult.visibleFlag = true;
                    }
                } else {
                    Log.i(SettingTile.class.getSimpleName(), "There are activities: " + queryIntentActivities);
                    try {
                        // A start failure here is swallowed and the result is returned unchanged.
                        context.startActivity(new Intent("android.intent.action.WEB_SEARCH").addFlags(268435456));
                    } catch (Exception e) {
                    }
                }
                return itemResult;
            case 1:
                ItemResult itemResult2;
                // From API 28 the service locks the screen with global action 8. Older versions
                // reuse the alternate action instead.
                if (Build.VERSION.SDK_INT >= 28) {
                    itemResult2 = new ItemResult(this, true);
                    // A missing permission or a service that is not running yields a result with
                    // subtitle, visibleFlag and changed all set, and no action is performed.
                    if (!PermissionManager.isAccessibilitySettingsOn(context) || ScreenshotAccessibilityService.instance == null) {
                        itemResult2.subtitle = context.getString(R.string.permission_accessibility_service);
                        itemResult2.visibleFlag = true;
                        itemResult2.changed = true;
                    } else {
                        if (Build.VERSION.SDK_INT < 28) {
                            return itemResult2;
                        }
                        ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                    }
                } else {
                    itemResult2 = createToggledState(context);
                }
                return itemResult2;
            case 2:
                // The locked state from the base class only blocks the tile when NFC is off or
                // absent; with NFC on the settings are opened anyway.
                ItemResult lockedState = getLockedState(context);
                if (lockedState != null) {
                    NfcAdapter defaultAdapter = ((NfcManager) context.getSystemService("nfc")).getDefaultAdapter();
                    if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
                        return lockedState;
                    }
                }
                ItemResult itemResult3 = new ItemResult(this, true);
                Intent intent2 = new Intent("android.settings.NFC_SETTINGS");
                PackageManager packageManager2 = context.getPackageManager();
                // Nothing is launched when the NFC settings action does not resolve. On API 29 and
                // above the NFC panel is tried first and returns on success; otherwise, or if it
                // throws, the full NFC settings screen is started.
                if (!packageManager2.queryIntentActivities(intent2, 64).isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        try {
                            context.startActivity(new Intent("android.settings.panel.action.NFC").addFlags(268468224));
                            return itemResult3;
                        } catch (Exception e) {
                        }
                    }
                    try {
                        context.startActivity(new Intent("android.settings.NFC_SETTINGS").addFlags(276856832));
                    } catch (Exception e) {
                    }
                }
                return itemResult3;
            case 3:
                ItemResult itemResult4 = new ItemResult(this, true);
                // The recents action needs the same two accessibility conditions as the other
                // global actions.
                if (PermissionManager.isAccessibilitySettingsOn(context) && ScreenshotAccessibilityService.instance != null) {
                    ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                } else {
                    itemResult4.subtitle = context.getString(R.string.permission_accessibility_service);
                    itemResult4.visibleFlag = true;
                    itemResult4.changed = true;
                }
                return itemResult4;
            case 4:
                ItemResult itemResult5 = new ItemResult(this, true);
                // With accessibility on but no live instance, the back action is skipped yet the
                // delayed runnable is still posted.
                if (PermissionManager.isAccessibilitySettingsOn(context)) {
                    if (ScreenshotAccessibilityService.instance != null) {
                        ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    }
                    // The runnable is queued 300 ms later on the calling thread's looper, so this
                    // path must run on a thread that has one.
                    new Handler(Looper.myLooper()).postDelayed(new DispatchRunnable(this, context, 18, false), 300);
                } else {
                    itemResult5.visibleFlag = true;
                    itemResult5.subtitle = context.getString(R.string.permission_accessibility_service);
                    itemResult5.changed = true;
                }
                return itemResult5;
            case 5:
                ItemResult itemResult6 = new ItemResult(this, true);
                // Without policy access only the permission subtitle is set, and flow drops to the
                // shared visibleFlag below.
                if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
                    itemResult6.subtitle = context.getString(R.string.permission_do_not_disturb);
                } else if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
                    PermissionManager.requestNotificationPolicyAccess(context, 23);
                } else {
                    try {
                        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                        int ringerMode = audioManager.getRingerMode();
                        // Cycles normal -> vibrate -> silent -> normal
                        int nextMode = ringerMode - 1;
                        // Example: from silent (0) the decrement gives -1, which wraps to 2, so a
                        // tap from silent returns to normal.
                        if (nextMode < 0) {
                            nextMode = 2;
                        }
                        if (nextMode == 0) {
                            audioManager.setRingerMode(0);
                        } else if (nextMode == 1) {
                            audioManager.setRingerMode(1);
                        } else if (nextMode == 2) {
                            audioManager.setRingerMode(2);
                        }
                    } catch (Exception e) {
                        Log.d("a", "changeSoundMode exp: " + e.toString());
                        e.printStackTrace();
                        itemResult6.visibleFlag = true;
                        return itemResult6;
                    }
                    // The mode is read back instead of trusting nextMode, so the label follows
                    // what the system reports after the call.
                    int newRingerMode = ((AudioManager) context.getSystemService("audio")).getRingerMode();
                    String modeLabel = "";
                    if (newRingerMode == 0) {
                        modeLabel = context.getString(R.string.sound_mode_mute);
                    } else if (newRingerMode == 1) {
                        modeLabel = context.getString(R.string.sound_mode_vibrate);
                    } else if (newRingerMode == 2) {
                        modeLabel = context.getString(R.string.sound_mode_sound);
                    }
                    itemResult6.message = null;
                    // The visible field is cleared only when the mode read back is vibrate; any
                    // value outside 0 to 2 leaves modeLabel empty and matches nothing.
                    if (context.getString(R.string.sound_mode_vibrate).equalsIgnoreCase(modeLabel)) {
                        itemResult6.visible = false;
                    }
                }
                // Reached both after a successful change and when policy access is missing.
                itemResult6.visibleFlag = true;
                return itemResult6;
            case 6:
                ItemResult itemResult7 = new ItemResult(this, true);
                // Unlike the sound branch, a missing permission here sets only the subtitle,
                // without visibleFlag.
                if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
                    itemResult7.subtitle = context.getString(R.string.permission_do_not_disturb);
                } else {
                    if (!PermissionManager.isNotificationPolicyAccessGranted(context)) {
                        PermissionManager.requestNotificationPolicyAccess(context, 24);
                    } else {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        // Toggles between all (1) and alarms-only (4); since isDndActive also
                        // counts priority (2) as active, a tap from priority mode switches DND
                        // off.
                        if (isDndActive(context)) {
                            notificationManager.setInterruptionFilter(1);
                        } else {
                            notificationManager.setInterruptionFilter(4);
                        }
                    }
                    itemResult7.message = null;
                    itemResult7.visibleFlag = true;
                }
                return itemResult7;
            case 7:
                // Unlike NFC, any non-null locked state is returned directly, whatever the
                // adapter's state.
                ItemResult lockedState2 = getLockedState(context);
                if (lockedState2 == null) {
                    itemResult = new ItemResult(this, true);
                    // Below API 31 no runtime permission is checked; from 31 on BLUETOOTH_CONNECT
                    // must be granted (0 is PackageManager.PERMISSION_GRANTED) or only the
                    // permission subtitle is returned.
                    if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == 0) {
                        itemResult.visibleFlag = true;
                        try {
                            BluetoothAdapter defaultAdapter2 = Build.VERSION.SDK_INT < 31 ? BluetoothAdapter.getDefaultAdapter() : ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
                            // The adapter is asked for the opposite of its current state; a null
                            // adapter or a refused call is caught, logged and leaves visibleFlag
                            // set.
                            setBluetoothEnabled(context, defaultAdapter2, !defaultAdapter2.isEnabled());
                        } catch (Exception e) {
                            Log.d("a", "switchBluetooth exp: " + e.toString());
                            e.printStackTrace();
                        }
                        itemResult.message = null;
                        return itemResult;
                    }
                    itemResult.subtitle = context.getString(R.string.permission_bluetooth);
                    return itemResult;
                }
                return lockedState2;
            default:
                ItemResult lockedState3 = getLockedState(context);
                if (lockedState3 != null) {
                    return lockedState3;
                }
                itemResult = new ItemResult(this, true);
                // Automation is tried only on Samsung devices with API 36 or above; every other
                // device simply opens the location settings.
                if (!(Build.VERSION.SDK_INT < 36 || !"samsung".equalsIgnoreCase(Build.MANUFACTURER))) {
                    QuickSettingTarget tileInfo = QuickSettingTarget.LOCATION;
                    // On a locked keyguard nothing is changed and only the lock-screen message is
                    // returned.
                    if (!ControlUtils.isKeyguardLocked2(context)) {
                        // Automation runs only when it is enabled for location and no bypass is
                        // active; otherwise the bypass message is shown and the settings are
                        // opened.
                        if (ConfigManager.getInstance().isAutomationEnabled(tileInfo) && !QuickSettingCompat.isBypassActive(context, tileInfo)) {
                            if (!PermissionManager.isAccessibilitySettingsOn(context)) {
                                AccessibilityPermissionActivity.start(context, "location");
                                return itemResult;
                            }
                            // The target state is the opposite of the current location state, read
                            // just before the start.
                            int startResult = QuickSettingAutomator.start(tileInfo, !isLocationEnabled(context));
                            // A result of 2 sets the busy message only when the automator is not
                            // already active for location; 3 shows the bypass message and opens
                            // settings; 4 opens settings silently; any other value returns the
                            // plain result.
                            if (startResult == 2) {
                                if (!QuickSettingAutomator.isActiveFor(tileInfo)) {
                                    itemResult.message = context.getString(R.string.quick_setting_automation_busy);
                                }
                            } else if (startResult == 3) {
                                itemResult.message = QuickSettingCompat.getBypassMessage(context, tileInfo);
                                QuickSettingCompat.launchSettingsForTile(context, "location");
                            } else if (startResult == 4) {
                                QuickSettingCompat.launchSettingsForTile(context, "location");
                            }
                            return itemResult;
                        }
                        itemResult.message = QuickSettingCompat.getBypassMessage(context, tileInfo);
                        QuickSettingCompat.launchSettingsForTile(context, "location");
                        return itemResult;
                    }
                    itemResult.message = context.getString(R.string.message_disable_setting_in_lock_screen);
                    return itemResult;
                }
                QuickSettingCompat.launchSettingsForTile(context, "location");
                return itemResult;
        }
    }

    @Override
    public void applyCustomBackground(Context context, RemoteViews remoteViews, boolean active, int resId) {
        switch (mode) {
            case 7:
                remoteViews.setViewVisibility(R.id.img_bg_custom_bluetooth, active ? View.VISIBLE : View.GONE);
                if (active) {
                    remoteViews.setInt(R.id.img_bg_custom_bluetooth, "setColorFilter", AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR"));
                    remoteViews.setInt(R.id.img_bluetooth, "setBackgroundColor", Color.TRANSPARENT);
                } else {
                    remoteViews.setInt(R.id.img_bluetooth, "setBackgroundResource", resId);
                }
                break;
            default:
                super.applyCustomBackground(context, remoteViews, active, resId);
        }
    }
}
