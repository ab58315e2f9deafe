/*
 * Runnable posted so it runs later; when it runs it asks the panel to refresh by sending
 * PanelController's update broadcast with the stored context.
 */
package app.tasks;

import android.content.Context;

import app.PanelController;

/**
 * Posted after a toggle whose new state settles later (0 rotation, 1 sync, 2 hotspot); refreshes
 * the panel once it runs.
 */
public final class DelayedAction implements Runnable {
    public final Context context;
    public final int kind;

    public DelayedAction(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The same broadcast goes out whatever kind holds; the delay before run is what lets the
        // toggled state settle first.
        PanelController.sendUpdateBroadcast(context);
    }
}
