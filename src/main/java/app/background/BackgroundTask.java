/*
 * Runs one of several deferred actions, chosen by an integer kind, against a target object of the
 * type that kind expects. These include finishing a recording once its file is written, taking an
 * accessibility screenshot, closing a dialog activity, polling hotspot state before a panel
 * refresh, and ticking a visible countdown. The polling and countdown kinds reschedule this same
 * instance, so one object drives the whole loop. Any throwable, including checked ones, leaves
 * run() unwrapped, and kinds with no case do nothing.
 */
package app.background;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import app.PanelController;

import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.activity.BluetoothDialogActivity;
import com.velnedor.controlcenter.screenshottile.activities.DelayScreenshotActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotTileService;


import wifiap.WifiHotspotTile;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    public BackgroundTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The unchecked generic cast is erased, so the original throwable, such as
     * InterruptedException from Thread.sleep, is thrown as is even though run() declares no
     * checked exceptions.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable x) throws T {
        throw (T) x;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0:
                    // The target is the file observer that saw the close-write, but the watching
                    // stopped is on the owner's service observer, followed by the completion
                    // callback.
                    RecorderEngine owner = ((RecursiveFileObserver) target).owner;
                    ((RecursiveFileObserver) owner.service).stopWatching();
                    ((callbacks.RecordListener) owner.recorder).onComplete();
                    break;
                case 8:
                    Context context = (ScreenshotTileService) target;
                    if (com.velnedor.controlcenter.settings.PermissionManager.isAccessibilitySettingsOn(context)) {
                        int sdk = Build.VERSION.SDK_INT;
                        // Below API 28, with the permission granted, nothing happens; the
                        // screenshot also needs a live service instance.
                        if (sdk >= 28) {
                            AccessibilityService accessibilityServiceInstance = ScreenshotAccessibilityService.instance;
                            if (accessibilityServiceInstance != null) {
                                if (sdk >= 28) {
                                    // Waits half a second before the global screenshot action on
                                    // this background thread.
                                    Thread.sleep(500L);
                                    accessibilityServiceInstance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                                }
                            }
                        }
                    } else {
                        Intent intent = new Intent(context, AccessibilityPermissionActivity.class);
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start an
                        // activity from a service context.
                        intent.addFlags(268435456);
                        context.startActivity(intent);
                    }
                    break;
                case 10:
                    ((BluetoothDialogActivity) target).finish();
                    break;
                case 14:
                    Context ctx = PanelController.appContext;
                    PanelController ctrl = (PanelController) target;
                    // Without an application context the hotspot cannot be checked, so the update
                    // is requested immediately.
                    if (ctx == null) {
                        ctrl.requestUpdate();
                    } else {
                        boolean hotspotEnabled = WifiHotspotTile.isWifiApEnabled2(ctx);
                        long elapsed = System.currentTimeMillis() - ctrl.lastUpdateTime;
                        // Re-polls every 500 ms until the hotspot is on or 3 s have passed. For
                        // example, with the hotspot off, 1200 ms elapsed reposts, while 3100 ms
                        // elapsed requests the update.
                        if (!hotspotEnabled && elapsed < 3000L) {
                            ctrl.mainHandler.postDelayed(this, 500L);
                        } else {
                            ctrl.requestUpdate();
                        }
                    }
                    break;
                case 23:
                    DelayScreenshotActivity act = (DelayScreenshotActivity) target;
                    app.core.ActionHandler screenBinding = act.binding;
                    if (screenBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        // The helper throws, so this line is never reached.
                        throw null;
                    }
                    // Post-decrement shows the value before it drops. Starting at 3, the display
                    // reads 3, 2, 1, 0, and countdown then reaches -1, which finishes.
                    int remaining = act.countdown--;
                    String text = String.valueOf(remaining);
                    ((TextView) screenBinding.value).setText(text);
                    if (act.countdown < 0) {
                        act.onCountdownFinished();
                    } else {
                        screenBinding = act.binding;
                        if (screenBinding == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        ((TextView) screenBinding.value).postDelayed(this, 1000L);
                    }
                    break;
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }
}
