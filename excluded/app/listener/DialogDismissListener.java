/*
 * Forwards a dismiss event to the DialogFragment held in target, passing the fragment's own dialog
 * instead of the interface that was received.
 */
package app.listener;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

// Moved out of app/listener/DialogDismissListener.onDismiss: the androidx DialogFragment dismiss branch.
final class DialogDismissListener {
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            default:
                DialogFragment dialogFragment = (DialogFragment) this.target;
                // Read from the fragment's field at the moment of dismissal, not from the incoming
                // dialogInterface.
                Dialog dialog = dialogFragment.mDialog;
                // A fragment whose dialog is already null is not notified again.
                if (dialog != null) {
                    dialogFragment.onDismiss(dialog);
                    return;
                }
                return;
        }
    }
}
