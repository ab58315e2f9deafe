/*
 * Adapts a platform InputContentInfo to the InputInfo interface by delegating each call to the
 * wrapped object.
 */
package app.util;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoHolder implements InputInfo {
    public final InputContentInfo info;

    public InputContentInfoHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    /**
     * The argument must be an InputContentInfo, or the cast throws ClassCastException.
     */
    public InputContentInfoHolder(Object obj) {
        this.info = (InputContentInfo) obj;
    }

    @Override
    public final void requestPermission() {
        // Asks the platform for temporary read access to the content URI before it is read.
        this.info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public final Object getInfoObject() {
        // Returns the wrapped platform object itself, so callers can pass it back to platform
        // APIs.
        return this.info;
    }

    @Override
    public final Uri getContentUri() {
        return this.info.getContentUri();
    }
}
