/*
 * Exercises each tile from the host's tap or click to the device state it changes, read back
 * through Robolectric shadows: torch, interruption filter, system settings, sync, volume, Wi-Fi,
 * Bluetooth, alarms, started services and activities. Static panel and music state is cleared
 * before and after each test. Every test sets device state, permissions and the selected tile list
 * before building its PanelHost, because the panel reads them when it is shown. Helpers make
 * intents resolvable, add a flash camera and write the tile list; further tests cover the widget,
 * the list layout's adapter service, long presses and the appearance preferences.
 */
package com.velnedor.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.velnedor.controlcenter.activity.AutoLockSelectActivity;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.activity.TimeoutSelectActivity;
import com.velnedor.controlcenter.calvovo.CalvoVoForegroundService;
import com.velnedor.controlcenter.calvovo.CocktailListAdapterService;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.automaticallylock.LockScreenWoker;
import com.velnedor.controlcenter.widget.WidgetProvider;

import app.PanelController;
import app.media.MusicStateHolder;
import panel.SettingKey;
import prefs.AppPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The panel's tiles and actions, and the widget, each from the host's tap to what it changes on the device. */
@RunWith(RobolectricTestRunner.class)
public class PanelTilesTest {
    /**
     * Set afresh by newProcess for every test.
     */
    private Application app;

