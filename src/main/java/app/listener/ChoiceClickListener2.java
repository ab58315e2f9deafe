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
import config.PreferenceStore;
import files.FileNameUtil;
import app.holders.TextHolder;
import numbers.NumberParser;
import prefs.AppPrefs;
import settings.SettingsFragment;
import runnables.CountdownRunnable;
import runnables.DelayedActionRunnable;
import runnables.LayoutAdjustRunnable;
import strings.StringHelper;
import tasks.TaskRunnable;

/**
 * Shared click handler whose behaviour depends on mode: 0 saves the screen-timeout choices, 1
 * saves the auto-lock choices, any other value runs the floating-button delay and countdown. The
 * fields are typed loosely and are cast per mode.
 */
public final class ChoiceClickListener2 implements View.OnClickListener {
	public final int mode;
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
				// Screen timeout needs at least two checked items; with fewer, a toast is shown
				// and the dialog stays open.
				if (mChoiceCount >= 2) {
					int itemCheckedCountAll = 0;
					for (int i = 0; i < ((SettingsFragment) this.target).screenTimeoutChecked.length; i++) {
						if (((SettingsFragment) this.target).screenTimeoutChecked[i]) {
							itemCheckedCountAll++;
						}
					}
					final String[] ids = new String[itemCheckedCountAll];
					int addItemIndex = 0;
					for (int i = 0; i < ((SettingsFragment) this.target).screenTimeoutChecked.length; i++) {
						if (((SettingsFragment) this.target).screenTimeoutChecked[i]) {
							// The checked flags and items are matched by index, so both arrays
							// must share order and length.
							ids[addItemIndex] = String.valueOf(((CharSequence[]) this.items)[i]);
							addItemIndex++;
						}
					}
					final androidx.fragment.app.FragmentActivity mContext2 = ((SettingsFragment) this.target).hostActivity;
					String prefIds = "";
					// Joins the checked values with commas and no trailing comma, for example "30"
					// and "60" become "30,60".
					for (int k = 0; k < ids.length; k++) {
						prefIds = StringHelper.builderOf(prefIds).append(ids[k]).toString();
						if (k < ids.length - 1) {
							prefIds = FileNameUtil.concat(prefIds, ",");
						}
					}
					AppPrefs.putString(mContext2, "KEY_SCREEN_TIMEOUT", prefIds);
					((AlertDialog) this.holder).dismiss();
				} else {
					Toast.makeText(((SettingsFragment) this.target).hostActivity, R.string.select_at_least_item, Toast.LENGTH_LONG).show();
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
				// Auto-lock accepts a single checked item, unlike the screen-timeout list.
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
					final androidx.fragment.app.FragmentActivity mContext2 = ((SettingsFragment) this.target).hostActivity;
					String prefIds = "";
					for (int k = 0; k < ids.length; k++) {
						prefIds = StringHelper.builderOf(prefIds).append(ids[k]).toString();
						if (k < ids.length - 1) {
							prefIds = FileNameUtil.concat(prefIds, ",");
						}
					}
					AppPrefs.putString(mContext2, "KEY_AUTO_LOCK_LIST", prefIds);
					((AlertDialog) this.holder).dismiss();
				} else {
					Toast.makeText(((SettingsFragment) this.target).hostActivity, R.string.select_at_least_one_item, Toast.LENGTH_LONG).show();
					return;
				}
				return;
			}
			default: {
				final ScreenshotAccessibilityService service = ScreenshotAccessibilityService.instance;
				final PreferenceStore settings = App.instance.settings;
				final Context appContext = (App) settings.app;
				final String delayKey = appContext.getString(R.string.pref_key_floating_button_delay);
				final String defaultDelay = appContext.getString(R.string.setting_delay_value_default);
				final String delayValue = ((SharedPreferences) settings.preferences).getString(delayKey, defaultDelay);
				Integer parsedDelay;
				final int mDelay;
				// A missing or non-numeric delay setting counts as zero seconds.
				if (delayValue != null && (parsedDelay = NumberParser.toIntOrNull(delayValue)) != null) {
					mDelay = parsedDelay;
				} else {
					mDelay = 0;
				}
				// delay is configured in seconds; without one the action runs almost at once
				final long delay = mDelay > 0 ? mDelay * 1000L : 5;
				final TextHolder textHolder = new TextHolder();
				final LinearLayout imageButtonContainer = (LinearLayout) this.items;
				final ImageView imageButton = (ImageView) this.holder;
				final ScreenshotAccessibilityService service2 = (ScreenshotAccessibilityService) this.target;
				// The countdown is shown only for delays of at least one second; otherwise the
				// container is hidden at once.
				if (delay >= 1000L) {
					service2.getClass();
					{
						imageButton.setVisibility(View.GONE);
						final TextView textView = new TextView(imageButtonContainer.getContext());
						textView.setText(mDelay + "\ufe0f\u20e3");
						((LinearLayout) imageButtonContainer.findViewById(R.id.linearLayoutOuter)).addView(textView, 0);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textView.getLayoutParams());
						params.height = LinearLayout.LayoutParams.MATCH_PARENT;
						textView.setLayoutParams(params);
						imageButton.post(new LayoutAdjustRunnable(textView, imageButton, 1));
						// Posts one countdown tick per second, from 1 up to the full delay in
						// seconds.
						for (long j = 1; j <= mDelay; j++) {
							imageButtonContainer.postDelayed(new CountdownRunnable(textView, mDelay, j), j * 1000);
						}
						textHolder.value = textView;
						// Fires 20 ms before the delayed action, so it runs first.
						imageButtonContainer.postDelayed(new TaskRunnable(11, imageButtonContainer), delay - 20);
					}
				} else {
					imageButtonContainer.setVisibility(View.GONE);
					imageButtonContainer.invalidate();
				}
				// Runs in both branches after the delay; textHolder stays empty when no countdown
				// view was made.
				imageButtonContainer.postDelayed(new DelayedActionRunnable(service2, imageButtonContainer, textHolder, imageButton, 1), delay);
			}
		}
	}
}
