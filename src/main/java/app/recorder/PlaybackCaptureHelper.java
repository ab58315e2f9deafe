/*
 * Callback of CountDownController. onTick redraws the countdown each second, onFinish hands over
 * to the activity, and as an animator listener it drives the ring's sweep.
 */
package app.recorder;

import android.animation.ValueAnimator;
import android.view.View;

import com.velnedor.controlcenter.settings.recorder.CountDownLayout;
import com.velnedor.controlcenter.settings.recorder.RecorderActivity;

/**
 * Shows each countdown step on the layout (count text, ring running down in one second) and
 * starts the recording when the countdown ends. The layout may be null; then only the start runs.
 */
public final class PlaybackCaptureHelper implements SkipListener, ValueAnimator.AnimatorUpdateListener {
    public final RecorderActivity activity;
    public final CountDownLayout countLayout;

    public PlaybackCaptureHelper(RecorderActivity activity, CountDownLayout countLayout) {
        this.activity = activity;
        this.countLayout = countLayout;
    }

    public final void onTick(int remaining) {
        // With no layout there is nothing to draw; ticks are ignored, but onFinish still starts
        // the recording.
        if (countLayout == null) return;
        countLayout.setVisibility(View.VISIBLE);
        countLayout.skipView.setVisibility(View.VISIBLE);
        countLayout.getCountView().setText(String.valueOf(remaining));
        RingProgressView ring = countLayout.getRingView();
        // The ring is reset to a full circle before each new one-second animator, so every step
        // starts from 360.
        ring.restartFrom(360f);
        // From 360 down to 0 over 1000 ms, matching the one-second tick; halfway through, the
        // sweep is 180.
        ring.animator = ValueAnimator.ofFloat(360f, 0f);
        ring.animator.setDuration(1000L);
        ring.animator.addUpdateListener(this);
        ring.animating = true;
        ring.animator.start();
    }

    public final void onFinish() {
        // The layout is passed on as is, possibly null.
        activity.startRecording(countLayout);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Only reached with a non-null layout, because the animator is created only in onTick
        // after the null check.
        RingProgressView ring = countLayout.getRingView();
        ring.sweepAngle = (Float) animation.getAnimatedValue();
        ring.invalidate();
    }
}
