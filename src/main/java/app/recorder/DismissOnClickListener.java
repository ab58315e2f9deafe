/*
 * Click handler for dialog buttons that runs a follow-up action; kind is stored but not consulted.
 */
package app.recorder;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then runs the callback.
 */
public final class DismissOnClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;
    public final Runnable callback;

    public DismissOnClickListener(Dialog dialog, int kind, Runnable callback) {
        this.dialog = dialog;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is gone before the callback runs, so a dialog the callback shows, such as the
        // one RecorderCallback reopens, does not appear while this one is still up.
        dialog.dismiss();
        callback.run();
    }
}
