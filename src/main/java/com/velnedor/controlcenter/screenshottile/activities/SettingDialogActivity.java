/*
 * Trampoline activity: launched with its start-service action it opens the partial-screenshot
 * flow, and with any other action it only closes.
 */
package com.velnedor.controlcenter.screenshottile.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry of the panel's screenshot-portion tile: the START_SERVICE action starts a partial
 * screenshot.
 */
public class SettingDialogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("com.velnedor.controlcenterSettingDialogActivity.START_SERVICE".equals(getIntent().getAction())) {
            startActivity(NoDisplayActivity.newPartialIntent(this));
        }
        // It finishes in both cases, so it never stays on screen itself.
        finish();
    }
}
