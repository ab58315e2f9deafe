package countdown;

import com.velnedor.controlcenter.settings.recorder.RecorderActivity;

/**
 * Posted one second after the recording starts; closes the recorder activity, which only hosts
 * the dialogs and the countdown.
 */
public final class DelayedStartRunnable implements Runnable {
    public final RecorderActivity activity;
    public final int kind;

    public DelayedStartRunnable(RecorderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
