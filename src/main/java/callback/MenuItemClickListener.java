/*
 * Routes a popup-menu choice on MainActivity. Each known item id either starts a screen or calls a
 * helper on ControlUtils or PermissionManager, and the boolean result tells PopupMenu whether the
 * click was consumed.
 */
package callback;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.FloatingHandleActivity;
import com.velnedor.controlcenter.activity.MainActivity;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.appnotification.NotificationActivity;
import com.velnedor.controlcenter.settings.PermissionManager;

import app.ControlUtils;

/**
 * Handles the items of MainActivity's overflow menu (menu_main).
 */
public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int mode;
    public final Object target;

    public MenuItemClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // target must be a MainActivity, otherwise this cast throws ClassCastException on the
        // first click.
        MainActivity activity = (MainActivity) this.target;
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } else if (id == R.id.menu_device_admin) {
            PermissionManager.removeDeviceAdminPermission(activity);
            // Hides the item right after device admin is removed, so the same menu no longer
            // offers an action that has just been carried out.
            item.setVisible(false);
        } else if (id == R.id.menu_whats_new) {
            activity.startActivity(new Intent(activity, NotificationActivity.class));
        } else if (id == R.id.menu_upgrade_pro_version) {
            ControlUtils.openProStorePage(activity);
        } else if (id == R.id.menu_floating_handle) {
            activity.startActivity(new Intent(activity, FloatingHandleActivity.class));
        } else if (id == R.id.menu_contact) {
            ControlUtils.sendFeedbackEmail(activity);
        } else {
            // Unknown ids return false, so the click is left to any other handler.
            return false;
        }
        // Every matched id reports the click as handled.
        return true;
    }
}
