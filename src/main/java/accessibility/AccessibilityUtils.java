package accessibility;

import android.content.Context;

import com.velnedor.controlcenter.settings.PermissionManager;

/**
 * The permission checks the tiles ask for, handed on to PermissionManager.
 */
public final class AccessibilityUtils {
    public static boolean isAccessibilityEnabled(Context context) {
        return PermissionManager.isAccessibilitySettingsOn(context);
    }

    public static boolean isServiceEnabled(Context context) {
        return isAccessibilityEnabled(context);
    }

    public static boolean hasNotificationPolicyAccess(Context context) {
        return PermissionManager.isNotificationPolicyAccessGranted(context);
    }

    public static boolean hasNotificationAccess(Context context) {
        return PermissionManager.isNotificationAccessEnable(context);
    }

    public static void openPermissionSettings(Context context, int minSdk) {
        PermissionManager.requestNotificationPolicyAccess(context, minSdk);
    }
}
