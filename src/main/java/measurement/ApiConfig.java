package measurement;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.MediaScanCallback;
import app.PanelController;
import app.background.RecorderEngine;

import callbacks.RecordListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import recording.RecordConfig;

/**
 * The screen recorder's client side, held by PanelController: it picks the output of the next
 * recording and is told by the engine when a recording is complete or fails.
 */
public final class ApiConfig implements RecordListener {
    public Context context;
    public RecorderEngine engine;

    /**
     * From API 29 the video is a new MediaStore entry under Movies; before that a file in the
     * Movies folder whose name the engine makes.
     */
    public final void generateRecordFileUri() {
        RecordConfig settings = engine.getSettings();
        settings.fileName = null;
        settings.outputUri = null;
        if (Build.VERSION.SDK_INT >= 29) {
            String fileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName + ".mp4");
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            settings.outputUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            settings.fileName = fileName;
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            dir.mkdirs();
            settings.outputPath = dir.getAbsolutePath();
        }
    }

    /**
     * A file written by path is scanned into the media store; the panel then drops its
     * recording state.
     */
    @Override
    public final void onComplete() {
        RecordConfig settings = engine.getSettings();
        if (settings.outputUri == null) {
            MediaScannerConnection.scanFile(context, new String[]{settings.outputPath + File.separator + settings.fileName}, null, new MediaScanCallback());
        }
        PanelController.sendUpdateBroadcast(context);
    }

    @Override
    public final void onError(int code, String reason) {
        Log.e("ApiConfig", "onError " + code + ": " + reason);
        Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
        PanelController.sendUpdateBroadcast(context);
    }
}
