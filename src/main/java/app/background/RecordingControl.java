/*
 * Engine lifecycle: start2 with a granted projection, then pause, resume and stop.
 */
package app.background;

import android.media.projection.MediaProjection;

public interface RecordingControl
{
    void start2(MediaProjection mediaProjection);

    void stop();

    void resume();

    void pause();
}
