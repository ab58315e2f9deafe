/*
 * Turns a screen-capture grant into one bitmap. onStartCommand goes foreground first, then builds
 * the MediaProjection from the result code and grant intent that NoDisplayActivity passed in.
 * capture waits 400 ms, then points a virtual display that mirrors the screen at an ImageReader.
 * On the first usable frame it tears everything down with stop, and then either saves the frame or
 * places it in TakeScreenshotActivity.screenBitmap and opens that screen. projection also acts as
 * a busy flag: while it is set, new start commands do not start a second capture.
 */
package com.velnedor.controlcenter.screenshottile.services;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.nio.ByteBuffer;

import app.screenshot.util.IntentUtils;

import com.velnedor.controlcenter.screenshottile.activities.NoDisplayActivity;
import com.velnedor.controlcenter.screenshottile.activities.TakeScreenshotActivity;

/**
 * The foreground service that holds the screen-capture grant while one frame of the screen is
 * read; the frame is then saved, or handed to TakeScreenshotActivity to pick a part of it.
 */
public class BasicForegroundService extends Service {
    /**
     * Set on every start command; onDestroy clears it only if it still points at this service.
     */
    public static BasicForegroundService instance;
    public MediaProjection projection;
    public VirtualDisplay display;
    public ImageReader reader;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        Notification notification = IntentUtils.createForegroundNotification(this, 8139).build();
        // From API 29 the media-projection foreground type is declared, which Android requires of
        // a service that uses a projection.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(8139, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(8139, notification);
        }
        // A null intent or a missing grant means there is nothing to capture.
        Intent data = intent == null ? null : (Intent) intent.getParcelableExtra("DATA");
        // A start while a projection is live returns here, so the running capture is not
        // disturbed.
        if (data == null || projection != null) {
            return START_NOT_STICKY;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A missing result code defaults to RESULT_CANCELED.
        projection = manager.getMediaProjection(intent.getIntExtra("RESULT_CODE", Activity.RESULT_CANCELED), data);
        // No projection: tear down and close the invisible relay, so nothing is left waiting.
        if (projection == null) {
            stop();
            if (NoDisplayActivity.instance != null) {
                NoDisplayActivity.instance.finish();
            }
            return START_NOT_STICKY;
        }
        capture(intent.getBooleanExtra(TakeScreenshotActivity.EXTRA_PARTIAL, false));
        return START_NOT_STICKY;
    }

    /**
     * Reads the first frame that arrives after the permission screen has gone.
     */
    public final void capture(final boolean partial) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Real metrics include the system bars, so the frame covers the whole physical screen.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        final int densityDpi = metrics.densityDpi;
        // RGBA_8888 has the same byte layout as an ARGB_8888 bitmap, which copyPixelsFromBuffer
        // relies on; the reader holds at most 2 images at once.
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // Newer Android releases require a callback to be registered on the projection before a
        // virtual display is created.
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        // Neither the listener nor the display exists during these 400 ms, so no frame from that
        // window can be read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader imageReader) {
                        Image image = imageReader.acquireLatestImage();
                        // projection is null once stop has run, so a frame that arrives after
                        // teardown is dropped.
                        if (image == null || projection == null) return;
                        Image.Plane plane = image.getPlanes()[0];
                        ByteBuffer buffer = plane.getBuffer();
                        // Rows may be padded: a rowStride of 4352 bytes with a pixelStride of 4
                        // gives 1088 pixels per row for a 1080-wide screen, so the bitmap is made
                        // 1088 wide and then cut down to 1080.
                        int rowWidth = plane.getRowStride() / plane.getPixelStride();
                        Bitmap padded = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
                        padded.copyPixelsFromBuffer(buffer);
                        // Closing the image returns its buffer to the reader; the pixels already
                        // live in padded.
                        image.close();
                        Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
                        // Tearing down before the hand-off stops any more frames from reaching
                        // this listener.
                        stop();
                        if (partial) {
                            TakeScreenshotActivity.screenBitmap = bitmap;
                            // NEW_TASK is required to start an activity from a service; CLEAR_TASK
                            // clears any task the activity would join, so it starts at the root.
                            startActivity(new Intent(BasicForegroundService.this, TakeScreenshotActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else {
                            TakeScreenshotActivity.saveScreenshot(BasicForegroundService.this, bitmap, densityDpi);
                        }
                        if (NoDisplayActivity.instance != null) {
                            NoDisplayActivity.instance.finish();
                        }
                    }
                }, handler);
                // AUTO_MIRROR copies the default display into the reader's surface; the display is
                // created only after the listener is set, so no frame arrives unheard.
                display = projection.createVirtualDisplay("screenshot", width, height, densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
            }
        }, 400L);
    }

    /**
     * The display is released before the projection it belongs to, and the listener is detached so
     * queued frames are ignored; each step checks for null, so a second call does no harm.
     */
    public final void stop() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.setOnImageAvailableListener(null, null);
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
