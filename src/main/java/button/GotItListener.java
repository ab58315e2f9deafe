package button;

import android.content.DialogInterface;

/**
 * "Got it" button: closes the dialog.
 */
public final class GotItListener implements DialogInterface.OnClickListener {
    public final int mode;

    public GotItListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
