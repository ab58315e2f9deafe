/*
 * Packs four steps of the tile-click flow into one Runnable, chosen by kind, and every step first
 * checks that its request is still the automator's current one. Kind 0 logs the start, then either
 * waits for hotspot state (state 2) or opens the panel. Kind 1, in state 5, finds the tile again
 * and taps its center. Kind 2, in state 8, dismisses the panel. Any other kind, also in state 8,
 * sends a panel update broadcast and finishes the session.
 */
package app.quicksetting.automation;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;

import app.PanelController;
import wifiap.WifiHotspotTile;

public final class TileActionTask implements Runnable {
    public final int kind;
    public final QuickSettingAutomator owner;
    public final BypassRequest request;

    public TileActionTask(QuickSettingAutomator owner, BypassRequest request, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;

    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                if (owner.isCurrent(request)) {
                    Log.d("QuickSettingAccess",
                            "Starting request=" + request.requestId + " " + request.target.name()
                                    + " target=" + request.enabled
                                    + " bypassEnabled=true debugScenario=NONE");
                    if (owner.state == 2) {
                        // The tethering callback is registered before the wait, so hotspot state
                        // changes can reach the automator.
                        WifiHotspotTile.registerTetheringCallback(owner.context);
                        owner.awaitHotspotState(request);
                    } else {
                        owner.openQuickSettings(request);
                    }
                }
                break;
            case 1:
                // This is cleared whether or not the rest of the step runs.
                owner.pendingStep = null;
                if (owner.isCurrent(request) && owner.state == 5) {
                    AccessibilityService service = owner.service;
                    TileNodes tile = owner.findCandidate(service.getRootInActiveWindow(), request.target);
                    // The tile must still match the stored descriptor and its node must refresh;
                    // otherwise the request fails with code 2.
                    if (QuickSettingAutomator.sameTarget(owner.descriptor, tile) && tile.tileNode.refresh()) {
                        // Look the tile up again so the tap uses current bounds
                        TileNodes freshTile = owner.findCandidate(service.getRootInActiveWindow(), request.target);
                        // Identity is checked again on the fresh node, failing with code 2 if it
                        // no longer matches the descriptor.
                        if (!QuickSettingAutomator.sameTarget(owner.descriptor, freshTile)) {
                            owner.fail(request, 2, "tile identity changed before gesture dispatch");
                        } else {
                            Rect rect = QuickSettingAutomator.boundsOnScreen(freshTile.tileNode);
                            if (rect == null) {
                                owner.fail(request, 2, "fresh tile bounds unavailable");
                            } else {
                                Path path = new Path();
                                // A single-point path makes the stroke a tap: 80 ms at the exact
                                // center of the on-screen bounds, starting at time 0.
                                path.moveTo(rect.exactCenterX(), rect.exactCenterY());
                                GestureDescription description = new GestureDescription.Builder()
                                        .addStroke(new GestureDescription.StrokeDescription(path, 0L, 80L)).build();
                                // State 6 and a 3000 ms deadline are set before dispatch, so they
                                // are already in place when the listener's callback arrives on
                                // owner.handler.
                                owner.state = 6;
                                owner.deadlineMillis = SystemClock.elapsedRealtime() + 3000L;
                                // A false return means the system refused the gesture, which fails
                                // with code 4. If the gesture is accepted, a step is scheduled
                                // after 120 ms, separate from the listener's 40 ms step on
                                // completion.
                                if (!service.dispatchGesture(description,
                                        new GestureResultListener(owner, request), owner.handler)) {
                                    owner.fail(request, 4, "gesture rejected");
                                } else {
                                    owner.scheduleStep(request, 120L);
                                }
                            }
                        }
                    } else {
                        owner.fail(request, 2, "tile node became stale before gesture");
                    }
                }
                break;
            case 2:
                if (owner.isCurrent(request) && owner.state == 8) owner.dismissQuickSettings(request);
                break;
            default:
                if (owner.isCurrent(request) && owner.state == 8) {
                    // The update broadcast is sent before the session ends, while the request is
                    // still current.
                    PanelController.sendUpdateBroadcast(owner.context);
                    owner.finishTileClickSession(request);
                }
                break;
        }
    }
}
