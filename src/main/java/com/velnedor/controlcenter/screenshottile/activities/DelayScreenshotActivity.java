/*
 * Full-screen countdown before a screenshot. onCreate builds a large shadowed number, reads the
 * delay from the app settings into countdown, and posts a BackgroundTask on the text view; a tap
 * on the number goes to a DispatchClickListener. takeScreenshot runs at most once, closes this
 * screen, and then uses the accessibility service's global screenshot action when it can, or the
 * screen-capture flow otherwise.
 */
package com.velnedor.controlcenter.screenshottile.activities;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import app.background.BackgroundTask;
import app.core.ActionHandler;
import app.recorder.DispatchClickListener;

import com.velnedor.controlcenter.screenshottile.App;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

/**
 * Counts the screenshot delay down on screen, then takes the screenshot; a tap takes it at once.
 */
public class DelayScreenshotActivity extends Activity {
    public static final int DEFAULT_DELAY = 0;
    public ActionHandler binding;
    public int countdown;
    public boolean taken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView countdownText = new TextView(this);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setTextSize(96f);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setShadowLayer(8f, 0f, 0f, Color.BLACK);
        countdownText.setOnClickListener(new DispatchClickListener(4, this));
        setContentView(countdownText);
        binding = new ActionHandler(0, countdownText);
        // App.component is already set here, because Application.onCreate runs before any
        // activity.
        countdown = App.component.settings.getDelay();
        countdownText.post(new BackgroundTask(23, this));
    }

    public final void onCountdownFinished() {
        takeScreenshot();
    }

    /**
     * Closes this screen first so it is not in the picture.
     */
    public final void takeScreenshot() {
        // The taken flag stops a second call, for example a tap that arrives just as the countdown
        // ends, from taking two screenshots.
        if (taken) return;
        taken = true;
        finish();
        final AccessibilityService service = ScreenshotAccessibilityService.instance;
        // The global screenshot action exists from API 28 and needs the accessibility service to
        // be running, which a non-null instance shows.
        if (Build.VERSION.SDK_INT >= 28 && service != null) {
            // The 500 ms delay gives the finishing activity time to leave the screen before the
            // system captures it.
            new android.os.Handler().postDelayed(() -> service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT), 500L);
        } else {
            // Fallback through NoDisplayActivity, which asks the user for the capture grant every
            // time it is started.
            startActivity(NoDisplayActivity.createIntent(this, true));
        }
    }
}
