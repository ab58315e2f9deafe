/*
 * The result of a successful save, passed on as a ScreenshotEvent. Either uri or file locates the
 * output, and the bitmap and mime type travel with it.
 */
package app.screenshots;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * A screenshot that was written: through a content uri (shown as Pictures/Screenshots/fileName,
 * or customName unless it is empty), or else as a plain file.
 */
public class SavedScreenshot extends ScreenshotEvent {
    public final Bitmap bitmap;
    public final String mimeType;
    public final Uri uri;
    public final File file;
    public final String fileName;
    public final String customName;

    public SavedScreenshot(Bitmap bitmap, String mimeType, Uri uri, File file, String fileName, String customName) {
        // Fixed base values: every SavedScreenshot passes true and null to ScreenshotEvent,
        // whatever the arguments.
        super(true, null);
        this.bitmap = bitmap;
        this.mimeType = mimeType;
        this.uri = uri;
        this.file = file;
        this.fileName = fileName;
        this.customName = customName;
    }
}
