// Stand-in for HBRecorder's ScreenRecordService: the foreground service that holds the screen capture while the app's recording engine runs, and reports through the "listener" ResultReceiver.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import app.background.ApiCompat;
import app.background.Muxer;
import app.background.RecorderEngine;
import app.background.RecordingControl;

import recording.AudioConfig;
import recording.RecordConfig;

public class ScreenRecordService extends Service {
    /** Start extras: the screen-capture consent (result code and data) and the ResultReceiver told of start, completion and errors. */
    public static final String EXTRA_RESULT_CODE = "code";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_LISTENER = "listener";
    private static final String CHANNEL_ID = "screen_recorder";
    private static final int NOTIFICATION_ID = 1702;

    /** Builds the engine for one recording from this service and its start intent; the app's recorder client sets it. */
    public interface EngineFactory {
        RecordingControl create(ScreenRecordService service, Intent intent);
    }

    public static EngineFactory engineFactory;

    /** The intent the service was started with (the engine reads "listener" from it). */
    public Intent n;
    private MediaProjection projection;
    private RecordingControl engine;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || engine != null) {
            return START_NOT_STICKY;
        }
        n = intent;
        // The engine (RecorderEngine, or Muxer for internal audio) is built first: its audio
        // settings decide whether the foreground service also uses the microphone.
        engine = engineFactory.create(this, intent);
        AudioConfig audio = ((RecordConfig) (engine instanceof Muxer ? ((Muxer) engine).settings : ((RecorderEngine) engine).settings)).audio;
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recorder", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("Recording screen")
                .setOngoing(true)
                .build();
        if (audio.enabled && audio.source != 3 && Build.VERSION.SDK_INT >= 30) {
            // 32 | 128: media projection and microphone.
            startForeground(NOTIFICATION_ID, notification, 32 | 128);
        } else {
            ApiCompat.startServiceForeground(this, NOTIFICATION_ID, notification);
        }
        try {
            projection = getSystemService(MediaProjectionManager.class).getMediaProjection(
                    intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED), intent.getParcelableExtra(EXTRA_DATA));
            // Must be registered before the engine makes its virtual display; the capture ending stops the recording.
            // Without a projection (no consent) the engine reports that itself.
            if (projection != null) projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopSelf();
                }
            }, new Handler(Looper.getMainLooper()));
            // From here on the engine makes the recording, unlike HBRecorder, whose service sets
            // up and drives its own MediaRecorder on this projection.
            engine.start2(projection);
        } catch (Exception e) {
            Log.e("ScreenRecordService", "start failed", e);
            a(38, Log.getStackTraceString(e));
        }
        return START_NOT_STICKY;
    }

    /** Reports an error code and reason to the listener. */
    public void a(int code, String reason) {
        Bundle data = new Bundle();
        data.putInt("error", code);
        data.putString("errorReason", reason);
        send(data);
    }

    @Override
    public void onDestroy() {
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        Bundle data = new Bundle();
        data.putString("onComplete", "Recording complete");
        send(data);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void send(Bundle data) {
        ResultReceiver receiver = n == null ? null : n.getParcelableExtra(EXTRA_LISTENER);
        if (receiver != null) {
            receiver.send(Activity.RESULT_OK, data);
        }
    }
}
