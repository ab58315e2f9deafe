/*
 * Runs one hand-off step for a request that is still current while the automator is in state 9. If
 * asked to, it starts the guidance activity for the tile. If it wasn't asked, or the start threw,
 * it opens the tile's system settings screen instead. In every case that passes the state check,
 * it then finishes the tile-click session.
 */
package app.quicksetting.automation;

import android.content.Context;
import android.content.Intent;

import com.velnedor.controlcenter.activity.QuickSettingTileGuidanceActivity;

public final class GuidanceLaunchTask implements Runnable {
    public final QuickSettingAutomator owner;
    public final BypassRequest request;
    public final boolean openGuidance;

    public GuidanceLaunchTask(QuickSettingAutomator owner, BypassRequest request,
                       boolean openGuidance) {
        this.owner = owner;
        this.request = request;
        this.openGuidance = openGuidance;
    }

    @Override
    public final void run() {
        if (owner.isCurrent(request) && owner.state == 9) {
            try {
                boolean opened = false;
                if (openGuidance) {
                    Context context = owner.context;
                    try {
                        // The guidance screen receives the target's enum name as an extra, so it
                        // knows which tile to explain.
                        context.startActivity(new Intent(context, QuickSettingTileGuidanceActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("com.velnedor.controlcenter.extra.QUICK_SETTING_GUIDANCE_TYPE",
                                        request.target.name()));
                        // This is set only after startActivity returns, so any exception leaves it
                        // false and leads to the settings fallback.
                        opened = true;
                    } catch (Exception ignored) {}
                }
                if (!opened)
                    QuickSettingCompat.launchSettingsForTile(owner.context, request.target.key);
            } finally {
                // Because this runs in finally, the session is closed even when the settings
                // launch throws.
                owner.finishTileClickSession(request);
            }
        }
    }
}
