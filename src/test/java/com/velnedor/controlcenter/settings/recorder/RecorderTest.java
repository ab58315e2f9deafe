/*
 * Robolectric tests for the screen recorder: the path from the dialog to the service with
 * microphone audio, stopping a running recording by reopening the recorder, the quick settings
 * tile, and the frame-rate setting. consent builds by hand the result a capture prompt returns, so
 * RecorderActivity can get past its projection request. The ScreenRecordService that starts is
 * then driven directly from the captured start intent and destroyed, to check what happens when a
 * recording ends.
 */
package com.velnedor.controlcenter.settings.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.hbisoft.hbrecorder.ScreenRecordService;
import com.velnedor.controlcenter.R;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import prefs.AppPrefs;
import recording.RecordConfig;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /** A consent result carrying a projection binder, as the system's capture prompt returns it. */
    private static Intent consent() throws Exception {
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        // The proxy implements the hidden IMediaProjection interface: asBinder returns the binder,
        // boolean methods return true, int methods return 0, and all others return null.
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> result = method.getReturnType();
            if (method.getName().equals("asBinder")) return binder;
            if (result == boolean.class) return true;
            if (result == int.class) return 0;
            return null;
        });
        // Attaching the proxy lets a lookup by the interface name on this binder return it
        // locally, with no remote call.
        binder.attachInterface((IInterface) projection, type.getName());
        Intent data = new Intent();
        // The binder goes under the extra that MediaProjectionManager reads from a consent result.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    @Test
    public void microphoneRecordingRunsFromTheDialogToTheServiceAndCompletesOnStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Audio setting 2 is expected back below as the audio source, with audio enabled.
        AppPrefs.setAudioSettings(app, 2);
        // Both permissions are granted up front, so the next activity started for a result is the
        // capture prompt the test expects.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        // 777 is the request code the activity uses for the capture prompt, and receiveResult
        // below answers that request.
        assertEquals(777, prompt.requestCode);

        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, consent());
        // Advances the looper by 4 seconds so that any delayed work scheduled after consent runs
        // before the finish check.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());

        RecordConfig settings = activity.recorderController.getSettings();
        assertEquals(2, settings.audio.source);
        assertTrue(settings.audio.enabled);
        assertEquals("MPEG_4", settings.outputFormat);
        assertNotNull(settings.outputUri);
        assertTrue(activity.recorderController.getRecordingConfig().width > 0);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), start.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, start.getIntExtra("code", 0));
        assertNotNull(start.getParcelableExtra("data"));
        assertTrue(start.getParcelableExtra("listener") instanceof ResultReceiver);

        // Built from the activity's own start intent, so the service sees the code, data and
        // listener extras checked above.
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Clearing earlier broadcasts makes index 0 below the first broadcast sent during destroy.
        shadowOf(app).clearBroadcastIntents();
        service.destroy();
        ShadowLooper.idleMainLooper();

        // A normal stop must show no toast, and its first broadcast must ask the panel to update.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("com.velnedor.controlcenter.UPDATE_PANEL", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void openingTheRecorderWhileRecordingStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ScreenRecordService.class);
        // The shadow reports ScreenRecordService as running, so the activity must stop that
        // service and finish at once.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void quickSettingsTileOpensTheRecorder() {
        QuickRecordTile tile = Robolectric.buildService(QuickRecordTile.class).create().get();
        tile.onClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void recorderSettingsSaveTheChosenFrameRate() {
        RecorderSettingsActivity activity = Robolectric.buildActivity(RecorderSettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference fps = (ListPreference) fragment.findPreference(activity.getString(R.string.key_video_fps));
        fps.performClick();
        // Picks item 2 of the frame-rate list; the summary must show its entry, and default shared
        // preferences must hold the chosen value under the same key.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(fps.getEntries()[2], fps.getSummary());
        assertEquals(fps.getValue(), PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(R.string.key_video_fps), null));
    }
}
