/*
 * Robolectric tests that the panel tiles, the auto-lock alarm and the screenshot screens end at
 * ScreenshotAccessibilityService or at the right system screen. Setup clears the PanelController
 * singleton and enables the service through PanelHost. connect builds and connects the service and
 * keeps its controller, so teardown can destroy it and clear the singletons again. Tiles are
 * pressed through PanelHost.tap by action name. Results are read from shadows: global actions
 * performed, activities and services started, dialogs shown and notifications posted.
 */
package com.velnedor.controlcenter.screenshottile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accessibilityservice.AccessibilityService;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.provider.MediaStore;
import android.provider.Settings;

import app.PanelController;
import app.media.MusicStateHolder;

import com.velnedor.controlcenter.PanelHost;
import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.activity.AutoLockSelectActivity;
import com.velnedor.controlcenter.activity.QuickSettingTileGuidanceActivity;
import com.velnedor.controlcenter.screenshottile.activities.NoDisplayActivity;
import com.velnedor.controlcenter.screenshottile.activities.SettingDialogActivity;
import com.velnedor.controlcenter.screenshottile.activities.TakeScreenshotActivity;
import com.velnedor.controlcenter.screenshottile.services.BasicForegroundService;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The accessibility service's jobs: the tiles' global actions, its permission and guidance screens. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityTest {
    private Application app;
    /**
     * Stays null in tests that never call connect, and teardown then has nothing to destroy.
     */
    private ServiceController<ScreenshotAccessibilityService> bound;

    @Before
    public void enableTheService() {
        // Cleared before and after each test, so a controller left by one test cannot answer taps
        // in the next.
        PanelController.instance = null;
        app = RuntimeEnvironment.getApplication();
        PanelHost.enableAccessibilityService(app);
    }

    @After
    public void stopTheService() {
        if (bound != null) {
            bound.destroy();
        }
        PanelController.instance = null;
        MusicStateHolder.INSTANCE = null;
    }

    private ScreenshotAccessibilityService connect() {
        bound = Robolectric.buildService(ScreenshotAccessibilityService.class).create();
        // Robolectric's create runs only onCreate, so the accessibility connection callback is
        // invoked here by hand.
        bound.get().onServiceConnected();
        return bound.get();
    }

    @Test
    public void panelTilesRunTheirGlobalActions() {
        ScreenshotAccessibilityService service = connect();
        PanelHost host = new PanelHost();
        for (String action : new String[]{"INTENT_ACTION_HOME", "INTENT_ACTION_RECENT", "INTENT_ACTION_NOTIFICATION",
                "INTENT_ACTION_QUICK_SETTING", "INTENT_ACTION_LOCKSCREEN", "INTENT_ACTION_LONGPRESS_POWER", "INTENT_ACTION_SCREENSHOT_ENTIRE"}) {
            // Each tap sends that tile's click intent; order does not matter, since containsAll is
            // checked below.
            host.tap(action);
        }
        List<Integer> performed = Shadows.shadowOf(service).getGlobalActionsPerformed();
        // The performed list is the failure message, so a miss shows which actions did run.
        assertTrue(performed.toString(), performed.containsAll(Arrays.asList(
                AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS,
                AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG,
                AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT)));
    }

    @Test
    public void screenshotPortionTileOpensTheCropDialog() {
        // No service is connected here: the portion tile must open SettingDialogActivity instead
        // of performing a global action.
        new PanelHost().tap("INTENT_ACTION_SCREENSHOT_PORTION");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SettingDialogActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void autoLockAlarmLocksThroughTheService() {
        ScreenshotAccessibilityService service = connect();
        Robolectric.buildActivity(AutoLockSelectActivity.class).setup();
        // Choosing item 1 must schedule an alarm. Firing the next scheduled alarm and idling the
        // looper runs its handler, which must lock the screen through the connected service.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Shadows.shadowOf(alarms).fireAlarm(Shadows.shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN));
    }

    @Test
    public void disclosureContinueOpensTheAccessibilitySettings() {
        Robolectric.buildActivity(AccessibilityPermissionActivity.class,
                AccessibilityPermissionActivity.createIntent(app, null)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.accessibility_disclosure_continue).performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
        // The extra carries the service's flattened component name, package/class, so the settings
        // page can point at this service.
        assertEquals(app.getPackageName() + "/" + ScreenshotAccessibilityService.class.getName(),
                started.getStringExtra(":settings:fragment_args_key"));
    }

    @Test
    public void guidanceOpenSettingOpensTheTargetsSettingsPage() {
        Intent intent = new Intent(app, QuickSettingTileGuidanceActivity.class)
                .putExtra("com.velnedor.controlcenter.extra.QUICK_SETTING_GUIDANCE_TYPE", "LOCATION");
        Robolectric.buildActivity(QuickSettingTileGuidanceActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.quick_setting_guidance_open_setting).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void partialScreenshotRequestsTheCaptureAndHandsItToTheService() {
        // This action makes SettingDialogActivity start NoDisplayActivity, which then asks for
        // capture consent by activity result.
        Intent portion = new Intent(app, SettingDialogActivity.class).setAction("com.velnedor.controlcenterSettingDialogActivity.START_SERVICE");
        Robolectric.buildActivity(SettingDialogActivity.class, portion).setup();
        Intent noDisplay = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NoDisplayActivity.class.getName(), noDisplay.getComponent().getClassName());
        NoDisplayActivity activity = Robolectric.buildActivity(NoDisplayActivity.class, noDisplay).setup().get();
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivering RESULT_OK with an empty Intent is enough for the activity to start
        // BasicForegroundService with the partial flag and that Intent under DATA.
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(BasicForegroundService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra(TakeScreenshotActivity.EXTRA_PARTIAL, false));
        assertNotNull(service.getParcelableExtra("DATA"));
    }

    @Test
    public void cropSavesTheSelectedPartAndPostsTheNotification() {
        // The static screen image must be set before launch, because the activity uses it when it
        // is created.
        TakeScreenshotActivity.screenBitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        TakeScreenshotActivity activity = Robolectric.buildActivity(TakeScreenshotActivity.class).setup().get();
        // The drag from (10,20) to (60,120) spans 50x100 in a 100x200 view over a 200x400 bitmap;
        // the test expects a 100x200 PNG, twice the drag in each direction.
        activity.cropOverlayView.layout(0, 0, 100, 200);
        activity.cropOverlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.cropOverlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 120, 0));
        // The media store keeps the PNG it is handed.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = Shadows.shadowOf(app.getContentResolver());
        // The next insert gets id 1, so the stream registered for that URI receives what the
        // activity writes.
        resolver.setNextDatabaseIdForInserts(1);
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        FrameLayout root = (FrameLayout) activity.cropOverlayView.getParent();
        // The third child of the overlay's parent is the save control; clicking it must write the
        // PNG, post exactly one notification and finish the activity.
        root.getChildAt(2).performClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(notifications).size());
        assertTrue(activity.isFinishing());
        Bitmap part = android.graphics.BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(100, part.getWidth());
        assertEquals(200, part.getHeight());
    }
}
