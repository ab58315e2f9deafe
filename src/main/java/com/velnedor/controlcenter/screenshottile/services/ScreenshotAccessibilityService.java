package com.velnedor.controlcenter.screenshottile.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import app.quicksetting.automation.QuickSettingAutomator;

/**
 * The app's accessibility service: while it is connected, the tiles run their global actions
 * through instance, and the Quick Settings automator works through it.
 */
public class ScreenshotAccessibilityService extends AccessibilityService {
    public static ScreenshotAccessibilityService instance;
    public int densityDpi;

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        QuickSettingAutomator automator = new QuickSettingAutomator(this);
        automator.context = this;
        QuickSettingAutomator.instance = automator;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        clear();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }

    private void clear() {
        if (instance == this) {
            instance = null;
        }
        QuickSettingAutomator automator = QuickSettingAutomator.instance;
        if (automator != null && automator.service == this) {
            QuickSettingAutomator.instance = null;
        }
    }

    public void disableService() {
        disableSelf();
    }

    public Context getDisplayContext() {
        return getApplicationContext();
    }

    public void showMessage(String message) {
        Toast.makeText(getDisplayContext(), message, Toast.LENGTH_LONG).show();
    }
}
