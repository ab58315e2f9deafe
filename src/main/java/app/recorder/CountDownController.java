/*
 * Wraps a CountDownTimer that reports whole seconds left to PlaybackCaptureHelper and calls its
 * onFinish when the time runs out.
 */
package app.recorder;

import android.os.CountDownTimer;

/**
 * Counts down one step a second from count. With noDelay the steps are not shown; the recording
 * still starts when the count ends. A skip cancels timer and clears it.
 */
public final class CountDownController {
    public final int count;
    public final boolean noDelay;
    public final PlaybackCaptureHelper callback;
    public CountDownTimer timer;

    public CountDownController(int count, boolean noDelay, PlaybackCaptureHelper callback) {
        this.count = count;
        this.noDelay = noDelay;
        this.callback = callback;
    }

    public final void startCountDown() {
        // The long multiplication keeps large counts from overflowing; a count of 3 runs 3000 ms
        // with a tick every 1000 ms.
        timer = new CountDownTimer(count * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!noDelay) {
                    // Rounded up because ticks arrive just under whole seconds: 2950 ms left shows
                    // 3, not 2.
                    callback.onTick((int) Math.ceil(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the callback, so a null timer means no countdown is running.
                timer = null;
                callback.onFinish();
            }
        }.start();
    }
}
