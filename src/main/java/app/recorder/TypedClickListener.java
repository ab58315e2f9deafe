/*
 * Built per row button with its adapter and ActionButton. The url is read at click time, so later
 * changes to the button are used, and type is stored but not used here.
 */
package app.recorder;

import android.view.View;

import app.notification.ActionButton;
import app.notification.NotificationAdapter;
import app.screenshot.util.IntentUtils;

/**
 * Opens the url of a notification row's button with the adapter's context.
 */
public final class TypedClickListener implements View.OnClickListener {
    public final NotificationAdapter adapter;
    public final int type;
    public final ActionButton button;

    public TypedClickListener(NotificationAdapter adapter, int type, ActionButton button) {
        this.adapter = adapter;
        this.type = type;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // Uses the adapter's context, not the clicked view's context, to open the url.
        IntentUtils.openUrl2(adapter.context, button.url);
    }
}
