/*
 * Once an alert dialog is shown, replaces the click handler of its positive button with a
 * ChoiceClickListener2. That listener checks the selection and dismisses the dialog itself. Mode 0
 * wires ChoiceClickListener2 mode 1 (auto-lock list), and any other mode wires mode 0 (screen
 * timeout).
 */
package app.listener;

import settings.SettingsFragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public final class ButtonSetupListener implements DialogInterface.OnShowListener {
	public final int mode;
	public final SettingsFragment fragment;
	public final AlertDialog dialog;
	public final CharSequence[] items;


	public ButtonSetupListener(SettingsFragment fragment, AlertDialog dialog, CharSequence[] items, int mode) {
		this.mode = mode;
		this.fragment = fragment;
		this.dialog = dialog;
		this.items = items;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface) {
		switch (mode) {
			case 0: {
				// getButton only returns the button once the dialog is shown, which is why the
				// handler is installed in onShow.
				Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new ChoiceClickListener2(fragment, items, dialog, 1));
				break;
			}
			default: {
				Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new ChoiceClickListener2(fragment, items, dialog, 0));
			}
		}
	}

}
