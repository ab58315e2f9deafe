/*
 * Runs one of two deferred tasks chosen by an integer type code, with payload and target holding
 * the objects that task needs. Type 2 is a timed step of a QuickSettingAutomator state machine. It
 * acts only while it is still that automator's pending callback. Then, by mapped step, it waits
 * for hotspot state, clicks a tile with a gesture fallback, or polls the state until a deadline,
 * dismisses the panel with a second deadline, and fails. Type 18 requests a screenshot through the
 * accessibility service on API 28 and later, or starts NoDisplayActivity below that. Any throwable
 * from type 18 is rethrown unchecked.
 */
package app.measurement;

import app.helpers.TileDescriptor;
import app.quicksetting.automation.BypassRequest;
import app.quicksetting.automation.QuickSettingAutomator;
import app.quicksetting.automation.QuickSettingTarget;
import app.quicksetting.automation.TileActionTask;
import app.quicksetting.automation.TileNodes;
import app.util.StateMapper;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velnedor.controlcenter.screenshottile.activities.NoDisplayActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

public final class DispatchRunnable implements Runnable {

   /**
    * For type 2 this is the QuickSettingAutomator whose fields the step reads and updates.
    */
   public final Object payload;
   /**
    * For type 2 this is the BypassRequest being served; for type 18 below API 28 it must be a
    * Context.
    */
   public final Object target;
   public final int type;

   // The boolean only selects this argument order.
   public DispatchRunnable(Object payload, Object target, int type, boolean marker) {
      this.type = type;
      this.payload = payload;
      this.target = target;
   }

