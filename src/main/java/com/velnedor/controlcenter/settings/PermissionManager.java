/*
 * Checks and requests the app's special access: the screenshot accessibility service, device
 * administration, system-settings writes, Do Not Disturb policy, notification listener access and
 * battery-optimisation exemption. Checks query Settings and system services. Requests either open
 * a system settings screen or start MainActivity with an "extradata" marker naming the request.
 * Every launch adds FLAG_ACTIVITY_NEW_TASK, which lets callers pass a non-Activity context.
 * requestPermission maps a permission name string to the matching request method.
 */
package com.velnedor.controlcenter.settings;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.velnedor.controlcenter.activity.MainActivity;
import com.velnedor.controlcenter.controller.DeviceAdmin;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.music.NotificationListener;

import java.util.Set;

public class PermissionManager {

    private static final String TAG = PermissionManager.class.getSimpleName();

    /**
     * Returns true only when accessibility is globally on (ACCESSIBILITY_ENABLED is 1) and the
     * colon-separated ENABLED_ACCESSIBILITY_SERVICES list contains this app's screenshot service
     * component, compared case-insensitively. A missing setting leaves the flag at 0, and a null
     * list yields false.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
                ':');

        if (accessibilityEnabled == 1) {
            Log.v(TAG, "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    Log.v(TAG, "-------------- > accessabilityService :: " + accessabilityService);
                    // Example:
                    // "x.y/x.y.Svc:com.velnedor.controlcenter/com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService"
                    // splits into two tokens, and the second one matches here.
                    if (accessabilityService.equalsIgnoreCase(
                            "com.velnedor.controlcenter/com.velnedor.controlcenter" +
                                    "" + ".screenshottile.services.ScreenshotAccessibilityService")) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }

    public static void requestAccessibitilyPermission(Context context) {
        // The general accessibility settings screen is opened here only when the targeted request
        // below throws from startActivity.
        if (PermissionManager.requestAccessibilityInstallServicePermission(context)) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }

    /**
     * Tries a custom action first and falls back to the standard accessibility settings when no
     * activity resolves it. The service's "package/class" string is passed under the settings
     * fragment-argument keys, both as a plain extra and inside a bundle. Returns true once
     * startActivity returns, and false when it throws.
     */
    public static boolean requestAccessibilityInstallServicePermission(Context context) {
        Intent intent = new Intent("com.samsung.accessibility.installed_service");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }

        Bundle bundle = new Bundle();
        String str = context.getPackageName() + "/" +
                ScreenshotAccessibilityService.class.getName();

        bundle.putString(":settings:fragment_args_key", str);
        intent.putExtra(":settings:fragment_args_key", str);
        intent.putExtra(":settings:show_fragment_args", bundle);

        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "requestAccessibilityInstallServicePermission exception: " + e.toString());
        }

        return false;
    }

    public static boolean isDeviceAdminAccess(Context context) {
        DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        ComponentName mDeviceAdmin = new ComponentName(context, DeviceAdmin.class);

        // Without a DevicePolicyManager the app is reported as not an administrator; otherwise the
        // DeviceAdmin receiver's active state decides.
        if (mDPM == null) {
            return false;
        } else {
            return mDPM.isAdminActive(mDeviceAdmin);
        }
    }

    /**
     * Asks MainActivity to handle the request through the "extradata" marker. addFlags changes and
     * returns the same intent, so the second start carries both NEW_TASK and CLEAR_TASK. Any
     * exception is logged and swallowed.
     */
    public static void requestDeviceAdminAccess(Context context) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("extradata", "DEVICE_ADMIN_REQUEST");
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } catch (Exception exp) {
            Log.e(TAG, "requestSettingPermission() exp: " + exp.toString());
            exp.printStackTrace();
        }
    }

    /**
     * Same flow as requestDeviceAdminAccess, but with the write-settings marker for MainActivity.
     */
    public static void requestSettingPermission(Context context) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("extradata", "SETTING_PERMISSION_REQUEST");
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } catch (Exception exp) {
            Log.e(TAG, "requestSettingPermission() exp: " + exp.toString());
            exp.printStackTrace();
        }
    }

    public static void removeDeviceAdminPermission(Context context) {
        DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        ComponentName mDeviceAdmin = new ComponentName(context, DeviceAdmin.class);

        mDPM.removeActiveAdmin(mDeviceAdmin);
    }

    public static boolean isWriteSettingPermission(Context context) {
        // Below API 23 this always reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context.getApplicationContext());
        } else {
            return false;
        }
    }

    public static boolean isNotificationPolicyAccessGranted(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        return notificationManager.isNotificationPolicyAccessGranted();
    }

    public static void requestNotificationPolicyAccess(Context context, int requestForcode) {
        // requestForcode acts as the minimum API level; with the N passed by requestPermission,
        // nothing happens on older devices.
        if (Build.VERSION.SDK_INT >= requestForcode) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    public static boolean isNotificationAccessEnable(Context context) {
        // On API 27 and later, when a NotificationManager is available, the system's answer for
        // the NotificationListener component is returned directly, without the package check
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                return manager.isNotificationListenerAccessGranted(
                        new ComponentName(context, NotificationListener.class));
            }
        }

        // Fallback: true when this app's package appears among the enabled listener packages,
        // ignoring case and skipping null entries.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);

        if (packageNames != null) {
            for (String s : packageNames) {
                if (s != null) {
                    if (s.equalsIgnoreCase(context.getApplicationContext().getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reports whether the app may post notifications, which is not the same as the listener access
     * checked above.
     */
    public static boolean isNotificationAccessEnableOld(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void requestBatteryPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent();
            String packageName = context.getPackageName();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The exemption request opens only on API 23 and later, and only when the app is not
            // already exempt; the package URI names this app.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }
    }

    public static boolean isHaveBatteryPermission(Context context) {
        return true;
    }

    public static void requestPermission(Context context, String name) {
        // Names must match a case exactly, because String switches are case-sensitive; unknown
        // names do nothing, and a null name throws NullPointerException.
        switch (name) {
            case "Device Administrator":
                requestDeviceAdminAccess(context);
                break;
            case "Notification Access":
                // Opens the listener settings screen directly rather than through MainActivity.
                context.getApplicationContext().startActivity(
                        new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case "Change System Settings":
                PermissionManager.requestSettingPermission(context.getApplicationContext());
                break;
            case "Do Not Disturb Access":
                PermissionManager.requestNotificationPolicyAccess(context, Build.VERSION_CODES.N);
                break;
            case "Accessibility Service":
                PermissionManager.requestAccessibitilyPermission(context);
                break;
            case "Disable Battery Optimisation":
                PermissionManager.requestBatteryPermission(context);
                break;
        }
    }

}
