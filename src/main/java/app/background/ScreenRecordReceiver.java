/*
 * Receives status bundles from the screen recording service and turns them into listener callbacks
 * on the owning RecorderEngine. An error report stops the file observer when recording to a path,
 * marks the engine, reports an error code and stops the service. A completion report reaches the
 * listener only for URI output not already ended by an error, while path output completes through
 * the file observer instead. The maxFileReached flag, shared with the engine, links an error to
 * the completion that may follow it.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import callbacks.RecordListener;

import com.hbisoft.hbrecorder.ScreenRecordService;

import recording.RecordConfig;

public final class ScreenRecordReceiver extends ResultReceiver {
    public final RecorderEngine owner;

    public ScreenRecordReceiver(RecorderEngine owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Result codes other than RESULT_OK are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            String errorReason = resultData.getString("errorReason");
            String onComplete = resultData.getString("onComplete");
            int onStart = resultData.getInt("onStart");
            int code = resultData.getInt("error");
            // Only one branch runs per bundle: an error takes precedence over completion, and
            // completion over start.
            if (errorReason != null) {
                Context context = (Context) owner.context;
                if (((RecordConfig) owner.settings).outputUri == null) {
                    ((RecursiveFileObserver) owner.service).stopWatching();
                }
                // Set here so that a completion arriving after this error is not reported.
                owner.maxFileReached = true;
                RecordListener recorder = (RecordListener) owner.recorder;
                // A missing "error" key reads as 0, so the listener then receives the fallback
                // code 100.
                if (code > 0) {
                    recorder.onError(code, errorReason);
                } else {
                    recorder.onError(100, errorReason);
                }
                // Failures while stopping the service are swallowed so the error report above
                // still stands.
                try {
                    context.stopService(new Intent(context, ScreenRecordService.class));
                } catch (Exception ignored) {
                }
            } else if (onComplete != null) {
                if (((RecordConfig) owner.settings).outputUri != null && !owner.maxFileReached) {
                    ((RecordListener) owner.recorder).onComplete();
                }
                // The flag is reset after every completion, whether or not it was reported.
                owner.maxFileReached = false;
            } else if (onStart != 0) {
                ((RecordListener) owner.recorder).getClass();
            }

            // Pause and resume are checked independently of the chain above.
            String onPause = resultData.getString("onPause");
            String onResume = resultData.getString("onResume");

            if (onPause != null) {
                ((RecordListener) owner.recorder).getClass();
            } else if (onResume != null) {
                ((RecordListener) owner.recorder).getClass();
            }
        }
    }
}
