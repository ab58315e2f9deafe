/*
 * Dialog click handler that closes the dialog and then opens the stored button's URL through
 * IntentUtils.openUrl2, using the stored activity. The type given at construction picks a switch
 * branch, but both branches run the same steps.
 */
package app.notification;

import app.screenshot.util.IntentUtils;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final ActionButton action;
    public final Activity activity;
    public final int type;

    public ActionClickListener(ActionButton action, Activity activity, int type) {
        this.type = type;
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionButton action;
        Activity activity;
        String url;
        switch (this.type) {
            case 0:
                action = this.action;
                activity = this.activity;
                // Dismissing before opening the URL means the dialog is closed whatever openUrl2
                // then does.
                dialog.dismiss();
                url = action.url;
                IntentUtils.openUrl2(activity, url);
                break;
            default:
                action = this.action;
                activity = this.activity;
                dialog.dismiss();
                url = action.url;
                IntentUtils.openUrl2(activity, url);
                break;
        }
    }
}
