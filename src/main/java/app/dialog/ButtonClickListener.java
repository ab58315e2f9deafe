/*
 * Dismisses whichever dialog it is attached to, for any button; mode is stored but onClick does
 * not use it.
 */
package app.dialog;

import android.content.DialogInterface;

/**
 * A dialog's cancel or got-it button: closes the dialog.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ButtonClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
