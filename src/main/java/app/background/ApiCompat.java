/*
 * Wraps the Android media calls behind screen capture. It builds a playback-capture configuration
 * from a MediaProjection and adds the usages whose audio it should match. It also puts the
 * recording and CalvoVo services in the foreground with a declared service type. Each add method
 * returns the builder from addMatchingUsage, so calls nest, e.g.
 * addGameUsage(addMediaUsage(createCaptureConfig(p))).
 */
package app.background;

import android.app.Notification;
import android.media.AudioAttributes;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

import com.velnedor.controlcenter.calvovo.CalvoVoForegroundService;
import com.hbisoft.hbrecorder.ScreenRecordService;

public abstract class ApiCompat {

    public static AudioPlaybackCaptureConfiguration.Builder createCaptureConfig(MediaProjection projection) {
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }

    public static void startServiceForeground(ScreenRecordService service, int id, Notification n) {
        service.startForeground(id, n, 32 /* FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION */);
    }

    public static void doNothing() {
    }

    public static void startCalvoVoForeground(CalvoVoForegroundService service, Notification n) {
        // The shift gives 1073741824. The notification id is fixed, so repeated calls reuse one
        // notification slot instead of adding another.
        service.startForeground(1701, n, 1 << 30 /* FOREGROUND_SERVICE_TYPE_SPECIAL_USE */);
    }

    public static AudioPlaybackCaptureConfiguration.Builder addUnknownUsage(AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);
    }

    public static AudioPlaybackCaptureConfiguration.Builder addMediaUsage(AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
    }

    public static AudioPlaybackCaptureConfiguration.Builder addGameUsage(AudioPlaybackCaptureConfiguration.Builder builder) {
        return builder.addMatchingUsage(AudioAttributes.USAGE_GAME);
    }
}
