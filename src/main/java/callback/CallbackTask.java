/*
 * One receiver class serving two owners: kind decides whether a broadcast opens MainActivity's
 * notification dialog or is forwarded with its intent to PanelController.
 */
package callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.PanelController;
import app.notification2.FirebaseNotifications;
import com.velnedor.controlcenter.activity.MainActivity;

/**
 * Receiver registered at runtime: kind 1 (MainActivity) shows the notification dialog, kind 2
 * (PanelController) hands every intent to the panel's handleIntent.
 */
public final class CallbackTask extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public CallbackTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every kind other than 1 takes the default branch, so owner must then be a
        // PanelController or the cast throws ClassCastException.
        switch (kind) {
            case 1:
                // The intent's content is not read on this path; only the owner activity is passed
                // on.
                FirebaseNotifications.showNotificationDialog((MainActivity) owner);
                break;
            default:
                ((PanelController) owner).handleIntent(context, intent);
                break;
        }
    }
}
