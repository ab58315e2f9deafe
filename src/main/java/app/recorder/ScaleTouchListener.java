/*
 * Gives a touched view press feedback: it shrinks to 90% on touch down and returns to full size
 * when the touch ends or is cancelled.
 */
package app.recorder;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velnedor.controlcenter.settings.recorder.CountDownLayout;

public final class ScaleTouchListener implements View.OnTouchListener {
    public final CountDownLayout layout;

    public ScaleTouchListener(CountDownLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int duration = CountDownLayout.defaultMode;
        CountDownLayout layout = this.layout;
        int action = motionEvent.getActionMasked();
        AccelerateDecelerateInterpolator interpolator = layout.interpolator;
        // Action 0 is ACTION_DOWN and shrinks the view over 80 ms; 1 (UP) or 3 (CANCEL) restores
        // it over 140 ms, and moves change nothing. Cancelling first lets each animation start
        // from the current scale.
        if (action != 0) {
            if (action == 1 || action == 3) {
                view.animate().cancel();
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(140)
                        .setInterpolator(interpolator).start();
            }
        } else {
            view.animate().cancel();
            view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80)
                    .setInterpolator(interpolator).start();
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
