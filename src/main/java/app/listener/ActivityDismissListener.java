/*
 * Finishes the activity behind a dialog once the dialog is dismissed. The mode decides which
 * activity class the stored reference is cast to, and modes other than 0 and 2 also suppress the
 * closing animation.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.activity.AutoLockSelectActivity;
import com.velnedor.controlcenter.activity.QuickSettingTileGuidanceActivity;
import com.velnedor.controlcenter.activity.TimeoutSelectActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Activity activity;

    public ActivityDismissListener(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Activity activity = this.activity;
        switch (this.mode) {
            case 0:
                ((AccessibilityPermissionActivity) activity).finish();
                return;
            case 1:
                AutoLockSelectActivity autoLockSelectActivity = (AutoLockSelectActivity) activity;
                autoLockSelectActivity.finish();
                // Passing 0 for both the enter and exit animations closes the screen with no
                // transition.
                autoLockSelectActivity.overridePendingTransition(0, 0);
                return;
            case 2:
                ((QuickSettingTileGuidanceActivity) activity).finish();
                return;
            default:
                // Any mode other than 0, 1 or 2 casts to TimeoutSelectActivity, so the activity
                // given to the constructor must match its mode.
                TimeoutSelectActivity timeoutSelectActivity = (TimeoutSelectActivity) activity;
                timeoutSelectActivity.finish();
                timeoutSelectActivity.overridePendingTransition(0, 0);
                return;
        }
    }
}
