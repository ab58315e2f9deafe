/*
 * Receives broadcasts and, for the launcher's install-shortcut action, shows a loading toast and
 * reads the shortcut's name and target intent from the extras. A null intent or action is logged
 * and ignored.
 */
package com.velnedor.controlcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver {

  private String TAG = MyReceiver.class.getSimpleName();

  @Override public void onReceive(Context context, Intent intent) {

    if (intent == null) {

      Log.d(TAG, "intent is null");
      return;
    }

    String action = intent.getAction();

    if (action == null) {
      Log.d(TAG, "action is null");

      return;
    }


    // Actions are compared exactly against the launcher's install-shortcut string, so no other
    // broadcast reaches the extras handling.
    if (action.equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
      Toast.makeText(context, "Please wait, loading...", Toast.LENGTH_LONG).show();
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // The shortcut's target travels as an Intent stored under EXTRA_SHORTCUT_INTENT; without
        // it there is nothing more to read.
        Intent intentMain = (Intent) bundle.get(Intent.EXTRA_SHORTCUT_INTENT);
        if (intentMain != null) {
          String name = bundle.getString(Intent.EXTRA_SHORTCUT_NAME);
          String intentText = intentMain.getDataString();
          String shortCutIntentString = intentMain.toUri(0).toString();
        }
      }
    }
  }
}
