/*
 * Handles the positive-button click of two multi-choice dialogs on the settings fragment. Mode 0
 * reads screenTimeoutChecked and saves to KEY_SCREEN_TIMEOUT. Mode 1 reads autoLockChecked and
 * saves to KEY_AUTO_LOCK_LIST. The labels of the checked items are taken from items in list order,
 * joined with commas, stored through AppPrefs, and then the dialog is dismissed. Too few checked
 * items show a toast and leave the dialog open. Any other mode does nothing.
 */
package app.listener;

import android.app.AlertDialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.App;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import app.holders.TextHolder;
import prefs.AppPrefs;
import settings.SettingsFragment;

public final class ChoiceClickListener2 implements View.OnClickListener {
	public final int mode;
	/**
	 * target must be a SettingsFragment, items a CharSequence[] at least as long as the checked
	 * array, and holder an AlertDialog; otherwise the casts or the indexing throw.
	 */
	public final ComponentCallbacks target;
	public final Object items;
	public final KeyEvent.Callback holder;

	public ChoiceClickListener2(ComponentCallbacks target, Object items, KeyEvent.Callback holder, int i) {
		this.mode = i;
		this.target = target;
		this.items = items;
		this.holder = holder;
	}


	@Override
	public final void onClick(View view) {
		switch (this.mode) {
			case 0: {
				int mChoiceCount = 0;
				for (int i = 0; i < ((SettingsFragment) this.target).screenTimeoutChecked.length; i++) {
					if (((SettingsFragment) this.target).screenTimeoutChecked[i]) {
						mChoiceCount++;
					}
				}
				// The screen timeout list requires at least two checked items.
				if (mChoiceCount >= 2) {
					int itemCheckedCountAll = 0;
					for (int i = 0; i < ((SettingsFragment) this.target).screenTimeoutChecked.length; i++) {
						if (((SettingsFragment) this.target).screenTimeoutChecked[i]) {
							itemCheckedCountAll++;
						}
					}
					// ids is sized to the checked count, so addItemIndex fills it exactly, from 0
					// up to its length.
					final String[] ids = new String[itemCheckedCountAll];
					int addItemIndex = 0;
					for (int i = 0; i < ((SettingsFragment) this.target).screenTimeoutChecked.length; i++) {
						if (((SettingsFragment) this.target).screenTimeoutChecked[i]) {
							ids[addItemIndex] = String.valueOf(((CharSequence[]) this.items)[i]);
							addItemIndex++;
						}
					}
					final androidx.fragment.app.FragmentActivity mContext2 = ((SettingsFragment) this.target).requireActivity();
					String prefIds = "";
					// Joining example: the checked labels "15", "30" and "60" give "15,30,60". A
					// single checked item gives no comma.
					for (int k = 0; k < ids.length; k++) {
						prefIds = new StringBuilder(prefIds).append(ids[k]).toString();
						if (k < ids.length - 1) {
							prefIds = prefIds + ",";
						}
					}
					// The value is saved before the dialog is dismissed, so the stored value is in
					// place when the dialog closes.
					AppPrefs.putString(mContext2, "KEY_SCREEN_TIMEOUT", prefIds);
					((AlertDialog) this.holder).dismiss();
				} else {
					// Returning without dismissing keeps the dialog open, so the user can change
					// the selection.
					Toast.makeText(((SettingsFragment) this.target).requireActivity(), R.string.select_at_least_item, Toast.LENGTH_LONG).show();
					return;
				}
				return;
			}
			case 1: {
				int mChoiceCount = 0;
				for (int i = 0; i < ((SettingsFragment) this.target).autoLockChecked.length; i++) {
					if (((SettingsFragment) this.target).autoLockChecked[i]) {
						mChoiceCount++;
					}
				}
				// The auto-lock list accepts a single checked item, unlike the screen timeout
				// list.
				if (mChoiceCount >= 1) {
					int itemCheckedCountAll = 0;
					for (int i = 0; i < ((SettingsFragment) this.target).autoLockChecked.length; i++) {
						if (((SettingsFragment) this.target).autoLockChecked[i]) {
							itemCheckedCountAll++;
						}
					}
					final String[] ids = new String[itemCheckedCountAll];
					int addItemIndex = 0;
					for (int i = 0; i < ((SettingsFragment) this.target).autoLockChecked.length; i++) {
						if (((SettingsFragment) this.target).autoLockChecked[i]) {
							ids[addItemIndex] = String.valueOf(((CharSequence[]) this.items)[i]);
							addItemIndex++;
						}
					}
					final androidx.fragment.app.FragmentActivity mContext2 = ((SettingsFragment) this.target).requireActivity();
					String prefIds = "";
					for (int k = 0; k < ids.length; k++) {
						prefIds = new StringBuilder(prefIds).append(ids[k]).toString();
						if (k < ids.length - 1) {
							prefIds = prefIds + ",";
						}
					}
					// The same comma-joined format as the screen timeout value, stored under its
					// own key.
					AppPrefs.putString(mContext2, "KEY_AUTO_LOCK_LIST", prefIds);
					((AlertDialog) this.holder).dismiss();
				} else {
					Toast.makeText(((SettingsFragment) this.target).requireActivity(), R.string.select_at_least_one_item, Toast.LENGTH_LONG).show();
					return;
				}
				return;
			}
		}
	}
}
