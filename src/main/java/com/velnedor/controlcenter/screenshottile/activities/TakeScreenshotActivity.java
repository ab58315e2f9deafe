/*
 * Second step of a partial screenshot. The captured frame waits in the static screenBitmap, which
 * the capture service sets before starting this activity. onCreate stretches that frame over a
 * full-screen window, then lays a CropOverlayView and an OK button on top; the button builds a
 * MultiHandler and calls its cropAndSave. takeScreenshot maps cropRect from view pixels to bitmap
 * pixels, cuts out that region and passes it to saveScreenshot. The service's full-screen path
 * calls saveScreenshot directly too: it writes a PNG through the media store, or into the app's
 * own external folder if that fails, then reports the path, raises the saved count and posts the
 * notification.
 */
package com.velnedor.controlcenter.screenshottile.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.helpers.AppSettingsHolder;
import app.screenshot.util.IntentUtils;
import app.util.MultiHandler;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.App;
import com.velnedor.controlcenter.screenshottile.partial.CropOverlayView;

/**
 * Shows the captured screen full size; the user drags the part to keep and confirms, and that
 * part is saved.
 */
public class TakeScreenshotActivity extends Activity {
    /**
     * Intent extra key that NoDisplayActivity and the service both use to carry the partial flag.
     */
    public static final String EXTRA_PARTIAL = "com.velnedor.controlcenter.extra.PARTIAL_SCREENSHOT";
    public static TakeScreenshotActivity instance;
    /**
     * Static hand-off from BasicForegroundService; it is set to null once a crop is saved, so the
     * full frame can be garbage-collected.
     */
    public static Bitmap screenBitmap;
    public Rect selectionRect;
    /**
     * Starts empty; an empty rect scales to an empty region, so intersect returns false and
     * takeScreenshot returns without saving.
     */
    public Rect cropRect = new Rect();
    public CropOverlayView cropOverlayView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to show without a frame, for example when the activity is launched again after a
        // save has cleared it.
        if (screenBitmap == null) {
            finish();
            return;
        }
        instance = this;
        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        FrameLayout root = new FrameLayout(this);
        ImageView image = new ImageView(this);
        // FIT_XY stretches the frame to exactly the view's size, so view and bitmap share their
        // corners and a plain per-axis scale maps one to the other.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(screenBitmap);
        root.addView(image, new FrameLayout.LayoutParams(-1, -1));
        cropOverlayView = new CropOverlayView(this);
        root.addView(cropOverlayView, new FrameLayout.LayoutParams(-1, -1));
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> new MultiHandler(0, this).cropAndSave());
        root.addView(save, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    /**
     * Redraws the overlay; does nothing before onCreate has built it.
     */
    public final void refresh() {
        if (cropOverlayView != null) {
            cropOverlayView.invalidate();
        }
    }

    /**
     * Saves the part of the screen under cropRect, which is in this window's coordinates.
     */
    public final void takeScreenshot() {
        Bitmap bitmap = screenBitmap;
        if (bitmap == null) {
            finish();
            return;
        }
        // Example: a 1080x2400 bitmap under a 1080x2280 view gives scaleX 1.0 and scaleY about
        // 1.0526, so a crop top of 1140 maps to bitmap row 1200.
        float scaleX = bitmap.getWidth() / (float) cropOverlayView.getWidth();
        float scaleY = bitmap.getHeight() / (float) cropOverlayView.getHeight();
        Rect rect = new Rect(Math.round(cropRect.left * scaleX), Math.round(cropRect.top * scaleY),
                Math.round(cropRect.right * scaleX), Math.round(cropRect.bottom * scaleY));
        // intersect clamps the rect to the bitmap and returns false when they do not overlap; in
        // either failing case nothing is saved and the screen stays open.
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            return;
        }
        Bitmap part = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        // createBitmap can return the source itself when the region covers the whole immutable
        // bitmap; the copy makes part a separate object from screenBitmap.
        if (part == bitmap) {
            part = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Dropping the static reference lets the full frame be collected; only the local part
        // stays alive for the save.
        screenBitmap = null;
        // The display density is passed on for building the notification.
        saveScreenshot(this, part, getResources().getDisplayMetrics().densityDpi);
        finish();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Writes the bitmap as a PNG under Pictures/Screenshots (the app's own pictures folder when the
     * media store refuses it), counts it and shows the saved-screenshot notification.
     */
    public static Uri saveScreenshot(Context context, Bitmap bitmap, int densityDpi) {
        // Name built from the time to the second, with a fixed US locale so the digits are always
        // ASCII; two saves in the same second get the same name.
        String fileName = "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".png";
        // Path shown in the toast; the fallback below replaces it with the real file path.
        String shownPath = Environment.DIRECTORY_PICTURES + "/Screenshots/" + fileName;
        Uri uri = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from API 29; below that this column is not set.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots");
            }
            // insert can return null, which leads to the fallback, and so does any exception
            // thrown while writing.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream out = resolver.openOutputStream(uri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        } catch (Exception e) {
            // Resetting uri here is what makes the fallback run after a failed write.
            uri = null;
        }
        if (uri == null) {
            try {
                // The app's own external files folder needs no storage permission.
                File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Screenshots");
                dir.mkdirs();
                File file = new File(dir, fileName);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                uri = Uri.fromFile(file);
                shownPath = file.getAbsolutePath();
            } catch (Exception e) {
                // Both attempts failed: only a toast is shown, the count is not raised, no
                // notification is posted, and null is returned.
                Toast.makeText(context, R.string.screenshot_failed_save, Toast.LENGTH_LONG).show();
                return null;
            }
        }
        Toast.makeText(context, context.getString(R.string.screenshot_file_saved, shownPath), Toast.LENGTH_LONG).show();
        AppSettingsHolder settings = App.component.settings;
        // Counted only after one of the two writes has succeeded.
        settings.setScreenshotCount(settings.getScreenshotCount() + 1);
        // The MIME type matches the PNG written above.
        IntentUtils.showScreenshotNotification(context, uri, bitmap, densityDpi, "image/png");
        return uri;
    }
}
