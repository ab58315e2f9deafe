/*
 * On a click, reads the floating-button delay setting, which is stored as a string of seconds, and
 * hides the button. For delays of a second or more it shows a countdown TextView that is updated
 * once per second. In every case it then posts a delayed action that gets the service, the
 * container, a holder for the countdown view and the button. The switch on mode has only a default
 * branch, so every mode takes this path.
 */
package app.listener;

import config.PreferenceStore;
import files.FileNameUtil;
import numbers.NumberParser;
import runnables.CountdownRunnable;
import runnables.DelayedActionRunnable;
import runnables.LayoutAdjustRunnable;
import strings.StringHelper;
import tasks.TaskRunnable;

public final class ChoiceClickListener2 implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		switch (this.mode) {
			default: {
				final ScreenshotAccessibilityService service = ScreenshotAccessibilityService.instance;
				final PreferenceStore settings = App.instance.settings;
				final Context appContext = (App) settings.app;
				final String delayKey = appContext.getString(R.string.pref_key_floating_button_delay);
				final String defaultDelay = appContext.getString(R.string.setting_delay_value_default);
				// The setting is a string, so it is read with getString and parsed below, with the
				// resource default used when the key is missing.
				final String delayValue = ((SharedPreferences) settings.preferences).getString(delayKey, defaultDelay);
				Integer parsedDelay;
				final int mDelay;
				// A missing or non-numeric delay setting counts as zero seconds.
				if (delayValue != null && (parsedDelay = NumberParser.toIntOrNull(delayValue)) != null) {
					mDelay = parsedDelay;
				} else {
					// Examples: a setting of "3" gives a 3000 ms delay below; "0", "-2" or "abc"
					// gives the 5 ms fallback and no countdown.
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
					// Calling getClass throws NullPointerException at once if target is null,
					// before any view is changed.
					service2.getClass();
					{
						// Only the button is hidden on this path; the container stays visible so
						// the countdown text can be seen.
						imageButton.setVisibility(View.GONE);
						final TextView textView = new TextView(imageButtonContainer.getContext());
						textView.setText(mDelay + "\ufe0f\u20e3");
						((LinearLayout) imageButtonContainer.findViewById(R.id.linearLayoutOuter)).addView(textView, 0);
						// Copies the view's current layout params, then makes its height fill the
						// outer layout.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textView.getLayoutParams());
						params.height = LinearLayout.LayoutParams.MATCH_PARENT;
						textView.setLayoutParams(params);
						// Posted to the button's queue, so the adjustment runs after the new view
						// has been added and laid out.
						imageButton.post(new LayoutAdjustRunnable(textView, imageButton, 1));
						// Posts one countdown tick per second, from 1 up to the full delay in
						// seconds.
						for (long j = 1; j <= mDelay; j++) {
							// Example: a 3 second delay posts ticks at 1000, 2000 and 3000 ms,
							// with j going 1, 2, 3.
							imageButtonContainer.postDelayed(new CountdownRunnable(textView, mDelay, j), j * 1000);
						}
						// The holder passes the countdown view to the final action. Example: with
						// 3000 ms, the extra task fires at 2980 ms, just ahead of it.
						textHolder.value = textView;
						// Fires 20 ms before the delayed action, so it runs first.
						imageButtonContainer.postDelayed(new TaskRunnable(11, imageButtonContainer), delay - 20);
					}
				} else {
					// With no countdown the whole container goes away at once, and invalidate asks
					// for a redraw.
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
