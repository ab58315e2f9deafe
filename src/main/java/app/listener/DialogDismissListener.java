/*
 * Finishes a DialogActivity without a closing animation when its dialog is dismissed in mode 0;
 * any other mode does nothing.
 */
package app.listener;

import android.content.DialogInterface;

import com.velnedor.controlcenter.activity.DialogActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final Object target;

    public DialogDismissListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                // The target is cast without a check, so mode 0 requires a DialogActivity.
                DialogActivity dialogActivity = (DialogActivity) this.target;
                dialogActivity.finish();
                dialogActivity.overridePendingTransition(0, 0);
                return;
        }
    }
}
