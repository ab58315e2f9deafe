package dialogs;

import android.content.DialogInterface;

/**
 * Cancel button of the settings choosers: closes the dialog.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
