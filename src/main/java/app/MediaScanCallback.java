/*
 * Receives the path and Uri when a MediaScannerConnection scan completes; Objects.toString accepts
 * a null Uri.
 */
package app;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        Objects.toString(uri);
    }
}
