/*
 * Handles the outcome of starting the hotspot. Both methods act on the shared PanelController.
 * Success replaces its pending background task; failure sends the user to settings and asks the
 * panel to redraw.
 */
package wifiap;

import android.content.Context;

import app.OwnerAware;
import app.PanelController;
import app.background.BackgroundTask;
import app.quicksetting.automation.QuickSettingCompat;

/**
 * Result of the hidden startTethering call (API 26-35): on start, polls the hotspot state until it
 * is on (BackgroundTask kind 14) and refreshes the panel; on failure, opens the hotspot settings.
 */
public final class HotspotStartCallback {
    public final WifiHotspotTile tile;
    public final OwnerAware owner;
    public final Context context;

    public HotspotStartCallback(WifiHotspotTile tile, OwnerAware owner, Context context) {
        this.tile = tile;
        this.owner = owner;
        this.context = context;
    }

    public final void onTetheringStarted() {
        // The owner's controller is used when there is an owner; otherwise the process-wide
        // instance from getInstance is used.
        PanelController controller = owner != null ? owner.owner : PanelController.getInstance(context);
        controller.lastUpdateTime = System.currentTimeMillis();
        if (controller.mediaConfig != null) {
            // Any earlier task still queued is removed first, so only one polling task is pending.
            // The new task replaces it in mediaConfig before it is posted.
            controller.mainHandler.removeCallbacks(controller.mediaConfig);
        }
        controller.mediaConfig = new BackgroundTask(14, controller);
        controller.mainHandler.post(controller.mediaConfig);
    }

    public final void onTetheringFailed() {
        QuickSettingCompat.openHotspotSettings(context);
        PanelController.sendUpdateBroadcast(context);
    }
}
