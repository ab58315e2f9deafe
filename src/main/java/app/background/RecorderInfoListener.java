/*
 * Handles MediaRecorder info events for a RecorderEngine. Only code 801 is acted on: it sets
 * maxFileReached, which makes RecorderErrorListener skip one error code. It also logs the event
 * and passes the max_file_reached string to the service.
 */
package app.background;

import android.media.MediaRecorder;
import android.util.Log;

import com.velnedor.controlcenter.R;
import com.hbisoft.hbrecorder.ScreenRecordService;

import java.util.Locale;

public final class RecorderInfoListener implements MediaRecorder.OnInfoListener
{
    public final RecorderEngine engine;

    public RecorderInfoListener(RecorderEngine engine)
    {
        this.engine = engine;
    }

    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {
        RecorderEngine engine = this.engine;
        // Every other info code matches no case and is ignored.
        switch (what) {
            case 801: // MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
                engine.maxFileReached=true;
                Locale locale = Locale.US;
                Log.i("MediaRecorderEngine","onInfoListen what : "+what+" | extra "+extra);
                ((ScreenRecordService) engine.service).a(48,((ScreenRecordService) engine.context).getString(R.string.max_file_reached));
                break;
        }
    }
}
