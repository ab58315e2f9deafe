/*
 * Shows the recorder's preference screen. The activity flattens its action bar, turns on Up
 * navigation, and places RecorderSettingsFragment in the content view. The fragment loads
 * pref_recorder in onCreate, finds the audio switch and six list preferences, and registers itself
 * as the change listener on those six lists. It fills each list's summary from the stored value at
 * creation and refreshes it in onPreferenceChange when the user picks a new entry.
 * RecorderActivity.configureVideoSettings reads the resolution stored here.
 */
package com.velnedor.controlcenter.settings.recorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.velnedor.controlcenter.R;

import app.ControlUtils;


public class RecorderSettingsActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Flatten the action bar and add Up navigation support

        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setElevation(0f);
            // The Up arrow reports android.R.id.home, which onOptionsItemSelected turns into a
            // back press.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Remove (or minimize) the ActionBar elevation so the toolbar does not cast a shadow
        if (getActionBar() != null) {
            getActionBar().setElevation(0f);
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.getClass();
        FragmentTransaction ft = fm.beginTransaction();
        // This runs on every onCreate, including recreation, and replace removes any fragment
        // already in the container, so only one settings fragment stays.
        ft.replace(android.R.id.content, new RecorderSettingsFragment(), null);
        ft.commit();


        ControlUtils.applyStatusBarStyle(RecorderSettingsActivity.this, false, false);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is mapped to onBackPressed, and the result from super is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment implements the change listener itself, so one method serves all six lists and
     * tells them apart by key.
     */
    public static class RecorderSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener  {
        public SwitchPreference recordAudioPreference;
        public ListPreference audioSourcePreference;
        public ListPreference videoEncoderPreference;
        public ListPreference videoResolutionPreference;
        public ListPreference videoFpsPreference;
        public ListPreference videoBitratePreference;
        public ListPreference outputFormatPreference;

        // Nothing to do here; preferences are loaded in onCreate(Bundle)
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {}

        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            String value;

            switch (key) {
                case "key_video_fps":
                    // Update frame rate preference
                    ListPreference videoFpsPreferenceList = (ListPreference) findPreference(getString(R.string.key_video_fps));

                    if (videoFpsPreferenceList != null) {
                        value = newValue.toString();
                        // newValue must be one of the list's entry values; otherwise
                        // findIndexOfValue gives -1, and indexing the entries with it throws.
                        videoFpsPreferenceList.setSummary(videoFpsPreferenceList.getEntries()[videoFpsPreferenceList.findIndexOfValue(value)]);
                        videoFpsPreferenceList.setValue(value);
                    }
                    break;
                case "key_output_format":
                    // Update output format preference
                    ListPreference outputFormatPreferenceList = (ListPreference) findPreference(getString(R.string.key_output_format));

                    if (outputFormatPreferenceList != null) {
                        value = newValue.toString();
                        outputFormatPreferenceList.setSummary(outputFormatPreferenceList.getEntries()[outputFormatPreferenceList.findIndexOfValue(value)]);
                        outputFormatPreferenceList.setValue(value);
                    }
                    break;
                case "key_video_encoder":
                    // Update video encoder preference
                    ListPreference videoEncoderPreferenceList = (ListPreference) findPreference(getString(R.string.key_video_encoder));

                    if (videoEncoderPreferenceList != null) {
                        value = newValue.toString();
                        videoEncoderPreferenceList.setSummary(videoEncoderPreferenceList.getEntries()[videoEncoderPreferenceList.findIndexOfValue(value)]);
                        videoEncoderPreferenceList.setValue(value);
                    }
                    break;
                case "key_audio_source":
                    // Update audio source preference
                    ListPreference audioSourcePreferenceList = (ListPreference) findPreference(getString(R.string.key_audio_source));

                    if (audioSourcePreferenceList != null) {
                        value = newValue.toString();
                        // In this case only the summary changes; the framework saves the value
                        // because the method returns true.
                        audioSourcePreferenceList.setSummary(audioSourcePreferenceList.getEntries()[audioSourcePreferenceList.findIndexOfValue(value)]);
                    }
                    break;
                case "key_video_bitrate":
                    // Update video bitrate preference
                    ListPreference videoBitratePreferenceList = (ListPreference) findPreference(getString(R.string.key_video_bitrate));

                    if (videoBitratePreferenceList != null) {
                        value = newValue.toString();
                        videoBitratePreferenceList.setSummary(videoBitratePreferenceList.getEntries()[videoBitratePreferenceList.findIndexOfValue(value)]);
                        videoBitratePreferenceList.setValue(value);
                    }
                    break;
                case "key_video_resolution":
                    // Update resolution preference
                    ListPreference videoResolutionPreferenceList = (ListPreference) findPreference(getString(R.string.key_video_resolution));

                    if (videoResolutionPreferenceList != null) {
                        value = newValue.toString();
                        videoResolutionPreferenceList.setSummary(videoResolutionPreferenceList.getEntries()[videoResolutionPreferenceList.findIndexOfValue(value)]);
                        videoResolutionPreferenceList.setValue(value);
                    }
                    break;
                default:
                    break;
            }

            return true;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every findPreference call below depends on this call coming first, since
            // onCreatePreferences loads nothing.
            addPreferencesFromResource(R.xml.pref_recorder);


            // Get access to preference views.

            recordAudioPreference = (SwitchPreference) findPreference(getString(R.string.key_record_audio));


            audioSourcePreference = (ListPreference) findPreference(getString(R.string.key_audio_source));
            videoEncoderPreference = (ListPreference) findPreference(getString(R.string.key_video_encoder));
            videoResolutionPreference = (ListPreference) findPreference(getString(R.string.key_video_resolution));
            videoFpsPreference = (ListPreference) findPreference(getString(R.string.key_video_fps));
            videoBitratePreference = (ListPreference) findPreference(getString(R.string.key_video_bitrate));
            outputFormatPreference = (ListPreference) findPreference(getString(R.string.key_output_format));

            // Attach listeners to UI.
            if (audioSourcePreference != null) {
                // Listeners go only on the six lists; the record-audio switch is left to the
                // framework's default handling.
                audioSourcePreference.setOnPreferenceChangeListener(this);
            }
            if (videoEncoderPreference != null) {
                videoEncoderPreference.setOnPreferenceChangeListener(this);
            }
            if (videoResolutionPreference != null) {
                videoResolutionPreference.setOnPreferenceChangeListener(this);
            }
            if (videoFpsPreference != null) {
                videoFpsPreference.setOnPreferenceChangeListener(this);
            }
            if (videoBitratePreference != null) {
                videoBitratePreference.setOnPreferenceChangeListener(this);
            }
            if (outputFormatPreference != null) {
                outputFormatPreference.setOnPreferenceChangeListener(this);
            }
            // getContext is null while the fragment is detached, and then no summaries are filled
            // in.
            if (getContext() != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Keys are read here as literals but looked up by resource id above, so the two
                // must match for the summaries to show the stored values.
                String resolution = sp.getString("key_video_resolution", null);
                // The switch defaults to checked when nothing is stored, the same default
                // RecorderActivity uses for key_record_audio.
                boolean isRecordAudio = sp.getBoolean("key_record_audio", true);
                String audioSource = sp.getString("key_audio_source", null);
                String videoEncoder = sp.getString("key_video_encoder", null);
                String videoFps = sp.getString("key_video_fps", null);
                String videoBitrate = sp.getString("key_video_bitrate", null);
                String vidFormat = sp.getString("key_output_format", null);

                // Show details of previously chosen settings.
                recordAudioPreference.setChecked(isRecordAudio);


                if (audioSource != null) {
                    // The stored value must be one of the list's entry values; otherwise
                    // findIndexOfValue gives -1 and the entries lookup throws.
                    int index = audioSourcePreference.findIndexOfValue(audioSource);
                    audioSourcePreference.setSummary(audioSourcePreference.getEntries()[index]);
                } else {
                    // The fallback reads the same key from the default preferences again; since
                    // the earlier read found nothing, the summary becomes the empty default.
                    String fallback = PreferenceManager.getDefaultSharedPreferences(audioSourcePreference.getContext())
                            .getString(audioSourcePreference.getKey(), "");
                    audioSourcePreference.setSummary(fallback);
                }

                if (videoEncoder != null) {
                    // configureVideoSettings chooses the codec by checking for hardware encoders
                    // and does not read this key, so this summary only shows the stored choice.
                    int index = videoEncoderPreference.findIndexOfValue(videoEncoder);
                    videoEncoderPreference.setSummary(videoEncoderPreference.getEntries()[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoEncoderPreference.getContext())
                            .getString(videoEncoderPreference.getKey(), "");
                    videoEncoderPreference.setSummary(fallback);
                }

                if (resolution != null) {
                    // For a stored 1080, the summary becomes the label of the entry whose value is
                    // 1080; configureVideoSettings may still cap or replace that width.
                    int index = videoResolutionPreference.findIndexOfValue(resolution);
                    videoResolutionPreference.setSummary(videoResolutionPreference.getEntries()[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoResolutionPreference.getContext())
                            .getString(videoResolutionPreference.getKey(), "");
                    videoResolutionPreference.setSummary(fallback);
                }

                if (videoFps != null) {
                    // Same rule as above: the label of the stored value, or the empty fallback
                    // when nothing is stored.
                    int index = videoFpsPreference.findIndexOfValue(videoFps);
                    videoFpsPreference.setSummary(videoFpsPreference.getEntries()[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoFpsPreference.getContext())
                            .getString(videoFpsPreference.getKey(), "");
                    videoFpsPreference.setSummary(fallback);
                }

                if (videoBitrate != null) {
                    // The bitrate summary follows the same lookup, so a stored value missing from
                    // the list's values throws here as well.
                    int index = videoBitratePreference.findIndexOfValue(videoBitrate);
                    videoBitratePreference.setSummary(videoBitratePreference.getEntries()[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoBitratePreference.getContext())
                            .getString(videoBitratePreference.getKey(), "");
                    videoBitratePreference.setSummary(fallback);
                }

                if (vidFormat != null) {
                    // configureVideoSettings always sets MPEG_4 on the engine without reading this
                    // key, so this summary reflects only the stored preference.
                    int index = outputFormatPreference.findIndexOfValue(vidFormat);
                    outputFormatPreference.setSummary(outputFormatPreference.getEntries()[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(outputFormatPreference.getContext())
                            .getString(outputFormatPreference.getKey(), "");
                    outputFormatPreference.setSummary(fallback);
                }
            }

        }
    }
}
