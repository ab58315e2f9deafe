/*
 * Robolectric tests that drive the edge panel through PanelHost: each test gets a new host and its
 * application, sends panel actions with tap, and presses buttons on inflated views with
 * PanelHost.click, which hands back the Intent that the press sends. Checks read shadow state:
 * started activities, ringer mode, vibration, registered receivers and observers, and stored
 * preferences. Tests that change remote config defaults reset them to an empty map in finally, so
 * later tests run without those values.
 */
package com.velnedor.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.content.ComponentName;
import android.content.IntentFilter;

import calvovo.views.PanelRemoteViews;
import app.helpers.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import prefs.AppPrefs;
import prefs.PanelPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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

    /**
     * Runs before each test, so no test depends on panel state left behind by another.
     */
    @Before
    public void showPanel() {
        host = new PanelHost();
        app = host.app;
    }

    /**
     * Tiles and status-bar items are all reached by their action name through the host.
     */
    private void tap(String action) {
        host.tap(action);
    }

    @Test
    public void updateRendersThePanelPage() {
        // The manager must hold a content view for the panel's id, and the panel view must have
        // been inflated with children.
        assertNotNull(host.manager.getContentView(host.cocktailId));
        assertTrue(host.panel.getChildCount() > 0);
    }

    @Test
    public void soundModeWithoutDoNotDisturbAccessShowsThePermissionPromptWhoseButtonOpensTheAccessScreen() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode is recorded first, so the assertion proves the tap left it unchanged.
        int before = audio.getRingerMode();
        tap("INTENT_ACTION_SOUND_MODE");
        assertEquals(before, audio.getRingerMode());
        assertTrue(host.shows(app.getString(R.string.permission_do_not_disturb)));
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, PanelHost.click(host.panel, R.id.btn_permission).getAction());
    }

    @Test
    public void soundModeTileChangesTheRingerMode() {
        // Granting notification policy access through the shadow lets the tap change the ringer
        // mode; only a change is checked, not which mode results.
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getRingerMode();
        tap("INTENT_ACTION_SOUND_MODE");
        assertNotEquals(before, audio.getRingerMode());
    }

    @Test
    public void backTileRunsTheAccessibilityServicesGlobalAction() {
        PanelHost.enableAccessibilityService(app);
        ScreenshotAccessibilityService service = Robolectric.setupService(ScreenshotAccessibilityService.class);
        // The service is set up and connected before the tap, so the panel finds a running service
        // to send the action to.
        service.onServiceConnected();
        tap("INTENT_ACTION_BACK");
        // Global action 1 is the platform's GLOBAL_ACTION_BACK.
        assertTrue(Shadows.shadowOf(service).getGlobalActionsPerformed().contains(1));
    }

    @Test
    public void backTileWithoutTheServiceAsksForAccessibility() {
        // With no enabled service the tap starts the accessibility permission screen instead.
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
        // Robolectric has no calculator app installed, so the settings screen opens on the
        // calculator choice.
        tap("INTENT_ACTION_CALCULATOR");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("OPEN_CALCULATOR_SELECTION", started.getStringExtra("EXTRA_SETTING_KEY"));
    }

    @Test
    public void statusBarShowsTheBatteryAndOpensBatteryAndTimeSettings() {
        // Capacity 57 is set through the shadow, then UPDATE_PANEL redraws the status bar, which
        // must show "57%".
        Shadows.shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        tap("UPDATE_PANEL");
        assertTrue(host.shows("57%"));
        tap("INTENT_ACTION_OPEN_BATTERY");
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", Shadows.shadowOf(app).getNextStartedActivity().getAction());
        tap("INTENT_ACTION_OPEN_TIME_SETTING");
        assertEquals("android.settings.DATE_SETTINGS", Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadButtonOpensTheAppsStorePage() {
        // The broadcast is sent straight to the panel's provider component with a package name
        // extra.
        app.sendBroadcast(new Intent("com.velnedor.controlcenter.INTENT_ACTION_DOWNLOAD").setComponent(host.provider)
                .putExtra("com.velnedor.controlcenter.INTENT_EXTRA_APP_DOWNLOAD_NAME", "com.example.player"));
        // Idling the main looper lets the receiver run before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.example.player", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateAndLicenceButtonsOpenTheStorePagesTheRemoteConfigNames() {
        Map<String, Object> urls = new HashMap<>();
        urls.put("play_store_pro_url", "https://play.example/pro");
        urls.put("galaxy_store_pro_url", "https://galaxy.example/pro");
        // Loaded first, so the app's in-app defaults don't replace the values the test sets.
        ConfigManager.getInstance().load();
        FirebaseRemoteConfig.getInstance().setDefaults(urls);
        try {
            View update = PanelRemoteViews.createUpdateView(app).apply(app, host.panel);
            assertEquals("https://play.example/pro", PanelHost.click(update, R.id.btn_update).getDataString());
            View licence = PanelRemoteViews.createForceLicenseView(app).apply(app, host.panel);
            // Both store buttons must take their URLs from remote config, the update view as well
            // as the licence view.
            assertEquals("https://play.example/pro", PanelHost.click(licence, R.id.btn_play_store).getDataString());
            assertEquals("https://galaxy.example/pro", PanelHost.click(licence, R.id.btn_galaxy).getDataString());
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaults(Collections.emptyMap());
        }
    }

    @Test
    public void updateLaterAndDontAskAreRemembered() {
        View update = PanelRemoteViews.createUpdateView(app).apply(app, host.panel);
        PanelHost.click(update, R.id.btn_later);
        // Before any version is listed, both answers are stored under keys ending in __0.
        assertTrue(PanelPreferences.getPreferences(app).getLong("KEY_TIME_LATER__0", 0) > 0);
        PanelHost.click(update, R.id.btn_dont_ask);
        assertTrue(PanelPreferences.getPreferences(app).getBoolean("KEY_NEVER_ASK_AGAIN__0", false));
        // A listed newer version is offered; each answer is kept for that version, and "don't ask"
        // keeps it hidden at the next check. A newer forced entry replaces the panel.
        String offer = app.getString(R.string.dialog_title_update_app_normal);
        ConfigManager.getInstance().load();
        // Listing versionCode 7 switches the keys to __7 and makes UPDATE_PANEL show the normal
        // update offer.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("update_app_info", "[{\"versionCode\":7}]"));
        try {
            tap("UPDATE_PANEL");
            assertTrue(host.shows(offer));
            PanelHost.click(host.panel, R.id.btn_later);
            assertTrue(PanelPreferences.getPreferences(app).getLong("KEY_TIME_LATER__7", 0) > 0);
            assertFalse(host.shows(offer));
            PanelHost.click(update, R.id.btn_dont_ask);
            assertTrue(PanelPreferences.getPreferences(app).getBoolean("KEY_NEVER_ASK_AGAIN__7", false));
            // The last check time is zeroed before each later UPDATE_PANEL, so the check runs
            // again instead of reusing earlier state.
            AppPrefs.putLong(app, "KEY_LAST_TIME_CHECKING_UPDATE", 0);
            tap("UPDATE_PANEL");
            assertFalse(host.shows(offer));
            FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("update_app_info",
                    "[{\"versionCode\":7},{\"versionCode\":8,\"isForceUpdate\":true}]"));
            AppPrefs.putLong(app, "KEY_LAST_TIME_CHECKING_UPDATE", 0);
            tap("UPDATE_PANEL");
            assertTrue(host.shows(app.getString(R.string.dialog_title_update_app_force)));
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaults(Collections.emptyMap());
        }
    }

    @Test
    public void contactButtonMailsTheFeedbackAddressAndProSettingOpensTheDisplaySettings() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        // A mail app; Robolectric resolves the SEND intent itself rather than its mailto selector.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering SEND on the fake mail activity gives the help button's intent an activity to
        // resolve to.
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        View licence = PanelRemoteViews.createForceLicenseView(app).apply(app, host.panel);
        Intent sent = PanelHost.click(licence, R.id.btn_help);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The first EXTRA_EMAIL recipient must be the feedback address.
        assertEquals("feedback@mail.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Without the host's edge-panel settings screen the display settings open.
        tap("INTENT_ACTION_UPGRADE_PRO_OPEN_SETTING");
        // With no edge-panel settings screen on the device, the pro-setting action falls back to
        // the display settings.
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void guidesShowUntilTheirGotItButtonsAreTapped() {
        // The help views come in a fixed order: long-press guide, list guide, then the transparent
        // view; each got-it press moves one step.
        assertEquals(R.layout.helpview_longpress_guide, host.manager.getHelpView(host.cocktailId).getLayoutId());
        PanelHost.click(host.panel, R.id.btn_permission);
        assertEquals(R.layout.helpview_list_guide, host.manager.getHelpView(host.cocktailId).getLayoutId());
        PanelHost.click(host.panel, R.id.btn_permission);
        assertEquals(R.layout.helpview_trans, host.manager.getHelpView(host.cocktailId).getLayoutId());
    }

    @Test
    public void shownPanelWatchesTheDeviceStateUntilHidden() {
        // A shown panel must hold a Wi-Fi state receiver and an observer on the auto-rotate
        // setting.
        Uri rotation = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        assertTrue(Shadows.shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
        assertFalse(Shadows.shadowOf(app.getContentResolver()).getContentObservers(rotation).isEmpty());
        host.manager.hide(host.provider, host.cocktailId);
        // Hiding runs through the main looper, so it is idled before checking that both are
        // removed.
        ShadowLooper.idleMainLooper();
        assertFalse(Shadows.shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
        assertTrue(Shadows.shadowOf(app.getContentResolver()).getContentObservers(rotation).isEmpty());
    }

    @Test
    public void tapsVibrateAndLongPressesAreCountedUpToSix() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        tap("INTENT_ACTION_SYNC");
        // A plain tap must vibrate for 10 ms.
        assertEquals(10, Shadows.shadowOf(vibrator).getMilliseconds());
        for (int i = 1; i <= 7; i++) {
            tap("INTENT_ACTION_LONGPRESS_SYNC");
            // The count rises by one per long press and stops at 6: presses 1 to 6 store 1 to 6,
            // and press 7 still stores 6.
            assertEquals(Math.min(i, 6), AppPrefs.getInt(app, "KEY_COUNT_LONGPRESS"));
        }
    }
}
