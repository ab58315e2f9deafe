/*
 * Robolectric tests that start the app's smaller screens from an Intent, drive them through
 * dialogs, clicks and activity results, and check what they save or launch: preferences, system
 * settings, alarms, started activities and services. The helpers drain the main looper after setup
 * and before reading the latest dialog, because these screens post their work. Several tests null
 * static singletons so the next read behaves like a new process. The @After hook clears the player
 * state so it can't carry into the next test.
 */
package com.velnedor.controlcenter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.autolock.AutoLockTile;
import app.ipc2.MessengerIpcClient;
import app.media.MusicStateHolder;
import app.notification.NotificationDatabase;
import app.notification.NotificationItem;
import app.timeout.TimeoutUtils;

import com.canhub.cropper.CropImage;
import app.helpers.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velnedor.controlcenter.PanelHost;
import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.appnotification.NotificationActivity;
import com.velnedor.controlcenter.controller.DeviceAdmin;
import com.velnedor.controlcenter.widget.WidgetProvider;
import com.velnedor.controlcenter.widget.WidgetProviderConfigureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import prefs.AppPrefs;
import prefs.PanelPreferences;

import service.FloatingHandleService;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetThePlayerState() {
        // MusicStateHolder.INSTANCE is static, so a value set by one test would otherwise still be
        // there in the next.
        MusicStateHolder.INSTANCE = null;
    }

    /**
     * Depth-first walk that appends every view whose id matches, including the root itself, so a
     * RecyclerView's repeated item views can all be counted.
     */
    private static void views(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Idles first, because dialogs are often shown from posted work and would not yet be the
     * latest one.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * setClass replaces any component on the given Intent, so callers pass only flags and extras.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void choosingAPresetSavesItAndTheDarkTextRadioSavesItsIndex() {
        SelectBackgroundActivity activity = start(SelectBackgroundActivity.class, new Intent());
        List<View> thumbnails = new ArrayList<>();
        views(activity.recyclerView, R.id.panel_bg_item_image, thumbnails);
        // The picker is expected to show six thumbnails; index 1 must map to
        // panel_bg_default_pic_2.
        assertEquals(6, thumbnails.size());
        thumbnails.get(1).performClick();
        // The choice is saved after a short delay, so 300 ms of looper time runs before the stored
        // background is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.panel_bg_default_pic_2, MessengerIpcClient.getDefaultInstance().loadBackground(app).resourceId);

        activity.darkRadio.performClick();
        assertEquals(1, AppPrefs.getInt(app, "KEY_TEXT_COLOR_INDEX"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCroppedPictureIsSavedAndANewPanelShowsIt() throws Exception {
        SelectBackgroundActivity activity = start(SelectBackgroundActivity.class, new Intent());
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(275, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds a crop result straight into onActivityResult, with a 275×1280 PNG written to the
        // cache as the cropped picture.
        activity.onActivityResult(203, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(picked))));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The picker reopens with the saved file; a new process's panel decodes it.
        start(SelectBackgroundActivity.class, new Intent());
        // Clearing the cached client makes the panel load the saved background again, as a new
        // process would.
        MessengerIpcClient.defaultInstance = null;
        // The panel draws the image only when the background preference holds the image option, so
        // that value is committed first.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString(app.getString(R.string.key_panel_background_color), app.getString(R.string.pref_panel_background_image)).commit();
        ImageView background = new PanelHost().panel.findViewById(R.id.imgBackground);
        assertEquals(View.VISIBLE, background.getVisibility());
        // The panel's bitmap is expected to be 2560 pixels tall, twice the 1280-pixel source
        // height.
        assertEquals(2560, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void autoLockChoiceIsSavedAndTheAlarmScheduled() {
        AutoLockSelectActivity activity = start(AutoLockSelectActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Read before the click so the alarm's trigger time can be bounded by clock readings taken
        // on either side of scheduling.
        long before = System.currentTimeMillis() + AutoLockTile.LOCK_TIMES_MS[2];
        // Dialog rows are offset by one from LOCK_TIMES_MS: row 3 stands for entry 2, which the
        // assertions below expect.
        shadowOf(latestDialog()).clickOnItem(3);
        ShadowLooper.idleMainLooper();
        assertEquals(AutoLockTile.LOCK_TIMES_MS[2], AppPrefs.getInt(app, "KEY_AUTO_LOCK_TIME_SELECTED"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long trigger = alarms.getNextScheduledAlarm().getTriggerAtMs();
        // The trigger must fall between the delay added to the time before the click and the same
        // delay added to the time after it.
        assertTrue(trigger >= before && trigger <= System.currentTimeMillis() + AutoLockTile.LOCK_TIMES_MS[2]);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.title_setting_auto_lock)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeoutChoiceIsWrittenToTheSystemSetting() throws Exception {
        TimeoutSelectActivity activity = start(TimeoutSelectActivity.class, new Intent().addFlags(268468224));
        // Unlike the auto-lock dialog, row 1 here maps directly to index 1 of getTimeoutValues.
        shadowOf(latestDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(TimeoutUtils.getTimeoutValues(app)[1],
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicChooserListsMediaButtonReceiversAndSavesThePick() {
        // Registers a fake installed package and a matching ACTION_MEDIA_BUTTON receiver, so the
        // chooser has one app to list.
        PackageManager pm = app.getPackageManager();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = "org.example.player";
        appInfo.nonLocalizedLabel = "Example Player";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = appInfo.packageName;
        packageInfo.applicationInfo = appInfo;
        shadowOf(pm).installPackage(packageInfo);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = appInfo.packageName;
        receiver.activityInfo.name = "org.example.player.MediaButtonReceiver";
        receiver.activityInfo.applicationInfo = appInfo;
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), receiver);

        DialogActivity activity = start(DialogActivity.class, new Intent().addFlags(268468224));
        AlertDialog dialog = latestDialog();
        CharSequence[] labels = shadowOf(dialog).getItems();
        // The list starts with the auto-pick entry, followed by the label of each media-button
        // receiver found.
        assertArrayEquals(new CharSequence[]{app.getString(R.string.music_auto_pick_app), "Example Player"}, labels);
        // Choosing the player saves its package name, not its label, under the default music app
        // key.
        shadowOf(dialog).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("org.example.player", PanelPreferences.getPreferences(app).getString(app.getString(R.string.key_music_app_default), null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bluetoothFallbackAsksToEnableAndFinishesAfterTheAnswer() {
        BluetoothDialogActivity activity = start(BluetoothDialogActivity.class,
                new Intent().addFlags(268468224).putExtra("KEY_IS_ENABLE_BLUETOOTH", true));
        // The screen asks the system to turn Bluetooth on and stays open until an answer comes
        // back.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE", request.getAction());
        assertFalse(activity.isFinishing());
        // Even a cancelled answer closes the screen; the check waits out 300 ms of looper time
        // first.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionTrampolineRequestsThePermissionAndOpensAppDetailsWhenBlocked() {
        Bundle bundle = new Bundle();
        // The permissions to request arrive as a string array under this extra key.
        bundle.putStringArray("com.velnedor.controlcenter.KEY_PERMISSION", new String[]{Manifest.permission.BLUETOOTH_CONNECT});
        PermissionActivity activity = start(PermissionActivity.class, new Intent().putExtras(bundle).addFlags(32768 | 268435456));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1110, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);

        // A denial is expected to send the user to this app's details screen and close the
        // trampoline.
        activity.onRequestPermissionsResult(1110, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        assertTrue(activity.isFinishing());

        // A permission already held asks nothing and closes at once.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Started again once the permission is held, the activity requests nothing and is already
        // finishing after setup.
        assertTrue(start(PermissionActivity.class, new Intent().putExtras(bundle)).isFinishing());
    }

    @Test
    public void whatsNewMenuOpensTheNotificationList() {
        // A fresh database instance makes the row inserted below the only notification this test
        // relies on.
        NotificationDatabase.instance = null;
        // Loaded first, so the app's in-app defaults don't replace the values the test sets.
        ConfigManager.getInstance().load();
        // Turning the remote flag on is what makes the "What's new" menu item visible.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("enable_firebase_notification", true));
        NotificationItem item = new NotificationItem();
        item.id = "1";
        item.title = "Version 2";
        item.body = "New tiles";
        item.time = 1L;
        NotificationDatabase.getInstance(app).getWritableDatabase().insert("notification", null, NotificationDatabase.toContentValues(item));

        MainActivity activity = start(MainActivity.class, new Intent());
        activity.findViewById(R.id.btnMore).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is read from the shadow after the More button click.
        assertTrue(popup.getMenu().findItem(R.id.menu_whats_new).isVisible());
        // The test invokes the menu's click listener directly, because a shadowed popup has no
        // real item views to click.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_whats_new));
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enablePanelDialogShowsUntilThePanelIsEnabledAndItsButtonOpensSettings() {
        // Notification permission is granted before launch, as in the other MainActivity tests
        // that expect a particular dialog or request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = start(MainActivity.class, new Intent());
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.txtContent);
        // The dialog text names the panel by its list name, so the user can find it in display
        // settings.
        assertTrue(content.getText().toString().contains(app.getString(R.string.list_cocktail_name)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Clears the last recorded dialog, so the null check below sees only dialogs from the
        // second launch.
        ShadowAlertDialog.reset();
        // The test expects that merely constructing a PanelHost is enough for the next
        // MainActivity to skip the dialog.
        new PanelHost();
        start(MainActivity.class, new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingPermissionExtraOpensTheWriteSettingsScreen() {
        // Setting the write-settings app-op to ignored leaves the app without that access, so the
        // request path is taken.
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                "android:write_settings", android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = start(MainActivity.class, new Intent().putExtra("extradata", "SETTING_PERMISSION_REQUEST"));
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
        // The request is started for a result with code 100, the code the activity's result
        // handling is expected to match.
        assertEquals(100, request.requestCode);
    }

    @Test
    public void deviceAdminExtraOpensTheAddDeviceAdminScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = start(MainActivity.class, new Intent().putExtra("extradata", "DEVICE_ADMIN_REQUEST"));
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        // The device-admin request must name DeviceAdmin as the component to activate.
        assertEquals(new android.content.ComponentName(app, DeviceAdmin.class),
                request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(1001, request.requestCode);
    }

    @Test
    public void floatingHandleSwitchShowsTheSavedStateAndTurningItOffStopsTheHandle() {
        // The saved flag is set before launch because the switch reads it only when the screen is
        // created.
        AppPrefs.putValue(app, "KEY_FLOATING_HANDLE_ENABLED", true);
        FloatingHandleActivity activity = start(FloatingHandleActivity.class, new Intent());
        SwitchCompat handle = activity.findViewById(R.id.sw_enable_floating_handle);
        assertTrue(handle.isChecked());
        handle.setChecked(false);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatingHandleService.class.getName(), service.getComponent().getClassName());
        // Unchecking the switch starts FloatingHandleService with command 0, the value this test
        // expects for stopping the handle.
        assertEquals(0, service.getIntExtra("ControlCenter_KEY_SERVICE_COMMAND", -1));
    }

    @Test
    public void timeoutEditRemovesARowButKeepsTheAddRow() {
        TimeoutEditActivity activity = start(TimeoutEditActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lv_include);
        int count = list.getAdapter().getCount();
        // The "add" entry is always the last adapter item, and removing a row must leave it there.
        assertEquals(app.getString(R.string.action_add), list.getAdapter().getItem(count - 1));
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        assertEquals(count - 1, list.getAdapter().getCount());
        // After row 0 is removed, the next option, "30 seconds", becomes the first row.
        assertEquals("30 seconds", list.getAdapter().getItem(0));
    }

    @Test
    public void widgetConfigureAddSavesTheTextAndReturnsOk() {
        // Registers a widget id with the shadow AppWidgetManager, so the configure screen has a
        // real id to save against.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.helpview_trans);
        WidgetProviderConfigureActivity activity = start(WidgetProviderConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        EditText text = activity.findViewById(R.id.appwidget_text);
        assertEquals(app.getString(R.string.appwidget_text), text.getText().toString());
        text.setText("Hello");
        activity.findViewById(R.id.add_button).performClick();
        // The text is saved per widget id, so loadWidgetText with the same id returns what was
        // typed.
        assertEquals("Hello", WidgetProviderConfigureActivity.loadWidgetText(app, id));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The host expects RESULT_OK with the same widget id, or it would drop the widget.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }
}
