/*
 * Takes the result of one dispatched tap gesture and passes it to its QuickSettingAutomator, but
 * only while that request is still current, so results for superseded requests are dropped.
 */
package app.quicksetting.automation;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

public final class GestureResultListener extends AccessibilityService.GestureResultCallback {
    public final BypassRequest request;
    public final QuickSettingAutomator owner;

    public GestureResultListener(QuickSettingAutomator owner, BypassRequest request) {
        this.request = request;
        this.owner = owner;
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        // When the gesture completes, the next automation step is scheduled 40 ms later.
        if (owner.isCurrent(request)) owner.scheduleStep(request, 40L);
    }

    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        // The failure code is 3 if the panel was already opened, otherwise MODE_DEFAULT (0).
        if (owner.isCurrent(request))
            owner.fail(request, owner.opened ? 3 : QuickSettingCompat.MODE_DEFAULT, "gesture cancelled");
    }
}
