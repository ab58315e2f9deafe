/*
 * Wraps an input connection so that content a keyboard commits, such as an image, is first offered
 * to a MultiHandler; only when that handler returns false does the call reach the wrapped
 * connection.
 */
package app.util;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.core.ActionHandler;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final MultiHandler commitHandler;

    public CommitContentConnection(InputConnection ic, MultiHandler commitHandler) {
        super(ic, false);
        this.commitHandler = commitHandler;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        ActionHandler content = null;
        // InputContentInfo exists only from API level 25, so on older platforms, or with no info,
        // the handler receives null content.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            content = new ActionHandler(8, new InputContentInfoHolder(inputContentInfo));
        }
        if (this.commitHandler.commitContentFromIme(content, flags, opts)) {
            return true;
        }
        // Falls back to the wrapped connection's own handling when the handler declines the
        // content.
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