    /**
     * Runs both before and after each test, so state left behind also does not reach other test
     * classes run in the same process.
     */
    @Before
    @After
    public void newProcess() {
        // The controller (its tiles and their state) and the music state holder live for the process; each test starts fresh ones.
        PanelController.instance = null;
        MusicStateHolder.INSTANCE = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** An installed app's activity that answers intent. */
    private void handle(Intent intent, String packageName, String activityName) {
        // Registers the ResolveInfo for exactly this intent, so package manager queries for it
        // find the named app.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private void addFlashCamera() {
        // A back-facing camera with a flash and maximum strength level 1, added as camera "0",
        // whose torch mode the flash tests read.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadows.shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        Shadows.shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        Shadows.shadowOf(back).set(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL, 1);
        Shadows.shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
    }

    @Test
    public void flashTileTurnsTheTorchOnAndOff() {
        // The camera must exist before the host is built.
        addFlashCamera();
        PanelHost host = new PanelHost();
        CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Two taps: the first turns torch 0 on and the second turns it off.
        host.tap("INTENT_ACTION_FLASH");
        assertTrue(Shadows.shadowOf(camera).getTorchMode("0"));
        host.tap("INTENT_ACTION_FLASH");
        assertFalse(Shadows.shadowOf(camera).getTorchMode("0"));
    }

    @Test
    public void flashLongPressShowsTheLevelChooserWhoseButtonsLightTheTorch() {
        addFlashCamera();
        PanelHost host = new PanelHost();
        // The level chooser's flash_icon appears only after the long press.
        assertNull(host.panel.findViewById(R.id.flash_icon));
        host.tap("INTENT_ACTION_LONGPRESS_FLASH");
        assertNotNull(host.panel.findViewById(R.id.flash_icon));
        // Level 3 is expected to turn the torch on.
        host.tap("INTENT_ACTION_FLASH_LEVEL_3");
        assertTrue(Shadows.shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
        // Closing must remove the chooser again.
        host.tap("INTENT_ACTION_CLOSE_FLASH");
        assertNull(host.panel.findViewById(R.id.flash_icon));
    }

    @Test
    public void flashLevelWithoutAFlashCameraLeavesThePanelWorking() {
        // No camera is registered here. Choosing a level must not break the panel, and the chooser
        // must still be shown.
        PanelHost host = new PanelHost();
        host.tap("INTENT_ACTION_LONGPRESS_FLASH");
        host.tap("INTENT_ACTION_FLASH_LEVEL_3");
        assertNotNull(host.panel.findViewById(R.id.flash_icon));
    }

    @Test
    public void doNotDisturbTileTogglesTheInterruptionFilter() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Policy access is granted so the tile can change the filter; taps alternate between
        // ALARMS and ALL.
        Shadows.shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        PanelHost host = new PanelHost();
        host.tap("INTENT_ACTION_DND");
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, notifications.getCurrentInterruptionFilter());
        host.tap("INTENT_ACTION_DND");
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void rotationTileTogglesAutoRotate() {
        // WRITE_SETTINGS is granted and auto-rotate starts at 0, so one tap must write 1.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        new PanelHost().tap("INTENT_ACTION_ROTATE");
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }

    @Test
    public void syncTileTogglesMasterSync() {
        // Sync starts off, so one tap must turn it on.
        ContentResolver.setMasterSyncAutomatically(false);
        new PanelHost().tap("INTENT_ACTION_SYNC");
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void volumeButtonsStepTheMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 5: UP steps it to 6, and LEVEL_3 then sets 3 directly rather than
        // stepping.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        PanelHost host = new PanelHost();
        host.tap("INTENT_ACTION_VOLUME_LEVEL_UP");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.tap("INTENT_ACTION_VOLUME_LEVEL_3");
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pageArrowTurnsToTheSecondPageAndBack() {
        PanelHost host = new PanelHost();
        // The stored page goes from 1 to 2 on the first press and back to 1 on the second, so the
        // arrow toggles between two pages.
        PanelHost.click(host.panel, R.id.btnDown);
        assertEquals(2, AppPrefs.getInt(app, "KEY_LAST_PANEL_PAGE"));
        PanelHost.click(host.panel, R.id.btnDown);
        assertEquals(1, AppPrefs.getInt(app, "KEY_LAST_PANEL_PAGE"));
    }

    @Test
    public void widgetGetsThePanelsTilesWhoseTapsReachThePanel() {
        // Only the sync tile is selected, so the widget's tile is sync, and clicking its img_bg
        // must turn master sync on from off.
        putOnPanel(SettingKey.SETTING_SYNC);
        ContentResolver.setMasterSyncAutomatically(false);
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update and inflates the widget from panel_total_layout.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.panel_total_layout);
        View widget = widgets.getViewFor(id);
        assertNotNull(widget.findViewById(R.id.img_icon));
        PanelHost.click(widget, R.id.img_bg);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void autoLockTileSchedulesTheLock() {
        PanelHost.enableAccessibilityService(app);
        Robolectric.setupService(ScreenshotAccessibilityService.class).onServiceConnected();
        // The user has put the auto-lock tile on the panel.
        AppPrefs.putInt(app, "PREFIX_COUNTKEY_SELECTED_SETTING_LIST", 1);
        AppPrefs.putInt(app, "PREFIXV_INIT_VALUEKEY_SELECTED_SETTING_LIST0", SettingKey.SETTING_AUTOLOCK.ordinal());
        // The host is built after the service is connected and the tile selected. The tap must
        // schedule an RTC_WAKEUP alarm whose PendingIntent targets LockScreenWoker.
        new PanelHost().tap("INTENT_ACTION_AUTO_LOCK");
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(LockScreenWoker.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The chosen lock time is also stored, 60000 here.
        assertEquals(60000, AppPrefs.getInt(app, "KEY_AUTO_LOCK_TIME_SELECTED"));
    }

    @Test
    public void showingThePanelStartsTheForegroundServiceAndHidingStopsIt() {
        // The service runs on API 37 and later only.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 37 and restored in finally, so other tests keep the configured
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 37);
        try {
            PanelHost host = new PanelHost();
            // Showing the panel in the constructor must have started the service with the show
            // action; hiding then sends the hide action.
            Intent shown = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(CalvoVoForegroundService.class.getName(), shown.getComponent().getClassName());
            assertEquals("com.velnedor.controlcenter.calvovo.action.PANEL_SHOW", shown.getAction());
            host.manager.hide(host.provider, host.cocktailId);
            ShadowLooper.idleMainLooper();
            assertEquals("com.velnedor.controlcenter.calvovo.action.PANEL_HIDE", Shadows.shadowOf(app).getNextStartedService().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void wifiTileTogglesWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off; taps alternate it on and off.
        wifi.setWifiEnabled(false);
        PanelHost host = new PanelHost();
        host.tap("INTENT_ACTION_WIFI");
        assertTrue(wifi.isWifiEnabled());
        host.tap("INTENT_ACTION_WIFI");
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void bluetoothTileTogglesTheAdapter() {
        // BLUETOOTH_CONNECT is granted before the adapter is used; the adapter starts disabled and
        // taps alternate it.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.disable();
        PanelHost host = new PanelHost();
        host.tap("INTENT_ACTION_BLUETOOTH");
        assertTrue(adapter.isEnabled());
        host.tap("INTENT_ACTION_BLUETOOTH");
        assertFalse(adapter.isEnabled());

        // A device without Bluetooth has no adapter: the tile is drawn off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // A second host must still render its tiles when no adapter exists.
        assertTrue(new PanelHost().panel.getChildCount() > 0);
    }

    @Test
    public void locationTileOpensTheLocationSettings() {
        // Nothing is toggled here; the tap must start the location source settings screen.
        new PanelHost().tap("INTENT_ACTION_LOCATION");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void brightnessLevelSetsTheScreenBrightness() {
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // Brightness starts at 0, and level 8 is expected to write 136.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        new PanelHost().tap("INTENT_ACTION_BRIGHTNESS_LEVEL_8");
        assertEquals(136, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void volumeLongPressOpensTheVolumePanel() {
        new PanelHost().tap("INTENT_ACTION_LONGPRESS_VOLUME");
        assertEquals(Settings.Panel.ACTION_VOLUME, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void searchVoiceAssistAndSystemSettingsTilesStartTheirApps() {
        // Each action gets a handler before the host is built, and the i-th tap must start an
        // activity with the i-th action.
        String[] actions = {Intent.ACTION_WEB_SEARCH, Intent.ACTION_VOICE_ASSIST, Settings.ACTION_SETTINGS};
        for (String action : actions) {
            handle(new Intent(action), "com.example.handler", "com.example.handler.Main");
        }
        // The user has put the three tiles on the panel.
        SettingKey[] keys = {SettingKey.SETTING_SEARCH, SettingKey.SETTING_VOICE_ASSIST, SettingKey.SETTING_SYSTEM_SETTING};
        AppPrefs.putInt(app, "PREFIX_COUNTKEY_SELECTED_SETTING_LIST", keys.length);
        for (int i = 0; i < keys.length; i++) {
            AppPrefs.putInt(app, "PREFIXV_INIT_VALUEKEY_SELECTED_SETTING_LIST" + i, keys[i].ordinal());
        }
        PanelHost host = new PanelHost();
        String[] taps = {"INTENT_ACTION_SEARCH", "INTENT_ACTION_VOICE_ASSIST", "INTENT_ACTION_SYSTEM_SETTING"};
        for (int i = 0; i < taps.length; i++) {
            host.tap(taps[i]);
            assertEquals(actions[i], Shadows.shadowOf(app).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void hiddenPanelResetsToTheLongPressGuideWhenResetIsOn() {
        // Written straight into the default shared preferences file, named after the package plus
        // _preferences, with commit so the write is finished before the host reads it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean(app.getString(R.string.key_reset_panel), true).commit();
        PanelHost host = new PanelHost();
        // Without do-not-disturb access the sound mode tile puts its permission prompt in the help view.
        host.tap("INTENT_ACTION_SOUND_MODE");
        // The help view must have moved away from the long-press guide, so that a reset can be
        // seen.
        assertTrue(host.manager.getHelpView(host.cocktailId).getLayoutId() != R.layout.helpview_longpress_guide);
        host.manager.hide(host.provider, host.cocktailId);
        // The reset fires 3 s after the hide and redraws the panel 100 ms later.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(R.layout.helpview_longpress_guide, host.manager.getHelpView(host.cocktailId).getLayoutId());
    }

    /**
     * Stores the count, then the ordinal of each key by index from 0. This is the selected tile
     * list the panel reads at show time.
     */
    private void putOnPanel(SettingKey... keys) {
        AppPrefs.putInt(app, "PREFIX_COUNTKEY_SELECTED_SETTING_LIST", keys.length);
        for (int i = 0; i < keys.length; i++) {
            AppPrefs.putInt(app, "PREFIXV_INIT_VALUEKEY_SELECTED_SETTING_LIST" + i, keys[i].ordinal());
        }
    }

    @Test
    public void screenTimeoutTileStepsToTheNextTimeout() {
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // 30000 ms is expected to step to 60000 ms.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        new PanelHost().tap("INTENT_ACTION_SCREENTIMEOUT");
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void airplaneTileOpensTheAirplaneSettings() {
        new PanelHost().tap("INTENT_ACTION_AIRPLANEMODE");
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void hotspotTileOpensTheTetherSettings() {
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // Even with WRITE_SETTINGS granted, the tap must open the tether settings.
        new PanelHost().tap("INTENT_ACTION_WIFI_AP");
        assertEquals("android.settings.TETHER_SETTINGS", Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void nfcTileOpensTheNfcPanel() {
        // A handler is registered for the NFC settings intent, and the tap is expected to start
        // the NFC settings panel action.
        handle(new Intent(Settings.ACTION_NFC_SETTINGS), "com.android.settings", "com.android.settings.NfcSettings");
        putOnPanel(SettingKey.SETTING_NFC);
        new PanelHost().tap("INTENT_ACTION_NFC");
        assertEquals(Settings.Panel.ACTION_NFC, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void mobileDataTileOpensTheInternetPanel() {
        putOnPanel(SettingKey.SETTING_MOBILE_DATA);
        new PanelHost().tap("INTENT_ACTION_MOBILE_DATA");
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void powerSavingTileOpensTheBatterySaverSettings() {
        putOnPanel(SettingKey.SETTING_POWERSAVING);
        new PanelHost().tap("INTENT_ACTION_POWER_SAVING");
        assertEquals("com.samsung.android.sm.ACTION_BATTERY_SAVER_SETTINGS", Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void smartViewTileOpensTheCastingDialog() {
        // The tile is offered only where the mirroring package is installed.
        android.content.pm.PackageInfo mirroring = new android.content.pm.PackageInfo();
        mirroring.packageName = "com.samsung.android.smartmirroring";
        Shadows.shadowOf(app.getPackageManager()).installPackage(mirroring);
        // With the package installed, the tap must start the casting dialog activity by class.
        new PanelHost().tap("INTENT_ACTION_SMART_VIEW");
        assertEquals("com.samsung.android.smartmirroring.CastingDialog",
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrCodeTileOpensTheBundledScanner() {
        // The scanner is QrCodeActivity from the bundled library, started by class.
        putOnPanel(SettingKey.SETTING_QRCODE);
        new PanelHost().tap("INTENT_ACTION_QR_CODE");
        assertEquals(QrCodeActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceMemoTileWithoutARecorderOpensTheRecorderChoice() {
        // No recorder app is set up, so SettingActivity must open with the voice selection key.
        new PanelHost().tap("INTENT_ACTION_VOICE");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("OPEN_VOICE_SELECTION", started.getStringExtra("EXTRA_SETTING_KEY"));
    }

    /** What a long press opened: the gallery for the capture tiles, else the screen's action or class. */
    private static String opened(Intent started) {
        // Capture and recorder long presses carry a selector, and its first category is returned;
        // this assumes the selector has at least one category.
        if (started.getSelector() != null) {
            return started.getSelector().getCategories().iterator().next();
        }
        // Otherwise the action is returned. An intent with no action must have a component, or
        // this throws a NullPointerException.
        return started.getAction() != null ? started.getAction() : started.getComponent().getClassName();
    }

    @Test
    public void longPressesOpenTheTilesSettingsScreens() {
        // Registers the settings app for the settings action and for its launcher category, so
        // long presses that open settings screens resolve.
        handle(new Intent(Settings.ACTION_SETTINGS), "com.android.settings", "com.android.settings.Settings");
        handle(new Intent().setPackage("com.android.settings").addCategory(Intent.CATEGORY_LAUNCHER), "com.android.settings", "com.android.settings.Settings");
        // Every SettingKey is selected, so every long press below is handled.
        putOnPanel(SettingKey.values());
        PanelHost host = new PanelHost();
        String[][] cases = {
                {"WIFI", Settings.Panel.ACTION_INTERNET_CONNECTIVITY},
                {"MOBILE_DATA", Settings.Panel.ACTION_INTERNET_CONNECTIVITY},
                {"WIFIAP", "android.settings.TETHER_SETTINGS"},
                {"BLUETOOTH", Settings.ACTION_BLUETOOTH_SETTINGS},
                {"SOUND_MODE", Settings.ACTION_SOUND_SETTINGS},
                {"DND", "com.android.settings.Settings$ZenModeDNDSettingsActivity"},
                {"SYNC", "com.android.settings.Settings$UserAndAccountDashboardActivity"},
                {"NOTIFICATION", "com.android.settings.Settings$ConfigureNotificationSettingsActivity"},
                {"QUICKSETTING", Settings.ACTION_SETTINGS},
                // The system settings tile opens the settings app in a floating window.
                {"SYSTEM_SETTING", Intent.ACTION_MAIN},
                {"TIMEOUT", TimeoutSelectActivity.class.getName()},
                {"SCREEN_RECORDER", Intent.CATEGORY_APP_GALLERY},
                {"CAPTURE_FULL", Intent.CATEGORY_APP_GALLERY},
                {"CAPTURE_PORTION", Intent.CATEGORY_APP_GALLERY}};
        for (String[] c : cases) {
            host.tap("INTENT_ACTION_LONGPRESS_" + c[0]);
            // The tile name is the assertion message, so a failure names the tile; each tap takes
            // one started activity off the queue.
            assertEquals(c[0], c[1], opened(Shadows.shadowOf(app).getNextStartedActivity()));
        }
    }

    @Test
    public void launcherLongPressesOpenTheirAppChoice() {
        putOnPanel(SettingKey.values());
        PanelHost host = new PanelHost();
        // Each pair maps a long-press suffix to the selection key expected in EXTRA_SETTING_KEY;
        // for example, VOICEMEMO expects OPEN_VOICE_SELECTION.
        String[][] cases = {{"CALCULATOR", "CALCULATOR"}, {"CLOCK", "CLOCK"}, {"VOICEMEMO", "VOICE"}, {"CAMERA", "CAMERA"},
                {"NOTE", "NOTE"}, {"CALENDAR", "CALENDAR"}, {"AI", "AI"}, {"TRANS", "TRANS"}};
        for (String[] c : cases) {
            host.tap("INTENT_ACTION_LONGPRESS_" + c[0]);
            Intent started = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(c[0], SettingActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("OPEN_" + c[1] + "_SELECTION", started.getStringExtra("EXTRA_SETTING_KEY"));
        }
    }

    @Test
    public void brightnessLongPressTogglesAdaptiveBrightness() {
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        // The mode starts at 0 (manual), and long presses alternate it to 1 and back to 0. The
        // second read defaults to 1, so a missing value would fail.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        PanelHost host = new PanelHost();
        host.tap("INTENT_ACTION_LONGPRESS_BR");
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        host.tap("INTENT_ACTION_LONGPRESS_BR");
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1));
    }

    @Test
    public void autoLockLongPressOpensTheLockTimeChoice() {
        // The accessibility service is enabled and connected, and the auto-lock tile is selected,
        // before the host is built.
        PanelHost.enableAccessibilityService(app);
        Robolectric.setupService(ScreenshotAccessibilityService.class).onServiceConnected();
        putOnPanel(SettingKey.SETTING_AUTOLOCK);
        new PanelHost().tap("INTENT_ACTION_LONGPRESS_AUTOLOCK");
        assertEquals(AutoLockSelectActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listLayoutRowsComeFromTheAdapterServiceAndTheirTapsReachTheTile() {
        // Selects the list panel type in the default preferences before the panel is shown.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString(app.getString(R.string.key_panel_type), app.getString(R.string.panel_type_list)).commit();
        putOnPanel(SettingKey.SETTING_SYNC, SettingKey.SETTING_DND);
        ContentResolver.setMasterSyncAutomatically(false);
        PanelHost host = new PanelHost();
        assertEquals(R.layout.panel_total_layout_list, host.manager.getContentView(host.cocktailId).getLayoutId());
        // The host binds the list's adapter service and asks its factory for the rows: the two half-size tiles share one.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(CocktailListAdapterService.class).onGetViewFactory(new Intent());
        // onDataSetChanged must run before getCount; the two half-size tiles give one row.
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        View row = rows.getViewAt(0).apply(app, host.panel);
        ViewGroup pair = row.findViewById(R.id.double_layout);
        // Children 0 and 2 of double_layout hold the two tiles' icons.
        assertNotNull(pair.getChildAt(0).findViewById(R.id.img_icon));
        assertNotNull(pair.getChildAt(2).findViewById(R.id.img_icon));
        // A row's tap sends the list's click template filled in with the tile's action.
        app.sendBroadcast(new Intent("com.velnedor.controlcenter.COCKTAIL_LIST_ADAPTER_CLICK_ACTION").setComponent(host.provider)
                .putExtra("com.velnedor.controlcenter.EXTRA_ACTION", "com.velnedor.controlcenter.INTENT_ACTION_SYNC"));
        // Drained so the sync toggle has run before the check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void styleAndBackgroundSettingsChangeTheTileIconsAndThePanelColour() {
        // The OneUI style and light background are set before the host is built, since the panel
        // reads them when it draws.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString(app.getString(R.string.key_panel_stype), app.getString(R.string.panel_style_oneui))
                .putString(app.getString(R.string.key_panel_background_color), app.getString(R.string.pref_panel_background_light)).commit();
        putOnPanel(SettingKey.SETTING_SYNC);
        PanelHost host = new PanelHost();
        ImageView icon = host.panel.findViewById(R.id.img_icon);
        // getCreatedFromResId reports which drawable resource the icon was loaded from.
        assertEquals(R.drawable.ic_sync_oneui, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        ColorDrawable background = (ColorDrawable) host.panel.findViewById(R.id.layoutPanel).getBackground();
        // The panel background must be a plain colour equal to the light background colour
        // resource.
        assertEquals(app.getColor(R.color.panel_bg_light), background.getColor());
    }
}
