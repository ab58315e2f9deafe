/*
 * Robolectric tests for SettingActivity on a fixed 360×640 dp xhdpi screen. Each test launches the
 * activity with an optional EXTRA_SETTING_KEY, opens a ListPreference dialog and picks a row, then
 * checks the saved preference, the value kept or the activity launched.
 */
package com.velnedor.controlcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import androidx.preference.ListPreference;

import app.helpers.ConfigManager;

import com.velnedor.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import host.AppHost;
import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingActivityTest {

    @Before
    public void deviceId() {
        AppHost.device();
    }

    /**
     * A null key opens the plain settings list; a named key, such as REQUEST_PERMISSION, starts
     * that flow instead.
     */
    private static SettingActivity start(String settingKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("EXTRA_SETTING_KEY", settingKey);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void choosingTheListLayoutSavesIt() {
        SettingActivity activity = start(null);
        ListPreference panelType = (ListPreference) activity.settingsFragment.findPreference(activity.getString(R.string.key_panel_type));
        panelType.performClick();
        // Row 1 of the panel type list is the list layout, which AppPrefs.isUseList then reports.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppPrefs.isUseList(activity));
    }

    @Test
    public void internalAudioOffersTheGalaxyStoreListing() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.sec.android.app.samsungapps";
        // Installing this package makes its store an option the audio dialog can offer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // A new process: the app's config is loaded afresh.
        ConfigManager.instance = null;
        SettingActivity activity = start(null);
        ListPreference audio = (ListPreference) activity.settingsFragment.findPreference(activity.getString(R.string.key_audio_settings));
        audio.performClick();
        // Row 2 leads to a confirmation dialog, and its positive button opens this app's store
        // listing.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://apps.samsung.com/appquery/appDetail.as?appId=com.velnedor.controlcenter",
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void aScreenNarrowerThanEveryRecordingResolutionStillOpensAndKeeps360() {
        SettingActivity activity = start(null);
        ListPreference resolution = (ListPreference) activity.settingsFragment.findPreference(activity.getString(R.string.key_video_resolution));
        // A 320 dp-wide mdpi screen is narrower than every resolution offered, yet the screen must
        // still open, keeping "360" as the value.
        assertEquals("360", resolution.getValue());
    }

    @Test
    public void requestPermissionOpensTheOverlayPermissionScreen() {
        // The REQUEST_PERMISSION key sends the user straight to the overlay permission screen.
        SettingActivity activity = start("REQUEST_PERMISSION");
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
    }
}
