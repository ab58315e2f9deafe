/*
 * Invisible relay for screen capture. onCreate records itself in instance and opens the system
 * capture consent screen. On approval it starts BasicForegroundService with the result code, the
 * grant intent and the partial flag copied from its own launch intent, and it stays open until the
 * service finishes it. On refusal it finishes at once. onDestroy clears instance only if it still
 * points at this activity, so destroying an older activity does not wipe out a newer one.
 */
package com.velnedor.controlcenter.screenshottile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.velnedor.controlcenter.screenshottile.services.BasicForegroundService;

/**
 * Shows nothing: asks for the screen-capture grant and hands it to BasicForegroundService, and
 * stays open (invisible) until the capture is done, so the app may still open the crop screen.
 */
public class NoDisplayActivity extends Activity {
    public static NoDisplayActivity instance;

    public static Intent createIntent(Context context, boolean screenshot) {
        return new Intent(context, NoDisplayActivity.class).putExtra("SCREENSHOT", screenshot);
    }

    public static Intent newPartialIntent(Context context) {
        // The same intent plus the partial flag; onActivityResult forwards that flag so the
        // service opens the crop screen instead of saving the whole frame.
        return createIntent(context, true).putExtra(TakeScreenshotActivity.EXTRA_PARTIAL, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Request code 1 is the only request made, so onActivityResult does not check it.
        startActivityForResult(manager.createScreenCaptureIntent(), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result or a missing grant falls through to finish.
        if (resultCode == RESULT_OK && data != null) {
            Intent service = new Intent(this, BasicForegroundService.class)
                    .putExtra("RESULT_CODE", resultCode)
                    .putExtra("DATA", data)
                    .putExtra(TakeScreenshotActivity.EXTRA_PARTIAL,
                            getIntent().getBooleanExtra(TakeScreenshotActivity.EXTRA_PARTIAL, false));
            // From API 26 a service started from the background needs startForegroundService, and
            // the service must then call startForeground promptly, which BasicForegroundService
            // does first.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(service);
            } else {
                startService(service);
            }
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
