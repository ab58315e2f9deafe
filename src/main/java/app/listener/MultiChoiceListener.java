/*
 * Copies each toggle of a multi-choice dialog into a SettingsFragment boolean array:
 * autoLockChecked in mode 0, screenTimeoutChecked otherwise.
 */
package app.listener;

import settings.SettingsFragment;
import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int mode;
    public final SettingsFragment target;

    public MultiChoiceListener(SettingsFragment settingsFragment, int i) {
        this.mode = i;
        this.target = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
        switch (this.mode) {
            case 0:
                boolean[] checkedItems = this.target.autoLockChecked;
                // A null array or an index past its end is ignored. For example, checking item 2
                // with a three-slot array sets slot 2 to true.
                if (checkedItems != null && i < checkedItems.length) {
                    checkedItems[i] = isChecked;
                    return;
                }
                return;
            default:
                boolean[] checkedOptions = this.target.screenTimeoutChecked;
                if (checkedOptions != null && i < checkedOptions.length) {
                    checkedOptions[i] = isChecked;
                    return;
                }
                return;
        }
    }
}
