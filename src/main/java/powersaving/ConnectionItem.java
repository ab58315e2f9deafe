package powersaving;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;

import app.ControlUtils;
import app.helpers.ConfigManager;
import app.quicksetting.automation.QuickSettingAutomator;
import app.quicksetting.automation.QuickSettingCompat;
import app.quicksetting.automation.QuickSettingTarget;
import com.velnedor.controlcenter.settings.PermissionManager;
import prefs.AppPrefs;
import panel.ItemResult;
import panel.PanelItem;

/**
 * Power saving tile: shows the battery saver state and opens the battery saver settings, or on
 * Samsung API 36+ toggles it through the quick-settings automation, like the location tile.
 */
public final class ConnectionItem extends PanelItem {

    public static boolean isPowerSaveMode(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    @Override
    public final void bindViews(Context context, RemoteViews remoteViews) {
        boolean isEnabled = isPowerSaveMode(context);
        int circleBackgroundRes = getCircleBackgroundRes(context);
        if (this.style == 1) {
            int iconColor = -1;
            if (isEnabled) {
                iconColor = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : Color.parseColor("#1581ee");
                circleBackgroundRes = getBackgroundRes(context);
            }
            remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", circleBackgroundRes);
            remoteViews.setInt(R.id.img_icon, "setColorFilter", iconColor);
            return;
        }
        remoteViews.setInt(R.id.img_icon, "setColorFilter", -1);
        applyCustomBackground(context, remoteViews, AppPrefs.isCustomAccentEnabled(context) && isEnabled,
                isEnabled ? R.drawable.bg_circle_blue : circleBackgroundRes);
    }

    @Override
    public final ItemResult createDefaultState(Context context) {
        ItemResult lockedState = getLockedState(context);
        if (lockedState != null) {
            return lockedState;
        }
        ItemResult itemResult = new ItemResult(this, true);
        QuickSettingTarget tileInfo = QuickSettingTarget.POWER_SAVING;
        if (Build.VERSION.SDK_INT >= 36 && "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && ConfigManager.getInstance().isAutomationEnabled(tileInfo) && !QuickSettingCompat.isBypassActive(context, tileInfo)) {
            if (!PermissionManager.isAccessibilitySettingsOn(context)) {
                AccessibilityPermissionActivity.start(context, "power_saving");
                return itemResult;
            }
            int startResult = QuickSettingAutomator.start(tileInfo, !isPowerSaveMode(context));
            if (startResult == 2) {
                if (!QuickSettingAutomator.isActiveFor(tileInfo)) {
                    itemResult.message = context.getString(R.string.quick_setting_automation_busy);
                }
            } else if (startResult == 3 || startResult == 4) {
                if (startResult == 3) {
                    itemResult.message = QuickSettingCompat.getBypassMessage(context, tileInfo);
                }
                QuickSettingCompat.launchSettingsForTile(context, "power_saving");
            }
            return itemResult;
        }
        QuickSettingCompat.launchSettingsForTile(context, "power_saving");
        return itemResult;
    }

    @Override
    public final ItemResult createToggledState(Context context) {
        return new ItemResult(this, false);
    }
}
