/*
 * Builds the app's settings screen from a preference XML resource, looks up each preference by its
 * string key, fills several choice lists at runtime and attaches either this fragment or helper
 * listener objects to changes and clicks. The runtime lists are the audio options (trimmed below
 * Android 10), installed media-button receivers, a default-app list cached in SharedPreferences,
 * and video resolutions that fit the display. A launch intent whose "EXTRA_SETTING_KEY" extra
 * names a selection opens that dialog straight away. Helper listeners share state through public
 * fields: the tick arrays of the two multi-choice dialogs, the progress dialog and the flag read
 * in onDestroy. onCreatePreferences must run before the other instance methods, because they
 * dereference the preference fields it assigns.
 */
package settings;

import prefs.PanelPreferences;

import prefs.AppPrefs;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.appcompat.view.ContextThemeWrapper;

import app.listener.BackgroundPreferenceListener;
import app.listener.BackgroundTask;
import app.listener.ButtonSetupListener;
import app.listener.EmptyClickListener;
import app.listener.LanguagePreferenceListener;
import app.listener.ListPreferenceClickListener;
import app.listener.MultiChoiceListener;
import app.listener.SelectItemClickListener;
import app.listener.StoreLinkClickListener;

import app.ControlUtils;
import app.core.ActionHandler;
import app.helpers.ConfigManager;
import app.autolock.AutoLockTile;
import app.media.ActiveMediaTracker;
import app.valneria.QrScannerTile;
import app.screenshot.util.IntentUtils;
import app.timeout.TimeoutUtils;
import app.voice.VoiceRecorderHelper;
import tasks.DelayedTask;
import app.dialog.ButtonClickListener;

