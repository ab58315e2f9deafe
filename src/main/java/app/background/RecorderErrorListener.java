package app.background;

import android.media.MediaRecorder;

import com.hbisoft.hbrecorder.ScreenRecordService;

/**
 * Reports recorder errors to the service with code 38, the same code start2 uses for start
 * failures.
 */
public final class RecorderErrorListener implements MediaRecorder.OnErrorListener
{
    public final RecorderEngine engine;

    public RecorderErrorListener(RecorderEngine engine)
    {
        this.engine = engine;
    }

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        RecorderEngine engine = this.engine;

        // Bỏ qua lỗi này khi đã đạt giới hạn kích thước tệp.
        if (what == 268435556 && engine.maxFileReached) {
            return;
        }
        // Báo lỗi cho mọi trường hợp khác.
        ((ScreenRecordService) engine.service).a(38, String.valueOf(what));
    }
}