   @Override
   public final void run() {
      // Type codes other than 2 and 18 fall through and do nothing.
      switch (this.type) {

         case 2: {
            QuickSettingAutomator automator = (QuickSettingAutomator) this.payload;
            // A callback that is no longer the automator's pending one has been superseded or
            // cancelled and is ignored. The pending fields are cleared first, so any scheduleStep
            // call below installs fresh values.
            if (automator.pendingTimedCallback == this) {
               automator.stepPending = false;
               automator.pendingTimedCallback = null;
               automator.scheduledAtMillis = 0L;
               BypassRequest request = (BypassRequest) this.target;
               if (automator.isCurrent(request) && automator.isCurrent(request)) {
                  // The mapped step picks the branch: 1 waits for hotspot state, 2 finds and
                  // clicks the tile, and 3, 5 or 6 poll for the result.
                  int step = StateMapper.indexOf(automator.state);
                  if (step == 1) {
                     automator.awaitHotspotState(request);
                  } else if (step == 2) {
                     if (automator.isCurrent(request)) {
                        if (++automator.retryCount == 1) {
                           QuickSettingTarget firstTarget = request.target;
                        }
                        AccessibilityService service = automator.service;
                        // The candidate is searched in the current active window, so a missing or
                        // ambiguous tile goes to retryOrFail instead of a click.
                        TileNodes candidate = automator.findCandidate(service.getRootInActiveWindow(), request.target);
                        if (candidate == null) {
                           automator.retryOrFail(request, "no unambiguous, safe tile candidate");
                        } else {
                           TileDescriptor tileDescriptor = candidate.toTileInfo();
                           // A descriptor that cannot be built or a node whose refresh fails
                           // counts as stale and is retried.
                           if (tileDescriptor != null && candidate.tileNode.refresh()) {
                              AccessibilityNodeInfo rootInActiveWindow = service.getRootInActiveWindow();
                              QuickSettingTarget target = request.target;
                              TileNodes refreshed = automator.findCandidate(rootInActiveWindow, target);
                              // The tile is looked up again and compared with the descriptor taken
                              // before refresh, so a tile replaced in the meantime is never
                              // clicked.
                              if (!QuickSettingAutomator.sameTarget(tileDescriptor, refreshed)) {
                                 automator.retryOrFail(request, "tile identity changed before click");
                              } else {
                                 Boolean currentState = automator.readState(target);
                                 Boolean expectedState = automator.hotspotState;
                                 // Without an expected state the click's outcome cannot be judged,
                                 // so the request fails with code 5.
                                 if (expectedState == null) {
                                    automator.fail(request, 5, "authoritative target state is unavailable");
                                 } else if (expectedState.equals(currentState)) {
                                    automator.applyCooldown(request);
                                 } else {
                                    automator.descriptor = refreshed.toTileInfo();
                                    // 16 is ACTION_CLICK
                                    boolean performAction = refreshed.tileNode.performAction(16);
                                    long requestId = request.requestId;
                                    if (performAction) {
                                       Log.d("QuickSettingAccess", "request=" + requestId + " ACTION_CLICK accepted");
                                       automator.state = 4;
                                       // With 120 ms between polls, the 3000 ms deadline allows
                                       // about 25 checks before the timeout branch runs.
                                       automator.deadlineMillis = SystemClock.elapsedRealtime() + 3000L;
                                       automator.scheduleStep(request, 120L);
                                    } else {
                                       Log.w("QuickSettingAccess", "request=" + requestId + " ACTION_CLICK rejected; trying gesture");
                                       automator.fallbackAllowed = true;
                                       if (automator.isCurrent(request)) {
                                          TileNodes latest = automator.findCandidate(service.getRootInActiveWindow(), target);
                                          // The descriptor saved from the refreshed tile is
                                          // checked against a fresh lookup before any gesture is
                                          // prepared.
                                          if (!QuickSettingAutomator.sameTarget(automator.descriptor, latest)) {
                                             automator.fail(request, 2, "tile identity changed before gesture preparation");
                                          } else {
                                             automator.state = 5;
                                             // Storing the task in pendingStep records it on the
                                             // automator; it runs 220 ms later with mode 1.
                                             TileActionTask gestureTask = automator.pendingStep = new TileActionTask(automator, request, 1);
                                             automator.handler.postDelayed(gestureTask, 220L);
                                          }
                                       }
                                    }
                                 }
                              }
                           } else {
                              automator.retryOrFail(request, "tile node became stale");
                           }
                        }
                     }
                  } else if ((step == 3 || step == 5 || step == 6) && automator.isCurrent(request)) {
                     Boolean currentState = automator.readState(request.target);
                     Boolean expectedState = automator.hotspotState;
                     if (expectedState != null && expectedState.equals(currentState)) {
                        automator.applyCooldown(request);
                     } else if (SystemClock.elapsedRealtime() < automator.deadlineMillis) {
                        automator.scheduleStep(request, 120L);
                     } else if (automator.state != 7) {
                        automator.dismissQuickSettings(request);
                        automator.state = 7;
                        automator.descriptor = null;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // A mobile hotspot gets 2000 ms to settle after dismissal; other targets
                        // get 1000 ms.
                        automator.deadlineMillis = elapsedRealtime + (request.target == QuickSettingTarget.MOBILE_HOTSPOT ? 2000L : 1000L);
                        automator.scheduleStep(request, 120L);
                     } else {
                        automator.fail(request, 6, "authoritative state did not change before background timeout");
                     }
                  }
               }
            }
            break;
         }
         case 18: {
            try {
               int sdkInt = Build.VERSION.SDK_INT;
               if (sdkInt >= 28) {
                  // The static instance is null when the service is not connected, and then no
                  // screenshot is taken.
                  AccessibilityService service = ScreenshotAccessibilityService.instance;
                  if (service != null && sdkInt >= 28) {
                     // The 500 ms sleep blocks whichever thread runs this before the screenshot is
                     // requested.
                     Thread.sleep(500L);
                     // 9 is GLOBAL_ACTION_TAKE_SCREENSHOT
                     service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                  }
                  // On API 28 and later the method returns whether or not the service was present,
                  // so the activity path runs only on older versions.
                  return;
               }
               Context context = (Context) this.target;
               context.startActivity(NoDisplayActivity.createIntent(context, true).addFlags(268435456).addFlags(32768));
            } catch (Throwable thrown) {
               // This includes the InterruptedException the sleep can throw, which passes through
               // unwrapped.
               throw sneakyThrow(thrown);
            }
            break;
         }
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
