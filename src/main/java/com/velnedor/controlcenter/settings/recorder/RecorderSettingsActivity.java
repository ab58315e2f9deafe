package com.velnedor.controlcenter.settings.recorder;

import J.D_2;
import J.O_2;

import Z.m_2;
import Z.s_2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.ActionBarContainer;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.velnedor.controlcenter.R;

import app.ControlUtils;

import e.i_2;

import java.io.Serializable;
import java.util.WeakHashMap;

/**
 * Settings screen that hosts RecorderSettingsFragment in android.R.id.content.
 */
public class RecorderSettingsActivity extends i_2 {
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Flatten the action bar and add Up navigation support

        if (p() != null) {
            ActionBarContainer actionBar = p().f;
            WeakHashMap weakHashMap = O_2.a;
            D_2.s(actionBar, 0f);
            p().z(true);
        }

        // Remove (or minimize) the ActionBar elevation so the toolbar does not cast a shadow
        if (getActionBar() != null) {
            getActionBar().setElevation(0f);
        }

        androidx.fragment.app.D_2 fm = m();
        fm.getClass();
        androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);
        // Puts the fragment into the content view. This runs on every onCreate, including after a
        // configuration change.
        ft.e(android.R.id.content, new RecorderSettingsFragment(), null,2);
        ft.d(false);


        ControlUtils.applyStatusBarStyle(RecorderSettingsActivity.this, false, false);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up is handled as back, and the call still goes on to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Preference fragment. It registers itself with each list preference and keeps each list
     * preference's shown text in step with its stored value.
     */
    public static class RecorderSettingsFragment extends s_2 implements m_2  {
        public SwitchPreference recordAudioPreference;
        public ListPreference audioSourcePreference;
        public ListPreference videoEncoderPreference;
        public ListPreference videoResolutionPreference;
        public ListPreference videoFpsPreference;
        public ListPreference videoBitratePreference;
        public ListPreference outputFormatPreference;

        // Nothing to do here; preferences are loaded in s(Bundle)
        @Override
        public final void R() {}

        @Override
        public final boolean d(Preference preference, Serializable newValue) {
            // The switch uses the stored key strings, so they must stay equal to the R.string key
            // values used for lookup below.
            String key = preference.v;
            String value;

            switch (key) {
                case "key_video_fps":
                    // Update frame rate preference
                    ListPreference videoFpsPreferenceList = (ListPreference) P(o(R.string.key_video_fps));

                    if (videoFpsPreferenceList != null) {
                        value = newValue.toString();
                        // Shows the entry text for the new value. A value missing from the entry
                        // values gives index C(value); if that index is negative, the array access
                        // throws.
                        videoFpsPreferenceList.y(videoFpsPreferenceList.d0[videoFpsPreferenceList.C(value)]);
                        videoFpsPreferenceList.E(value);
                    }
                    break;
                case "key_output_format":
                    // Update output format preference
                    ListPreference outputFormatPreferenceList = (ListPreference) P(o(R.string.key_output_format));

                    if (outputFormatPreferenceList != null) {
                        value = newValue.toString();
                        outputFormatPreferenceList.y(outputFormatPreferenceList.d0[outputFormatPreferenceList.C(value)]);
                        outputFormatPreferenceList.E(value);
                    }
                    break;
                case "key_video_encoder":
                    // Update video encoder preference
                    ListPreference videoEncoderPreferenceList = (ListPreference) P(o(R.string.key_video_encoder));

                    if (videoEncoderPreferenceList != null) {
                        value = newValue.toString();
                        videoEncoderPreferenceList.y(videoEncoderPreferenceList.d0[videoEncoderPreferenceList.C(value)]);
                        videoEncoderPreferenceList.E(value);
                    }
                    break;
                case "key_audio_source":
                    // Update audio source preference
                    ListPreference audioSourcePreferenceList = (ListPreference) P(o(R.string.key_audio_source));

                    if (audioSourcePreferenceList != null) {
                        value = newValue.toString();
                        // Unlike the other cases, the audio source only updates the text shown and
                        // never calls E(value). Saving relies on the handler returning true.
                        audioSourcePreferenceList.y(audioSourcePreferenceList.d0[audioSourcePreferenceList.C(value)]);
                    }
                    break;
                case "key_video_bitrate":
                    // Update video bitrate preference
                    ListPreference videoBitratePreferenceList = (ListPreference) P(o(R.string.key_video_bitrate));

                    if (videoBitratePreferenceList != null) {
                        value = newValue.toString();
                        videoBitratePreferenceList.y(videoBitratePreferenceList.d0[videoBitratePreferenceList.C(value)]);
                        videoBitratePreferenceList.E(value);
                    }
                    break;
                case "key_video_resolution":
                    // Update resolution preference
                    ListPreference videoResolutionPreferenceList = (ListPreference) P(o(R.string.key_video_resolution));

                    if (videoResolutionPreferenceList != null) {
                        value = newValue.toString();
                        videoResolutionPreferenceList.y(videoResolutionPreferenceList.d0[videoResolutionPreferenceList.C(value)]);
                        videoResolutionPreferenceList.E(value);
                    }
                    break;
                default:
                    break;
            }

            // Always returns true, so every change is accepted.
            return true;
        }

        @Override
        public final void s(Bundle savedInstanceState) {
            super.s(savedInstanceState);
            O(R.xml.pref_recorder);


            // Get access to preference views.

            recordAudioPreference = (SwitchPreference) P(o(R.string.key_record_audio));


            audioSourcePreference = (ListPreference) P(o(R.string.key_audio_source));
            videoEncoderPreference = (ListPreference) P(o(R.string.key_video_encoder));
            videoResolutionPreference = (ListPreference) P(o(R.string.key_video_resolution));
            videoFpsPreference = (ListPreference) P(o(R.string.key_video_fps));
            videoBitratePreference = (ListPreference) P(o(R.string.key_video_bitrate));
            outputFormatPreference = (ListPreference) P(o(R.string.key_output_format));

            // Attach listeners to UI.
            if (audioSourcePreference != null) {
                // The switch preference gets no listener, so record-audio changes skip d().
                audioSourcePreference.o = this;
            }
            if (videoEncoderPreference != null) {
                videoEncoderPreference.o = this;
            }
            if (videoResolutionPreference != null) {
                videoResolutionPreference.o = this;
            }
            if (videoFpsPreference != null) {
                videoFpsPreference.o = this;
            }
            if (videoBitratePreference != null) {
                videoBitratePreference.o = this;
            }
            if (outputFormatPreference != null) {
                outputFormatPreference.o = this;
            }
            if (i() != null) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(i());
                String resolution = sp.getString("key_video_resolution", null);
                boolean isRecordAudio = sp.getBoolean("key_record_audio", true);
                String audioSource = sp.getString("key_audio_source", null);
                String videoEncoder = sp.getString("key_video_encoder", null);
                String videoFps = sp.getString("key_video_fps", null);
                String videoBitrate = sp.getString("key_video_bitrate", null);
                String vidFormat = sp.getString("key_output_format", null);

                // Show details of previously chosen settings.
                recordAudioPreference.C(isRecordAudio);


                if (audioSource != null) {
                    // A stored value no longer in the entry values gives an invalid index and
                    // fails here when the fragment opens.
                    int index = audioSourcePreference.C(audioSource);
                    audioSourcePreference.y(audioSourcePreference.d0[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(audioSourcePreference.k)
                            .getString(audioSourcePreference.v, "");
                    audioSourcePreference.y(fallback);
                }

                if (videoEncoder != null) {
                    int index = videoEncoderPreference.C(videoEncoder);
                    videoEncoderPreference.y(videoEncoderPreference.d0[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoEncoderPreference.k)
                            .getString(videoEncoderPreference.v, "");
                    videoEncoderPreference.y(fallback);
                }

                if (resolution != null) {
                    int index = videoResolutionPreference.C(resolution);
                    videoResolutionPreference.y(videoResolutionPreference.d0[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoResolutionPreference.k)
                            .getString(videoResolutionPreference.v, "");
                    videoResolutionPreference.y(fallback);
                }

                if (videoFps != null) {
                    int index = videoFpsPreference.C(videoFps);
                    videoFpsPreference.y(videoFpsPreference.d0[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoFpsPreference.k)
                            .getString(videoFpsPreference.v, "");
                    videoFpsPreference.y(fallback);
                }

                if (videoBitrate != null) {
                    int index = videoBitratePreference.C(videoBitrate);
                    videoBitratePreference.y(videoBitratePreference.d0[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(videoBitratePreference.k)
                            .getString(videoBitratePreference.v, "");
                    videoBitratePreference.y(fallback);
                }

                if (vidFormat != null) {
                    int index = outputFormatPreference.C(vidFormat);
                    outputFormatPreference.y(outputFormatPreference.d0[index]);
                } else {
                    String fallback = PreferenceManager.getDefaultSharedPreferences(outputFormatPreference.k)
                            .getString(outputFormatPreference.v, "");
                    outputFormatPreference.y(fallback);
                }
            }

        }
    }
}
