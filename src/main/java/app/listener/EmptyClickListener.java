/*
 * Dialog click listener whose mode only selects between empty branches, so no click changes any
 * state.
 */
package app.listener;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    /**
     * The stored mode does not change what onClick does.
     */
    public EmptyClickListener(int i) {
        this.mode = i;
    }

    private final void ignoreClick(DialogInterface dialogInterface, int i) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Clicks are ignored in every mode
        switch (this.mode) {
            case 0:
                return;
            case 1:
                break;
            default:
                break;
        }
    }
}
