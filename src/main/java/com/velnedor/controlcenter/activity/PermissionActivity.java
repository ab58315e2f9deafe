/*
 * Requests the first permission named in the "KEY_PERMISSION" string-array extra and finishes at
 * once if it is already granted. A grant in onRequestPermissionsResult finishes the activity. A
 * denial with no rationale now, and none expected at request time, opens the app's system details
 * page instead.
 */
package com.velnedor.controlcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class PermissionActivity extends Activity {

    /**
     * Set in onCreate on Android 12 or newer when a rationale was expected at request time;
     * onRequestPermissionsResult reads it.
     */
    public boolean rationaleRequested = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        String[] permissions = extras.getStringArray("com.velnedor.controlcenter.KEY_PERMISSION");

        // A missing or empty array returns without finishing.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        String permission = permissions[0];
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
            boolean isAboveMarsh = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
            // Both branches make the same request and differ only in the flag they record.
            if (isAboveMarsh && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[] { permission }, 1110);
                rationaleRequested = true;
            } else {
                ActivityCompat.requestPermissions(this, new String[] { permission }, 1110);
                rationaleRequested = false;
            }
        } else {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                final boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                // The details page opens only when both the current and the earlier rationale
                // checks are false.
                if (!shouldShowRequest && !rationaleRequested) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
        // Reached on every path, including empty results.
        finish();
    }
}
