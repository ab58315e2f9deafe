/*
 * A Runnable whose run always calls showChooseAudioDialog2 on the stored activity; kind is kept
 * but never read by run.
 */
package app.recorder;

import com.velnedor.controlcenter.settings.recorder.RecorderActivity;

/**
 * Run when the upgrade dialog is closed with "Got it": shows the audio-mode dialog again, which
 * was dismissed when the upgrade dialog opened.
 */
public final class RecorderCallback implements Runnable {
    public final RecorderActivity activity;
    public final int kind;

    public RecorderCallback(RecorderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.showChooseAudioDialog2();
    }
}
