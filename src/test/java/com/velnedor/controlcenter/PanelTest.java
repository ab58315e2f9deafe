package com.velnedor.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.provider.Settings;

import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.recorder.RecorderActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The edge panel as the host drives it: enabled, updated, shown, then tapped. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    private PanelHost host;
    private Application app;

    @Before
    public void showPanel() {
        host = new PanelHost();
        app = host.app;
    }

    private void tap(String action) {
        host.tap(action);
    }

    @Test
    public void updateRendersThePanelPage() {
        assertNotNull(host.manager.getContentView(host.cocktailId));
        assertTrue(host.panel.getChildCount() > 0);
    }

    @Test
    public void soundModeWithoutDoNotDisturbAccessShowsThePermissionPrompt() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getRingerMode();
        tap("INTENT_ACTION_SOUND_MODE");
        assertEquals(before, audio.getRingerMode());
        assertTrue(host.shows(app.getString(R.string.permission_do_not_disturb)));
    }

    @Test
    public void soundModeTileChangesTheRingerMode() {
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getRingerMode();
        tap("INTENT_ACTION_SOUND_MODE");
        assertNotEquals(before, audio.getRingerMode());
    }

    @Test
    public void backTileRunsTheAccessibilityServicesGlobalAction() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.velnedor.controlcenter/com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService");
        ScreenshotAccessibilityService service = Robolectric.setupService(ScreenshotAccessibilityService.class);
        service.onServiceConnected();
        tap("INTENT_ACTION_BACK");
        assertTrue(Shadows.shadowOf(service).getGlobalActionsPerformed().contains(1));
    }

    @Test
    public void backTileWithoutTheServiceAsksForAccessibility() {
        tap("INTENT_ACTION_BACK");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AccessibilityPermissionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void screenRecorderTileOpensTheRecorder() {
        tap("INTENT_ACTION_SCREEN_RECORDER");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void calculatorTileWithoutAnAppOpensItsChooser() {
        tap("INTENT_ACTION_CALCULATOR");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("OPEN_CALCULATOR_SELECTION", started.getStringExtra("EXTRA_SETTING_KEY"));
    }

    @Test
    public void statusBarOpensBatteryAndTimeSettings() {
        tap("INTENT_ACTION_OPEN_BATTERY");
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", Shadows.shadowOf(app).getNextStartedActivity().getAction());
        tap("INTENT_ACTION_OPEN_TIME_SETTING");
        assertEquals("android.settings.DATE_SETTINGS", Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadButtonOpensTheAppsStorePage() {
        app.sendBroadcast(new Intent("com.velnedor.controlcenter.INTENT_ACTION_DOWNLOAD").setComponent(host.provider)
                .putExtra("com.velnedor.controlcenter.INTENT_EXTRA_APP_DOWNLOAD_NAME", "com.example.player"));
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.example.player", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }
}
