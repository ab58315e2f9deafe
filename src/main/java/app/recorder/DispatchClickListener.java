/*
 * Routes a click to one of seven actions picked by mode, with target holding the object that mode
 * acts on: skipping a countdown, cancelling or dismissing a dialog, showing a popup menu, taking a
 * screenshot, putting a placeholder on a label, or turning off the floating button and its
 * service. The target must have the type that its mode casts to, or the click throws
 * ClassCastException.
 */
package app.recorder;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.velnedor.controlcenter.activity.MainActivity;
import com.velnedor.controlcenter.activity.QuickSettingTileGuidanceActivity;
import com.velnedor.controlcenter.screenshottile.App;
import com.velnedor.controlcenter.screenshottile.activities.DelayScreenshotActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.recorder.CountDownLayout;
import com.velnedor.controlcenter.settings.recorder.RecorderActivity;


public final class DispatchClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public DispatchClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {

            case 0: {
                CountDownLayout CountDownLayout = (CountDownLayout) this.target;
                // skipPressed makes the skip run at most once per layout, and only while skipping
                // is enabled.
                if (CountDownLayout.skipEnabled && !CountDownLayout.skipPressed) {
                    CountDownLayout.skipPressed = true;
                    SkipListener SkipListener = CountDownLayout.skipListener;
                    if (SkipListener != null) {
                        // Only a PlaybackCaptureHelper listener is handled; it supplies both the
                        // activity and the layout passed to startRecording.
                        PlaybackCaptureHelper SkipHelper = (PlaybackCaptureHelper) SkipListener;
                        RecorderActivity activity = (RecorderActivity) SkipHelper.activity;
                        CountDownController controller = activity.countDownController;
                        if (controller != null) {
                            CountDownTimer timer = controller.timer;
                            if (timer != null) {
                                // The timer is cancelled and cleared before recording starts, so
                                // the countdown cannot also finish on its own.
                                timer.cancel();
                                controller.timer = null;
                            }
                        }
                        activity.startRecording((CountDownLayout) SkipHelper.countLayout);
                    }
                }

                return;
            }

            case 1: {
                int duration = RecorderActivity.DEFAULT_VALUE;
                AlertDialog alertDialog = (AlertDialog) this.target;
                // cancel(), unlike dismiss(), also runs any cancel listener set on the dialog.
                alertDialog.cancel();
                return;
            }

            case 2: {
                MainActivity mainActivity = (MainActivity) this.target;
                PopupMenu task = mainActivity.popupMenu;
                if (task != null) {
                    // A popup that is already visible is left alone, so a second tap does not
                    // reopen it; the menu is anchored to the more button it was built with.
                    task.show();
                }
                return;
            }

            // Dismisses without running a cancel listener, in contrast to mode 1.
            case 3: {
                int duration = QuickSettingTileGuidanceActivity.DEFAULT_GUIDANCE;
                ((android.app.Dialog) this.target).dismiss();
              
                return;
            }
            
            case 4: {
                int duration = DelayScreenshotActivity.DEFAULT_DELAY;
                ((DelayScreenshotActivity) this.target).takeScreenshot();
                return;
            }
            
            // Replaces the label text with an hourglass glyph.
            case 5: {
                ScreenshotAccessibilityService ScreenshotService = ScreenshotAccessibilityService.instance;
                ((TextView) this.target).setText("⏳");
                return;
            }

            default: {
                ScreenshotAccessibilityService mainService = ScreenshotAccessibilityService.instance;
                // Every mode above 5, and any negative one, lands here; the floating-button
                // setting is saved as off before the service disables itself.
                App.component.settings.setFloatingButtonEnabled(false);
                ((ScreenshotAccessibilityService) this.target).disableService();
                return;
            }
        }
    }
}