import note.NoteSettingItem;
import timer.TimerSettingItem;
import translate.TranslateSettingItem;
import calendar.CalendarSettingItem;
import camera.CameraSettingItem;
import calculator.CalculatorSettingItem;
import ai.AiSettingItem;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.view.customseekbarpreference.SeekBarPreferenceTikmark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Reads an array written by saveStringArray from the "ControlCenter_" preferences. The count
     * is stored under key + "_size" and element i under key + "_" + i. For key "KEY_ENTRIES" with
     * size 2, it reads KEY_ENTRIES_0 and KEY_ENTRIES_1.
     */
    public static String[] loadStringArray(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("ControlCenter_", Context.MODE_PRIVATE);

        // A missing count reads as 0 and gives a zero-length array, which refreshDefaultAppPrefs
        // treats as an empty cache; a missing element leaves null in its slot.
        int size = prefs.getInt(key + "_size", 0);

        String array[] = new String[size];

        for(int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);

        return array;
    }

    /**
     * Stores the array length and then every element under indexed keys. A null array throws
     * NullPointerException at array.length. Elements left over from a longer earlier array stay in
     * the file, but loadStringArray never reads past the stored size.
     */
    public static void saveStringArray(Context ctx, String key, String[] array) {
        SharedPreferences.Editor saver = ctx.getSharedPreferences("ControlCenter_", Context.MODE_PRIVATE).edit();

        saver.putInt(key + "_size", array.length);

        for(int i = 0; i < array.length; i++)
            saver.putString(key + "_" + i, array[i]);

        // commit writes synchronously, so a loadStringArray call made right after this returns
        // sees the new entries.
        saver.commit();
    }
    
    /**
     * Assigned in onCreatePreferences from their XML keys. Any of them is null if its key is
     * missing, and refreshDefaultAppSummaries dereferences the nine default-app lists without
     * checking.
     */
    public ListPreference audioSettingsPref, musicAppPref, calculatorAppPref, clockAppPref
            , cameraAppPref, voiceAppPref, noteAppPref, calendarAppPref, aiAppPref
            , translateAppPref, qrScannerAppPref, panelBackgroundColorPref
            , panelGravityPref, videoResolutionPref;
    
    /**
     * marginBottomPref is shown or hidden by updateSeekBarVisibility; volumeBrStepPref is hidden
     * in one-step mode.
     */
    public SeekBarPreferenceTikmark volumeBrStepPref, marginBottomPref;
    
    /**
     * onCreatePreferences and onPreferenceChange use its key unguarded, so the panel type
     * preference must exist in the XML.
     */
    public ListPreference panelTypePref;
    
    /**
     * Clickable rows routed to onPreferenceClick by key comparison, so all four must be present.
     */
    public PreferenceScreen screenTimeoutPref, autoLockPref, deviceIdPref, appVersionPref;
    
    /**
     * Main-looper handler used by onPreferenceChange to run a DelayedTask shortly after a panel
     * type change.
     */
    public Handler handler;

    /**
     * Each show*Dialog method replaces one of these with a fresh array and hands that same array
     * to setMultiChoiceItems, so the field and the dialog's ticks refer to one object while the
     * dialog is open.
     */
    public boolean[] screenTimeoutChecked = null, autoLockChecked = null;

    /**
     * Cleared on every create and read in onDestroy, where a true value logs one analytics event
     * for the current panel background.
     */
    public boolean pendingBackgroundUpdate = false;

    /**
     * Upper-cased ANDROID_ID, shown as the device id summary and copied to the clipboard on click.
     */
    public String deviceId;
    
    /**
     * Number of taps on the version row that stores the test flag. copyClickCount counts toward
     * it, lives only in this instance, and restarts at 0 after each unlock.
     */
    public final int copyClicksToUnlock = 5;
    public int copyClickCount = 0;
    
    public FragmentActivity activity;
    /**
     * Created non-cancelable in onCreatePreferences and only toggled through showProgress.
     */
    public ProgressDialog progressDialog;

    /**
     * Clears reserved icon space across the whole tree before the adapter is built, so rows do not
     * keep a blank icon gutter. A null screen skips the reset and goes straight to the adapter.
     */
    @Override
    public final PreferenceGroupAdapter onCreateAdapter(
            PreferenceScreen preferenceScreen) {
        if(preferenceScreen != null) {
            resetPreferenceState(preferenceScreen);
        }
        return new PreferenceGroupAdapter(preferenceScreen);
    }

    /**
     * Walks the preference tree depth-first. Groups recurse into every child; each node only has
     * its flag cleared when it is currently set, so nodes already at false are left untouched.
     */
    public static void resetPreferenceState(Preference preference) {
        if(preference.isIconSpaceReserved()) {
            // setIconSpaceReserved notifies the change itself
            preference.setIconSpaceReserved(false);
        }
        if(preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for(int i = 0; i < group.getPreferenceCount(); i++) {
                resetPreferenceState(group.getPreference(i));
            }
        }
    }
    
    /**
     * Order matters in this method. The activity, handler and progress dialog are set up before
     * any lookup that uses them, each preference is found and configured, launch-intent requests
     * are handled, and listeners for the unguarded rows are attached last.
     */
    @Override
    public final void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings);
            
            // Created before the lookups because it is attached to the panel style list further
            // down and is also kept in a public field.
            panelStyleListener = new LanguagePreferenceListener(this, 0);
            
            // Later methods use this cached field rather than calling getActivity() again.
            activity = (FragmentActivity) getActivity();
            
            handler = new Handler(Looper.getMainLooper());

            // Cleared on each create, so only changes made while this instance lives can trigger
            // the onDestroy analytics event.
            pendingBackgroundUpdate = false;

            // Cannot be dismissed by back or outside taps, so it stays up until
            // showProgress(false) is called.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            PreferenceScreen root = (PreferenceScreen) findPreference(activity.getString(R.string.menu_settings));

            // The record-audio row is always hidden when it exists.
            Preference otherOptionsPref = (Preference)findPreference(getString(R.string.key_record_audio));

            if(otherOptionsPref != null)
                otherOptionsPref.setVisible(false);

            audioSettingsPref = (ListPreference)findPreference(getString(R.string.key_audio_settings));

            if(audioSettingsPref != null) {
                audioSettingsPref.setOnPreferenceChangeListener(this);

                // Entries and values are paired by index and the loop stops at the shorter array.
                // With 5 values and 4 entries, only the first 4 pairs are considered, and any pair
                // whose value is "3" or "4" is dropped.
                if(activity == null || Build.VERSION.SDK_INT < 29) {
                    //Disable two sets below for Android < 10
                    String[] listAudioSettingsEntriesOld = getResources().getStringArray(R.array.pref_audio_settings);
                    String[] listAudioSettingsEntryValuesOld = getResources().getStringArray(R.array.pref_audio_settings_values);

                    ArrayList<String> tmpEntries = new ArrayList<>()
                            , tmpEntryValues = new ArrayList<>();

                    for(int i = 0; i < listAudioSettingsEntryValuesOld.length; i++) {
                        if(i >= listAudioSettingsEntriesOld.length)
                            break;

                        String entryValue = listAudioSettingsEntryValuesOld[i];

                        if(String.valueOf(3).equals(entryValue)
                                || String.valueOf(4).equals(entryValue))
                            continue;

                        tmpEntries.add(listAudioSettingsEntriesOld[i]);
                        tmpEntryValues.add(entryValue);
                    }

                    audioSettingsPref.setEntries(tmpEntries.toArray(new CharSequence[0]));
                    audioSettingsPref.setEntryValues(tmpEntryValues.toArray(new CharSequence[0]));

                    // A stored "3" or "4" would no longer match any entry, so it is rewritten to
                    // "2" both in the file and on the list. An absent value also reads as "2" but
                    // is not written.
                    SharedPreferences prefs = PanelPreferences.getPreferences(activity);
                    String curVal = prefs.getString(getString(R.string.key_audio_settings), String.valueOf(2));
                    if(String.valueOf(3).equals(curVal)
                            || String.valueOf(4).equals(curVal)) {
                        curVal = String.valueOf(2);
                        prefs.edit()
                                .putString(getString(R.string.key_audio_settings), curVal)
                            .apply();

                        audioSettingsPref.setValue(curVal);
                    }
                }
            }

            screenTimeoutPref = (PreferenceScreen)findPreference(activity.getString(R.string.key_setting_timeout));

            autoLockPref = (PreferenceScreen)findPreference(activity.getString(R.string.key_setting_autolock));

            musicAppPref = (ListPreference)findPreference(getString(R.string.key_music_app_default));

            // The music list is always populated; its picker dialog opens immediately only when
            // the launch extra equals "OPEN_MUSIC_SELECTION", compared ignoring case.
            if(getActivity().getIntent() != null
                    && "OPEN_MUSIC_SELECTION".equalsIgnoreCase(activity.getIntent().getStringExtra("EXTRA_SETTING_KEY"))) {
                setupMusicAppPref(activity, true);
            } else {
                setupMusicAppPref(activity, false);
            }

            calculatorAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_calculator));

            aiAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_ai));

            translateAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_trans));

            qrScannerAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_qr_scanner));

            clockAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_clock));

            voiceAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_voice));

            cameraAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_camera));

            noteAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_note));
            
            calendarAppPref = (ListPreference)findPreference(getString(R.string.key_default_app_calendar));

            panelBackgroundColorPref = (ListPreference)findPreference(getString(R.string.key_panel_background_color));

            // Looked up through a ListPreference cast, so a different preference type under this
            // key throws ClassCastException.
            Preference panelStylePref = (ListPreference)findPreference(getString(R.string.key_panel_stype));

            if(panelStylePref != null)
                panelStylePref.setOnPreferenceChangeListener(panelStyleListener);

            if(panelBackgroundColorPref != null)
                panelBackgroundColorPref.setOnPreferenceChangeListener(new BackgroundPreferenceListener(this, 0));

            Preference panelAccentColorPref         = (ListPreference)findPreference(getString(R.string.key_panel_accent_color));

            if(panelAccentColorPref != null) {
                panelAccentColorPref.setOnPreferenceChangeListener(new ActionHandler(12, this));
            }

            panelGravityPref                        = (ListPreference)findPreference(getString(R.string.key_panel_gravity));
            
            Preference languagePref = (ListPreference)findPreference(getString(R.string.key_language));

            if(languagePref != null)
                languagePref.setOnPreferenceChangeListener(new LanguagePreferenceListener(this, 1));

            volumeBrStepPref = (SeekBarPreferenceTikmark) findPreference(getString(R.string.key_volume_br_step));

            // The step seek bar is visible only when one-step mode is off.
            if(volumeBrStepPref != null) {
                if(AppPrefs.isOneStepMode(getActivity())) {
                    volumeBrStepPref.setVisible(false);
                } else {
                    volumeBrStepPref.setVisible(true);
                }
            }

            Preference backgroundStylePref = (ListPreference)findPreference(getString(R.string.key_volume_br_style));
            
            if(backgroundStylePref != null) {
                backgroundStylePref.setOnPreferenceChangeListener(new BackgroundPreferenceListener(this, 1));
            }

            marginBottomPref = (SeekBarPreferenceTikmark) findPreference(getString(R.string.key_preference_panel_margin_bottom));

            panelTypePref = (ListPreference)findPreference(getString(R.string.key_panel_type));
            if(panelTypePref != null) {
                ConfigManager.getInstance();
                panelTypePref.setVisible(true);
            }

            // Read once here. The screen-timeout and auto-lock keys open their dialogs below; the
            // other selection keys are resolved inside refreshDefaultAppPrefs.
            String requestedDefKey = activity.getIntent() != null ? activity.getIntent().getStringExtra("EXTRA_SETTING_KEY") : null;

            if("OPEN_SCREENTIMEOUT_SELECTION".equalsIgnoreCase(requestedDefKey)) {

                showScreenTimeoutDialog();

            } else if("OPEN_AUTOLOCK_SELECTION".equalsIgnoreCase(requestedDefKey)) {

                showAutoLockDialog();
            }

            // Passing showDialog true lets a cache rebuild start, or lets a dialog open for the
            // requested default-app key.
            refreshDefaultAppPrefs(activity.getApplicationContext(), requestedDefKey, true);

            // Must follow the lookups of marginBottomPref and panelGravityPref, which it
            // dereferences.
            updateSeekBarVisibility();

            BaseBundle extras = activity.getIntent().getExtras();

            // Only when the launch extra asks for it and overlay permission is still missing, this
            // opens the system overlay-permission screen for this package with request code 1.
            if(extras != null && "REQUEST_PERMISSION".equalsIgnoreCase(extras.getString("EXTRA_SETTING_KEY"))
                    && !Settings.canDrawOverlays(activity)) {
                Uri packageUri = Uri.parse("package:" + activity.getPackageName());

                Intent newAction = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);

                startActivityForResult(newAction, 1);
            }

            appVersionPref = (PreferenceScreen) findPreference(getString(R.string.key_app_version));

            // A failed package lookup is only printed, and the version row keeps its XML summary.
            try {
                final String ver = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

                if(appVersionPref != null)
                    appVersionPref.setSummary(ver);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            deviceIdPref = (PreferenceScreen)findPreference(getString(R.string.key_device_id));

            deviceId = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID).toUpperCase();

            if(deviceIdPref != null)
                deviceIdPref.setSummary(deviceId);

            videoResolutionPref = (ListPreference)findPreference(getString(R.string.key_video_resolution));

            FragmentActivity applicationContext = activity;
            Point displaySize = ControlUtils.getDisplaySize(applicationContext);

            // Candidate heights are listed from highest to lowest, and each is kept only if the
            // display width reaches it and IntentUtils supports it. On a 1080-wide display, 1440
            // is skipped and the supported ones among 1080, 720, 480 and 360 are kept.
            int[] resolutions = {1440, 1080, 720, 480, 360};
            String[] resNames = {"1440p", "1080p", "720p", "480p", "360p"};

            ArrayList<String> listResName = new ArrayList<>();
            ArrayList<String> listResolutions = new ArrayList<>();

            for(int i = 0; i < resolutions.length; i++) {
                if(displaySize.x >= resolutions[i] && IntentUtils.isResolutionSupported(applicationContext, resolutions[i])) {
                    listResName.add(resNames[i]);
                    listResolutions.add(String.valueOf(resolutions[i]));
                }
            }

            // The default is the first, and so the largest, kept resolution. If nothing is kept it
            // falls back to 360, the last candidate.
            int defRes = listResolutions.isEmpty() ? resolutions[resolutions.length - 1]
                    : Integer.parseInt(listResolutions.get(0));

            // Stays at 1440 when the stored value cannot be read
            int value = 1440;

            try {
                value = Integer.parseInt(videoResolutionPref.getValue());

                // A stored 480 becomes 360 when the "KEY_REMOVE_480P" flag is set. The stored
                // value is rewritten, and a failure while writing it is ignored.
                if(value == 480
                        && AppPrefs.getBoolean(applicationContext, "KEY_REMOVE_480P")) {
                    try {
                        videoResolutionPref.setValue(String.valueOf(360));
                    } catch (Exception e) {
                    }

                    value = 360;
                }
            } catch (Exception e) {
            }

            // Any value outside 360..defRes is reset to the default. An unreadable stored value
            // keeps 1440, so with defRes 1080 it becomes 1080; a stored 720 with defRes 1080 is
            // kept as it is.
            if(value <= defRes && value >= 360) {

            } else {
                videoResolutionPref.setValue(String.valueOf(defRes));
            }

            // The entry arrays can be shorter than the five candidates, or even empty when no
            // resolution passed the filter.
            final String[] arrResName = new String[listResName.size()];
            final String[] arrResolutions = new String[listResolutions.size()];

            listResName.toArray(arrResName);
            listResolutions.toArray(arrResolutions);

            videoResolutionPref.setEntries(arrResName);
            videoResolutionPref.setEntryValues(arrResolutions);
            videoResolutionPref.setDefaultValue(defRes);
            
            // Listeners are attached without null checks, so all five keys must be present in the
            // XML.
            panelTypePref.setOnPreferenceChangeListener(this);
            screenTimeoutPref.setOnPreferenceClickListener(this);
            autoLockPref.setOnPreferenceClickListener(this);
            deviceIdPref.setOnPreferenceClickListener(this);
            appVersionPref.setOnPreferenceClickListener(this);
    }

    /**
     * Also clears icon space when a new screen is installed directly, not only when the adapter is
     * created.
     */
    @Override
    public final void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        super.setPreferenceScreen(preferenceScreen);
        resetPreferenceState(preferenceScreen);
    }

    /**
     * Fills the nine default-app lists from the cached label/value arrays and, when requestedKey
     * names one of them, opens a single-choice dialog for it. showDialog controls whether
     * background work starts; when the cache is invalid and showDialog is false, nothing happens
     * at all.
     */
    public final void refreshDefaultAppPrefs(
            final Context context, final String requestedKey, final boolean showDialog) {
        //Repair data if needed

        String[] labels = loadStringArray(context, "KEY_ENTRIES"),
                values = loadStringArray(context, "KEY_ENTRIES_VALUES");

        // The cache counts as invalid when either array is empty or the two lengths differ. For
        // example, 12 labels with 11 values are treated the same as no cache.
        if(labels.length == 0 || values.length == 0 || labels.length != values.length) {
            if(showDialog) {
                showProgress(true);

                refreshDefaultAppSummaries(context);

                // Shows progress, puts the current defaults into the summaries and hands
                // requestedKey to a BackgroundTask on a new single-thread executor, so the dialog
                // request travels with that task.
                Executors.newSingleThreadExecutor().execute(new BackgroundTask(this, requestedKey, 0));
            }
        } else {
            // Install labels and values
            if(showDialog) {
                // With a valid cache, a BackgroundTask still runs, but with an empty key, and the
                // dialog below is opened from here instead.
                Executors.newSingleThreadExecutor().execute(new BackgroundTask(this, "", 0));
            }

            // Hides any progress dialog left from an earlier rebuild.
            showProgress(false);

            // By operator precedence, the test reads (pref == null || value != null) ? false :
            // true. It is true only for an existing list whose value is null; a missing list gives
            // false.
            boolean needFixAi = aiAppPref == null || aiAppPref.getValue() != null ? false : true;
            boolean needFixTrans = translateAppPref == null || translateAppPref.getValue() != null ? false : true;
            boolean needFixQrScanner = qrScannerAppPref == null || qrScannerAppPref.getValue() != null ? false : true;

            // Any of these three lists with no value gets every summary and value reset from the
            // stored defaults.
            if(needFixAi || needFixTrans || needFixQrScanner) {
                refreshDefaultAppSummaries(context);
            }

            // A "%s" summary makes ListPreference show the selected entry's label in place of
            // fixed text.
            if(cameraAppPref != null) {
                cameraAppPref.setEntries(labels);
                cameraAppPref.setEntryValues(values);
                cameraAppPref.setSummary("%s");
            }

            if(calculatorAppPref != null) {
                calculatorAppPref.setEntries(labels);
                calculatorAppPref.setEntryValues(values);
                calculatorAppPref.setSummary("%s");
            }

            if(clockAppPref != null) {
                clockAppPref.setEntries(labels);
                clockAppPref.setEntryValues(values);
                clockAppPref.setSummary("%s");
            }

            if(voiceAppPref != null) {
                voiceAppPref.setEntries(labels);
                voiceAppPref.setEntryValues(values);
                voiceAppPref.setSummary("%s");
            }

            if(noteAppPref != null) {
                noteAppPref.setEntries(labels);
                noteAppPref.setEntryValues(values);
                noteAppPref.setSummary("%s");
            }

            if(calendarAppPref != null) {
                calendarAppPref.setEntries(labels);
                calendarAppPref.setEntryValues(values);
                calendarAppPref.setSummary("%s");
            }

            if(aiAppPref != null) {
                aiAppPref.setEntries(labels);
                aiAppPref.setEntryValues(values);
                aiAppPref.setSummary("%s");
            }

            if(translateAppPref != null) {
                translateAppPref.setEntries(labels);
                translateAppPref.setEntryValues(values);
                translateAppPref.setSummary("%s");
            }

            if(qrScannerAppPref != null) {
                qrScannerAppPref.setEntries(labels);
                qrScannerAppPref.setEntryValues(values);
                qrScannerAppPref.setSummary("%s");
            }

            // Action
            String curSetting = null, keypref = null, titlepref = null;

            // Keys not in the switch, including the screen-timeout and auto-lock keys, leave
            // requested at -1. targetPref then stays null and no dialog opens.
            if (requestedKey != null && requestedKey.length() > 0) {
                int requested = -1;

                switch (requestedKey) {
                    case "OPEN_CALCULATOR_SELECTION":
                        requested = 0;
                        break;

                    case "OPEN_NOTE_SELECTION":
                        requested = 1;
                        break;

                    case "OPEN_CLOCK_SELECTION":
                        requested = 2;
                        break;

                    case "OPEN_CAMERA_SELECTION":
                        requested = 3;
                        break;

                    case "OPEN_TRANS_SELECTION":
                        requested = 4;
                        break;

                    case "OPEN_VOICE_SELECTION":
                        requested = 5;
                        break;

                    case "OPEN_CALENDAR_SELECTION":
                        requested = 6;
                        break;

                    case "OPEN_AI_SELECTION":
                        requested = 7;
                        break;

                    case "OPEN_QR_CODE_SELECTION":
                        requested = 8;
                        break;
                }

                // Each case sets the dialog title, the list to update, its preference key and the
                // current default. The current default is used only if that package is still
                // installed, and is null otherwise.
                ListPreference targetPref = null;

                switch (requested) {
                    case 0:
                        titlepref = context.getString(R.string.title_setting_calculator);

                        targetPref = (ListPreference) calculatorAppPref;

                        keypref = context.getString(R.string.key_default_app_calculator);

                        curSetting = ControlUtils.isPackageInstalled(context, CalculatorSettingItem.getDefaultApp(context))
                                ? CalculatorSettingItem.getDefaultApp(context) :  null;

                        break;

                    case 1:
                        titlepref = context.getString(R.string.title_setting_note);

                        targetPref = (ListPreference) noteAppPref;

                        keypref = context.getString(R.string.key_default_app_note);

                        curSetting = ControlUtils.isPackageInstalled(context, NoteSettingItem.getDefaultApp(context))
                                ? NoteSettingItem.getDefaultApp(context) :  null;

                        break;

                    case 2:
                        titlepref = context.getString(R.string.title_setting_timer);

                        targetPref = (ListPreference) clockAppPref;

                        keypref = context.getString(R.string.key_default_app_clock);

                        curSetting = ControlUtils.isPackageInstalled(context, TimerSettingItem.getDefaultApp(context))
                                ? TimerSettingItem.getDefaultApp(context) :  null;

                        break;

                    case 3:
                        titlepref = context.getString(R.string.title_setting_camera);

                        targetPref = (ListPreference) cameraAppPref;

                        keypref = context.getString(R.string.key_default_app_camera);

                        curSetting = ControlUtils.isPackageInstalled(context, CameraSettingItem.getDefaultApp(context))
                                ? CameraSettingItem.getDefaultApp(context) :  null;

                        break;

                    case 4:
                        titlepref = context.getString(R.string.title_setting_trans);

                        targetPref = (ListPreference) translateAppPref;

                        keypref = context.getString(R.string.key_default_app_trans);

                        curSetting = ControlUtils.isPackageInstalled(context, TranslateSettingItem.getDefaultApp(context))
                                ? TranslateSettingItem.getDefaultApp(context) :  null;

                        break;

                    case 5:
                        titlepref = context.getString(R.string.title_setting_voice);

                        targetPref = (ListPreference) voiceAppPref;

                        keypref = context.getString(R.string.key_default_app_voice);

                        curSetting = ControlUtils.isPackageInstalled(context, VoiceRecorderHelper.getDefaultApp(context))
                                ? VoiceRecorderHelper.getDefaultApp(context) :  null;

                        break;

                    case 6:
                        titlepref = context.getString(R.string.title_setting_calendar);

                        targetPref = (ListPreference) calendarAppPref;

                        keypref = context.getString(R.string.key_default_app_calendar);

                        curSetting = ControlUtils.isPackageInstalled(context, CalendarSettingItem.getDefaultApp(context))
                                ? CalendarSettingItem.getDefaultApp(context) :  null;

                        break;

                    case 7:
                        titlepref = context.getString(R.string.title_setting_ai);

                        targetPref = (ListPreference) aiAppPref;

                        keypref = context.getString(R.string.key_default_app_ai);

                        curSetting = ControlUtils.isPackageInstalled(context, AiSettingItem.getDefaultApp(context))
                                ? AiSettingItem.getDefaultApp(context) :  null;

                        break;

                    case 8:
                        titlepref = context.getString(R.string.title_setting_qrcode);

                        targetPref = (ListPreference) qrScannerAppPref;

                        keypref = context.getString(R.string.key_default_app_qr_scanner);

                        curSetting = ControlUtils.isPackageInstalled(context, QrScannerTile.getDefaultApp(context))
                                ? QrScannerTile.getDefaultApp(context) :  null;

                        break;
                }

                // A missing list for the requested key, or an unmatched key, opens no dialog.
                if(targetPref != null) {
                    int selectedItem = -1;

                    // Matching ignores case. With values {"com.a", "com.b"} and a current default
                    // of "COM.B", item 1 starts selected; no match or a null default leaves -1,
                    // meaning nothing is preselected.
                    if(curSetting != null) {
                        for(int i = 0; i < values.length; i++) {
                            if(curSetting.equalsIgnoreCase(String.valueOf(values[i]))) {
                                selectedItem = i;
                                break;
                            }
                        }
                    }

                    // The row click is handled by ListPreferenceClickListener, which receives both
                    // arrays, the key and the target list; cancel goes to ButtonClickListener.
                    AlertDialog.Builder selectAppBuilder = new AlertDialog.Builder(activity);
                    selectAppBuilder.setTitle(titlepref)
                            .setSingleChoiceItems(labels, selectedItem,
                                    new ListPreferenceClickListener(this, values, labels, keypref, targetPref))
                            .setNegativeButton(R.string.action_cancel, new ButtonClickListener(4));
                    AlertDialog dlg = selectAppBuilder.show();
                }
            }
        }
    }
    
    /**
     * Builds the music player list from every broadcast receiver for ACTION_MEDIA_BUTTON, sorted
     * by display label, with an automatic-pick entry placed first. When forceShowDialog is true,
     * it also opens a picker with the stored player preselected.
     */
    public final void setupMusicAppPref(
            FragmentActivity context, boolean forceShowDialog) {
        PackageManager pkgManager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Uses the cached activity for the query but the context parameter for sorting and labels.
        List ls = pkgManager.queryBroadcastReceivers(intent, 64);
        Collections.sort(ls, new android.content.pm.ResolveInfo.DisplayNameComparator(context.getPackageManager()));
        if(ls != null) {
            // Filters the list in place: i advances only when an entry is kept, and a removal
            // shifts the next entry into slot i. Entries with a null package, an excluded package
            // or a package already seen are removed, so the first receiver of each package in
            // label order survives.
            ArrayList repeat = new ArrayList();
            int i = 0;
            while(i < ls.size()) {
                String pkgName = ((ResolveInfo)ls.get(i)).activityInfo.packageName;
                if(pkgName != null
                        && !ActiveMediaTracker.isExcludedPackage(pkgName)
                        && !repeat.contains(pkgName)) {
                    repeat.add(pkgName);
                    i++;
                } else {
                    ls.remove(i);
                }
            }
        }
        // Index 0 holds the automatic-pick entry, so receiver i lands at i + 1. With 2 receivers
        // kept, both arrays have length 3.
        CharSequence dlgItems[] = new CharSequence[ls.size() + 1];
        int i = ls.size() + 1;
        CharSequence valueItems[] = new CharSequence[i];
        dlgItems[0] = context.getString(R.string.music_auto_pick_app);
        valueItems[0] = context.getString(R.string.pref_music_auto_pick_app);
        i = 0;
        while(i < ls.size()) {
            dlgItems[i + 1] = ((ResolveInfo)ls.get(i)).loadLabel(context.getPackageManager());
            valueItems[i + 1] = ((ResolveInfo)ls.get(i)).activityInfo.packageName;
            i++;
        }
        // Entries are replaced on every call; the value already stored on the list is left as it
        // is.
        musicAppPref.setEntries(dlgItems);
        musicAppPref.setEntryValues(valueItems);
        // Preselects the stored player by case-insensitive match against the values, including the
        // automatic-pick value at index 0; no match leaves -1.
        if(forceShowDialog) {
            String curSetting = AppPrefs.getDefaultMusicPlayer(activity);
            i = 0;
            int selectedItem = -1;
            if(curSetting != null)
                while(i < valueItems.length) {
                    if(curSetting.equalsIgnoreCase(String.valueOf(valueItems[i]))) {
                        selectedItem = i;
                        break;
                    }
                    i++;
                }
            AlertDialog.Builder selectAppBuilder = new AlertDialog.Builder(activity);
            selectAppBuilder.setTitle(getString(R.string.title_dialog_select_music_player))
                    .setSingleChoiceItems(dlgItems, selectedItem, new SelectItemClickListener(this, valueItems,
                                    dlgItems, 1))
                    .setNegativeButton(R.string.action_cancel, new ButtonClickListener(3));
            AlertDialog dlg = selectAppBuilder.show();
        }
    }
    
    /**
     * Builds a multi-choice dialog from AutoLockTile.LOCK_TIMES_MS. Each option's value is the
     * millisecond count as a string and its label comes from formatDuration.
     */
    public final void showAutoLockDialog() {
        Context applicationContext = activity.getApplicationContext();
        int[] timeoutValues = AutoLockTile.LOCK_TIMES_MS;
        // Exactly seven options, so AutoLockTile.LOCK_TIMES_MS must hold at least seven values.
        CharSequence labels[] = new CharSequence[7];
        CharSequence values[] = new CharSequence[7];
        for(int i = 0; i < 7; i++)
        {
            values[i] = String.valueOf(timeoutValues[i]);
            labels[i] = AutoLockTile.formatDuration(activity, timeoutValues[i]);
        }

        // An option starts ticked when its value string equals one of the stored times, ignoring
        // case. If the stored list holds "30000" and one option is 30000, that option is ticked; a
        // null stored list leaves every option unticked.
        String[] strTimeouts = AppPrefs.getAutoLockTimes(activity);

        boolean[] timeoutChecked = new boolean[7];
        for(int i = 0; i < 7; i++)
        {
            boolean isChecked = false;
            String strTimeout = String.valueOf(timeoutValues[i]);

            if(strTimeouts != null)
                for(int j = 0; j < strTimeouts.length; j++) {
                    if(strTimeout.equalsIgnoreCase(strTimeouts[j])) {
                        isChecked = true;
                        break;
                    }
                }

            timeoutChecked[i] = isChecked;
        }

        // Published to the field before the builder gets it, so MultiChoiceListener(this, 0) can
        // work on the same array.
        autoLockChecked = timeoutChecked;

        // The positive button has no listener at build time. The ButtonSetupListener set on show
        // receives the dialog, the value strings and the mode 0.
        AlertDialog dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.DialogTheme))
                .setTitle(getString(R.string.title_setting_auto_lock))
                .setMultiChoiceItems(labels, autoLockChecked, new MultiChoiceListener(this,  0))
                .setNegativeButton(R.string.action_cancel, new EmptyClickListener(1))
                .setPositiveButton(R.string.action_ok, null)
                .create();
        dialog.setOnShowListener(new ButtonSetupListener(this, dialog, values, 0));
        dialog.show();
    }
    
    /**
     * Follows the same steps as showAutoLockDialog, using the 11 entries of
     * TimeoutUtils.TIMEOUT_VALUES and mode 1.
     */
    public final void showScreenTimeoutDialog() {
        Context applicationContext = activity.getApplicationContext();
        // An array shorter than 11 makes the loop below throw ArrayIndexOutOfBoundsException.
        int[] timeoutValues = TimeoutUtils.TIMEOUT_VALUES;
        CharSequence labels[] = new CharSequence[11];
        CharSequence values[] = new CharSequence[11];
        // Values are raw numbers as strings; labels come from TimeoutUtils.formatTimeout.
        for(int i = 0; i < 11; i++)
        {
            values[i] = String.valueOf(timeoutValues[i]);
            labels[i] = TimeoutUtils.formatTimeout(activity, timeoutValues[i]);
        }

        String[] strTimeouts = AppPrefs.getScreenTimeoutSelect(activity);

        boolean[] timeoutChecked = new boolean[11];
        for(int i = 0; i < 11; i++)
        {
            boolean isChecked = false;
            String strTimeout = String.valueOf(timeoutValues[i]);

            if(strTimeouts != null)
                for(int j = 0; j < strTimeouts.length; j++) {
                    if(strTimeout.equalsIgnoreCase(strTimeouts[j])) {
                        isChecked = true;
                        break;
                    }
                }

            timeoutChecked[i] = isChecked;
        }

        // The same array goes to the dialog and is reachable by MultiChoiceListener(this, 1)
        // through this field.
        screenTimeoutChecked = timeoutChecked;

        AlertDialog dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.DialogTheme))
                .setTitle(getString(R.string.screen_timeout_title_setting))
                .setMultiChoiceItems(labels, screenTimeoutChecked, new MultiChoiceListener(this, 1))
                .setNegativeButton(R.string.action_cancel, new EmptyClickListener(1))
                .setPositiveButton(R.string.action_ok, null)
                .create();
        // The OK handling is set up by ButtonSetupListener once the dialog is shown, because the
        // builder gave the positive button no listener.
        dialog.setOnShowListener(new ButtonSetupListener(this, dialog, values, 1));
        dialog.show();
    }
    
    /**
     * Calling it twice with the same flag does nothing extra, because show and dismiss run only on
     * a state change. Before onCreatePreferences the dialog is null and the call has no effect.
     */
    public final void showProgress(boolean on) {
        if(progressDialog != null) {
            if(on) {
                if(!progressDialog.isShowing())
                    progressDialog.show();
            } else {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * Exactly one of the two rows is visible at a time: the bottom margin in list mode, the
     * gravity otherwise.
     */
    public final void updateSeekBarVisibility() {
        if(AppPrefs.isUseList(activity.getApplicationContext())) {
            marginBottomPref.setVisible(true);
            panelGravityPref.setVisible(false);
        } else {
            marginBottomPref.setVisible(false);
            panelGravityPref.setVisible(true);
        }
    }
    
    /**
     * Created in onCreatePreferences and attached to the panel style list.
     */
    public LanguagePreferenceListener panelStyleListener;
    
    /**
     * Sends clicks to the four rows by key and returns true when one was handled, so other rows
     * keep their default handling.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();

        if(key.equals(screenTimeoutPref.getKey())) {
            showScreenTimeoutDialog();
        } else if(key.equals(autoLockPref.getKey())) {
            showAutoLockDialog();
        } else if(key.equals(deviceIdPref.getKey())) {
            // The device id is copied as plain text labelled with the app_device_id string.
            ClipboardManager clipboard = (ClipboardManager)activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.app_device_id), deviceId);
            clipboard.setPrimaryClip(clip);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
                // Only show a toast below Android 12.
                Toast.makeText(activity.getApplicationContext(), getString(R.string.copied),
                        Toast.LENGTH_LONG).show();
            }
        } else if(key.equals(appVersionPref.getKey())) {
            // The count is kept only in memory. Taps 1 to 4 just count; the fifth stores the test
            // flag as true and resets the count, so five more taps are needed to store it again.
            copyClickCount++;
            if(copyClickCount >= copyClicksToUnlock) {
                AppPrefs.putValue(activity, "KEY_ENABLE_PREMIUM_CONTROLS_FOR_TEST"
                        , Boolean.TRUE);

                copyClickCount = 0;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returning false rejects the new value, so it is not saved. Only a locked audio option is
     * rejected; other keys are accepted, and a preference with no key is refused.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        String key = preference.getKey();

        // The result is discarded, so a null new value throws here before any key check.
        serializable.toString();

        String key2 = preference.getKey();
        
        if (key2 != null) {
            if(key2.equals(getString(R.string.key_audio_settings))) {
                String newValue = String.valueOf(serializable);
                // Only the values "3" and "4" are gated; any other audio value is accepted
                // straight away.
                if (String.valueOf(3).equals(newValue)
                        || String.valueOf(4).equals(newValue)) {
                    ConfigManager configManager = ConfigManager.getInstance();

                    boolean bRet = true;

                    // bRet starts true, so a failed config load or a missing remote config leaves
                    // the option allowed.
                    try {
                        configManager.load();

                        // Reads the Firebase Remote Config boolean
                        // "enable_internal_sound_in_screen_recorder"; false blocks the change.
                        if(configManager.remoteConfig != null)
                            bRet = ((FirebaseRemoteConfig) configManager.remoteConfig).getBoolean("enable_internal_sound_in_screen_recorder");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(!bRet) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.unlock_pro_features));
                        builder.setMessage(getString(R.string.upgrade_pro_message));

                        // Each store button is added only when ConfigManager reports that store.
                        // The neutral button, which only closes the dialog, is always present.
                        boolean showGalaxyStoreButton = ConfigManager.getInstance().hasGalaxyStore();
                        boolean showPlayStoreButton = ConfigManager.getInstance().hasPlayStore();

                        if (showGalaxyStoreButton) {
                            builder.setPositiveButton(getString(R.string.upgrade_pro_btn_name_galaxy_store), new StoreLinkClickListener(this,  0));
                        }

                        if (showPlayStoreButton) {
                            builder.setNegativeButton(getString(R.string.upgrade_pro_btn_name_play_store), new StoreLinkClickListener(this,  1));
                        }

                        builder.setNeutralButton(getString(R.string.upgrade_pro_btn_name_got_it), null);

                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // Rejecting keeps the earlier audio value stored and shown.
                        return false;
                    }
                }
            } else if(key2.equals(panelTypePref.getKey())) {
                // Change listeners run before the new value is persisted, so AppPrefs still holds
                // the pre-change settings at this point.
                if(AppPrefs.isUseList(activity.getApplicationContext())) {
                    AppPrefs.putValue(activity.getApplicationContext(), "KEY_LIST_GUIDE", true);
                }
                // The DelayedTask runs on the main looper 20 ms later, after the change listener
                // has returned.
                handler.postDelayed(new DelayedTask(2, this), 20);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets each of the nine lists' value to the default app reported by its item class and its
     * summary to that app's label. ListPreference.setValue also persists the value under each
     * list's own key. All nine fields must be non-null.
     */
    public final void refreshDefaultAppSummaries(Context context) {
        String defaultCamera = CameraSettingItem.getDefaultApp(context);
        String defaultCalculator = CalculatorSettingItem.getDefaultApp(context);
        String defaultClock = TimerSettingItem.getDefaultApp(context);
        String defaultVoiceRecorder = VoiceRecorderHelper.getDefaultApp(context);
        String defautNote = NoteSettingItem.getDefaultApp(context);
        String defaultCalendar = CalendarSettingItem.getDefaultApp(context);
        String defaultAI = AiSettingItem.getDefaultApp(context);
        String defaultTrans = TranslateSettingItem.getDefaultApp(context);
        String defaultQrReader = QrScannerTile.getDefaultApp(context);

        // Labels are resolved through ControlUtils from the package names above, in the same
        // order.
        String cameraName = ControlUtils.getAppLabel(context, defaultCamera);
        String calculatorName = ControlUtils.getAppLabel(context, defaultCalculator);
        String clockName = ControlUtils.getAppLabel(context, defaultClock);
        String voiceName = ControlUtils.getAppLabel(context, defaultVoiceRecorder);
        String noteName = ControlUtils.getAppLabel(context, defautNote);
        String calenderName = ControlUtils.getAppLabel(context, defaultCalendar);
        String aiName = ControlUtils.getAppLabel(context, defaultAI);
        String transName = ControlUtils.getAppLabel(context, defaultTrans);
        String qrReaderName = ControlUtils.getAppLabel(context, defaultQrReader);

        //Add camera

        cameraAppPref.setValue(defaultCamera);
        cameraAppPref.setSummary(cameraName);

        //Add calculator

        calculatorAppPref.setValue(defaultCalculator);
        calculatorAppPref.setSummary(calculatorName);

        //Add clock

        clockAppPref.setValue(defaultClock);
        clockAppPref.setSummary(clockName);

        //Add voice

        voiceAppPref.setValue(defaultVoiceRecorder);
        voiceAppPref.setSummary(voiceName);

        //Add note

        noteAppPref.setValue(defautNote);
        noteAppPref.setSummary(noteName);

        //Add calender

        calendarAppPref.setValue(defaultCalendar);
        calendarAppPref.setSummary(calenderName);

        //Add ai

        aiAppPref.setValue(defaultAI);
        aiAppPref.setSummary(aiName);

        //Add trans

        translateAppPref.setValue(defaultTrans);
        translateAppPref.setSummary(transName);

        //Add QrReader

        qrScannerAppPref.setValue(defaultQrReader);
        qrScannerAppPref.setSummary(qrReaderName);
    }
    
    /**
     * When a background change is pending and an activity is still attached, looks up the current
     * panel background name and logs the matching analytics event.
     */
    @Override
    public final void onDestroy() {
            if(pendingBackgroundUpdate) {
                // Parallel to eventName: the background string at index i logs eventName[i], so
                // both arrays must keep the same order and length.
                int segments[] = new int[] {
                        R.string.pref_panel_background_auto
                        ,R.string.pref_panel_background_dark
                        ,R.string.pref_panel_background_light
                        ,R.string.pref_panel_background_trans
                        ,R.string.pref_panel_background_image
                    };
                
                String eventName[] = new String[] {
                        "event_bg_auto"
                        ,"event_bg_dark"
                        ,"event_bg_light"
                        ,"event_bg_trans"
                        ,"event_bg_pics"
                    };

                if(getActivity() == null)
                    return;

                Context applicationContext = getActivity().getApplicationContext();

                String strBackgroundName = AppPrefs.getPanelBackground(applicationContext);
                
                // Only the first match is logged; a background name matching none of the five logs
                // nothing.
                for(int i = 0; i < segments.length; i++)
                    if(applicationContext.getString(segments[i])
                            .equals(strBackgroundName)) {
                        ControlUtils.logAnalyticsEvent(
                                getActivity().getApplicationContext(), eventName[i]);

                        break;
                    }
            }
            
            super.onDestroy();
    }
}
