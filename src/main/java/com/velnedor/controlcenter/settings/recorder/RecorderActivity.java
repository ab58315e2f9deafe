/*
 * Runs one screen-recording session from start to finish. onCreate either stops a running recorder
 * service and closes, or shows a dialog for choosing audio modes. The permission chain
 * (requestAudioPermissionThenStart, then onRequestPermissionsResult) leads to startScreenCapture,
 * which sets audio, frame size and codec on the shared RecorderEngine and asks the system for
 * MediaProjection consent with request code 777. onActivityResult keeps the consent Intent in
 * resultData and runs a countdown, and startRecording then hands that Intent to the engine. The
 * flags countingDown, recordingStarted and storagePermissionGranted carry state between these
 * callbacks.
 */
package com.velnedor.controlcenter.settings.recorder;

import app.screenshot.util.IntentUtils;

import app.background.RecorderEngine;

import app.recorder.CountDownController;
import app.recorder.DispatchClickListener;
import app.recorder.CancelListener;
import countdown.DelayedStartRunnable;
import app.recorder.ModeSwitchListener;
import app.recorder.PermissionConfirmListener;
import app.recorder.PlaybackCaptureHelper;

import app.ControlUtils;
import app.PanelController;

import prefs.AppPrefs;

import recording.RecordConfig;
import recording.RecordingConfig;

import app.helpers.ConfigManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velnedor.controlcenter.R;

import androidx.appcompat.app.AppCompatActivity;

public class RecorderActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Taken from PanelController's apiConfig in onCreate; every later step reads or changes its
     * settings, so onCreate must run before any other method here.
     */
    public RecorderEngine recorderController;
    public PanelController appSettings;
    public final String logTag = "RecorderActivity";
    /**
     * In this class only a granted code-23 permission result sets this to true; while it is false,
     * startScreenCapture returns without doing anything.
     */
    public boolean storagePermissionGranted = false;
    public boolean audioPermissionGranted = false;
    /**
     * The user's wish to record sound, read from key_record_audio with a default of true. Audio is
     * enabled only when both this and audioPermissionGranted hold.
     */
    public boolean recordAudio = false;
    /**
     * Consent Intent from the MediaProjection prompt. It stays null until a RESULT_OK arrives for
     * code 777, and startRecording skips starting the engine while it is null.
     */
    public Intent resultData = null;
    public CountDownController countDownController;
    /**
     * True from the start of the countdown in onActivityResult until startRecording runs; while it
     * is true the back key is ignored.
     */
    public boolean countingDown = false;
    /**
     * Latch that turns every call to startRecording after the first into a no-op for the life of
     * this activity.
     */
    public boolean recordingStarted = false;
    /**
     * Set in onCreate from the API level; the audio dialog uses it to hide the internal-audio row
     * and to move saved internal modes to microphone-only.
     */
    public boolean internalAudioSupported = true;


    /**
     * Asks the regular codec list for an encoder that can handle mime at width x height; a null
     * name means none fits. Any encoder found whose name does not begin with OMX.google counts as
     * available, so a name like OMX.google.h264.encoder returns false.
     */
    public static boolean isHardwareEncoderAvailable(String mime, int width, int height) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        String name = codecList.findEncoderForFormat(format);

        if (name == null) {
            Log.d("Null Encoder: ", mime);
            return false;
        }

        Log.d("Encoder", name);

        // ⚠️ Exclude Google's software codecs
        return !name.startsWith("OMX.google");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 777 is the request code startScreenCapture uses for the consent prompt; results for
        // other codes are ignored.
        if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                // The output file URI is generated only after the user has granted consent.
                appSettings.apiConfig.generateRecordFileUri();

                resultData = data;

                // The user asked for sound but the microphone was refused, so recording goes ahead
                // without it and the toast says so.
                if (recordAudio && !audioPermissionGranted) {
                    String recordWithoutAudio = getString(R.string.recog_without_audio);
                    Toast.makeText(getApplicationContext(), recordWithoutAudio, Toast.LENGTH_SHORT).show();
                }

                // Countdown sequence before actually starting the service
                final boolean noDelay = getIntent().getBooleanExtra("DISABLE_COUNT_DOWN_EXTRA", false);
                // With DISABLE_COUNT_DOWN_EXTRA set, the countdown starts from 1 instead of 3;
                // noDelay is also passed to the controller.
                final int count = noDelay ? 1 : 3;
                countingDown = true;

                // If the layout lacks this view, cd is null: the skip setup is bypassed and
                // PlaybackCaptureHelper receives null.
                CountDownLayout cd = (CountDownLayout) findViewById(R.id.countDownLayout);

                // The controller and the skip listener each get their own PlaybackCaptureHelper,
                // bound to this activity and the same layout.
                countDownController = new CountDownController(count, noDelay, new PlaybackCaptureHelper(this, cd));

                if (cd != null) {
                    cd.setSkipListener(new PlaybackCaptureHelper(this, cd));
                    cd.setSkipEnabled(true);
                }

                countDownController.startCountDown();
            } else {
                // Consent was refused or cancelled, so the activity closes without recording.
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Prevent leaving during countdown, or close on normal back
        if (countingDown) return; // ignore back while counting
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);

        // Orientation is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        appSettings = PanelController.getInstance(this);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        recordAudio = p.getBoolean("key_record_audio", true);

        // Internal (playback) audio capture is supported on Android 10 (API 29)+
        internalAudioSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        recorderController = appSettings.apiConfig.engine;

        // Opening the activity while the service runs acts as a stop toggle: recording ends and
        // the activity closes without showing the dialog.
        if (recorderController.isServiceRunning()) {
            recorderController.stopScreenRecording();
            finish();
        } else {
            showChooseAudioDialog2();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recorder, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, RecorderSettingsActivity.class);
            startActivity(intent);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 22 is the microphone request from requestAudioPermissionThenStart and 23 a
        // storage-write request; other codes are ignored.
        switch (requestCode) {
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    audioPermissionGranted = true;
                } else {
                    audioPermissionGranted = false;
                }

                // Capture goes ahead whether or not the microphone was granted;
                // audioPermissionGranted then decides in startScreenCapture whether audio is
                // enabled.
                startScreenCapture();
                break;

            case 23:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionGranted = true;
                    // A storage grant moves on to the microphone check, which in turn reaches
                    // startScreenCapture.
                    requestAudioPermissionThenStart();
                } else {
                    storagePermissionGranted = false;
                    String toastMsg = getString(R.string.no_permission_write_storage);
                    Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Derives the output frame size and codec and writes them into the engine's RecordingConfig
     * and RecordConfig. Width becomes the chosen resolution value, capped at the display width.
     * Height keeps the display's aspect ratio and is aligned by IntentUtils.
     */
    public final void configureVideoSettings() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);

        Point realSize = ControlUtils.getDisplaySize(this);
        int width = realSize.x;
        int height = realSize.y;
        // Fall back to the display metrics if the real size is unknown
        if (width <= 0) width = getResources().getDisplayMetrics().widthPixels;
        if (height <= 0) height = getResources().getDisplayMetrics().heightPixels;

        // The value is a frame width in pixels from the resolution list preference, and it
        // defaults to 1440.
        String strResolution = p.getString(getString(R.string.key_video_resolution), "1440");

        if (strResolution != null) {
            // When the KEY_REMOVE_480P flag is set, a stored 480 is replaced by 360 before
            // parsing.
            if (strResolution.equals("480") && AppPrefs.getBoolean(getApplicationContext(), "KEY_REMOVE_480P"))
                strResolution = "360";
            try {
                int vidRes = Integer.parseInt(strResolution);

                // The frame is never wider than the screen: on a 1080-pixel-wide display, a 1440
                // preference becomes 1080.
                if (vidRes > width) {
                    vidRes = width;
                }

                // Ensure the selected resolution is supported by the device; fallback if not
                if (!IntentUtils.isResolutionSupported(this, vidRes)) {
                    Point displaySize = ControlUtils.getDisplaySize(this);
                    int fallback = 720;
                    // Candidates are tried from largest to smallest. The first one that is no
                    // wider than the display and is supported wins; if none qualifies, 720 is
                    // used.
                    for (int candidate : new int[]{1440, 1080, 720, 480, 360}) {
                        if (displaySize.x >= candidate && IntentUtils.isResolutionSupported(this, candidate)) {
                            fallback = candidate;
                            break;
                        }
                    }
                    vidRes = fallback;
                }

                // Height must be computed before width is overwritten, because it uses the display
                // width. For example, a 1080x2400 display with vidRes 720 gives 720*2400/1080 =
                // 1600 before alignment.
                height = IntentUtils.getAlignedVideoSize(this, vidRes, vidRes * height / width).y;
                width = vidRes;
            } catch (Exception e) {
                String msg = "customSettings() exp: " + e.toString();
                Log.e(logTag, msg);
                e.printStackTrace();
            }
        }

        RecordingConfig recordingConfig = recorderController.getRecordingConfig();
        recordingConfig.setVideoFrameWidth(width);
        recordingConfig.setVideoFrameHeight(height);

        String codecCode = "DEFAULT";

        // HEVC is preferred, then H.264; if neither has a hardware encoder at this size, the codec
        // stays DEFAULT. The check uses the final frame size, so changing the resolution can
        // change the codec.
        if (isHardwareEncoderAvailable(MediaFormat.MIMETYPE_VIDEO_HEVC, width, height))
            codecCode = "HEVC";
        else if (isHardwareEncoderAvailable(MediaFormat.MIMETYPE_VIDEO_AVC, width, height))
            codecCode = "H264";

        RecordConfig recorderSettings = recorderController.getSettings();
        recorderSettings.getVideoConfig().setCodec(codecCode);
        recorderSettings.setOutputFormat("MPEG_4");
    }

    public final void startScreenCapture() {
        if (storagePermissionGranted) {
            // Stop the service instead if it is already recording
            if (recorderController.isServiceRunning()) {
                recorderController.stopScreenRecording();
                finish();
                return;
            }
            // Audio is enabled only when the user wants it and the microphone permission is held.
            boolean micGranted = (recorderController != null)
                    && recordAudio
                    && audioPermissionGranted;

            final boolean shouldRecordAudio = micGranted;

// set audio config
            recorderController.getSettings().getAudioConfig().setAudioEnabled(shouldRecordAudio);

            // The same step is repeated in startRecording just before recording begins.
            recorderController.getSettings().getVideoConfig().setEnabled(false);

// Apply encoder and resolution settings before launching the capture prompt
            configureVideoSettings();

            MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            // On API 34 and above the prompt is built with a config for the default display, which
            // limits the user's choice to capturing that whole display.
            if (Build.VERSION.SDK_INT >= 34) { // Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                startActivityForResult(mProjectionManager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay()), 777);
            } else {
                startActivityForResult(mProjectionManager.createScreenCaptureIntent(), 777);
            }
        }
    }

    /**
     * Checks the microphone only when audio is wanted and the service is idle; otherwise it goes
     * straight to startScreenCapture. When the permission is missing, it requests it with code 22
     * and returns, and onRequestPermissionsResult resumes the chain.
     */
    public final void requestAudioPermissionThenStart() {
        if (recordAudio && !recorderController.isServiceRunning()) {
            audioPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (!audioPermissionGranted) {
                // Ask for the microphone; capture continues from the permission result
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 22);
                }
                return;
            }
        }
        startScreenCapture();
    }

    /**
     * Builds the audio-mode dialog. It reads the remote flag, fits the saved mode to what is
     * allowed, shows that mode in three switches, and wires listeners that reach the dialog
     * through a one-element array.
     */
    public final void showChooseAudioDialog2() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_choose_audio, null);

        // Toggle internal audio UI based on Remote Config flag
        boolean remoteAllowInternalAudio = true;
        // Internal audio stays allowed unless remote config turns it off; a load failure or a null
        // config also leaves it allowed.
        ConfigManager rc = ConfigManager.getInstance();
        try {
            rc.load();
            FirebaseRemoteConfig remoteConfig = rc.remoteConfig;
            if (remoteConfig != null) {
                remoteAllowInternalAudio = remoteConfig.getBoolean("enable_internal_sound_in_screen_recorder");
            }
        } catch (Exception e) {
            e.printStackTrace();
            remoteAllowInternalAudio = true;
        }

        SwitchCompat swInternal = (SwitchCompat)v.findViewById(R.id.sw_internal_audio);
        SwitchCompat swMic = (SwitchCompat)v.findViewById(R.id.sw_microphone);
        SwitchCompat swMute = (SwitchCompat)v.findViewById(R.id.sw_mute);
        Button btnStart = (Button)v.findViewById(R.id.btn_start);
        Button btnCancel = (Button)v.findViewById(R.id.btn_cancel);

        // If device doesn't support internal audio, hide the row
        if (!internalAudioSupported && swInternal.getParent() instanceof View) {
            ((View) swInternal.getParent()).setVisibility(View.GONE);
        }

        // Audio modes: 2 = microphone, 3 = internal, 4 = internal and microphone, 0 = mute
        int savedMode = AppPrefs.getAudioSettings(this);
        // If remote disables internal audio, coerce saved internal/both to microphone-only
        if (!remoteAllowInternalAudio && (savedMode == 3 || savedMode == 4)) {
            // The coerced mode is written back so that later reads also see microphone-only; for
            // example, a saved 4 becomes 2.
            savedMode = 2;
            AppPrefs.setAudioSettings(this, savedMode);
        }
        // Coerce internal/both to microphone if not supported
        if (!internalAudioSupported && (savedMode == 3 || savedMode == 4)) {
            savedMode = 2;
            AppPrefs.setAudioSettings(this, savedMode);
        }
        String msg = "showChooseAudioDialog() audioSettings: " + savedMode;
        Log.d(logTag, msg);
        // A saved mode other than 2, 3, 4 or 0 leaves the switches as the layout defines them.
        if (savedMode == 2) {
            swMic.setChecked(true);
            swInternal.setChecked(false);
            swMute.setChecked(false);
        } else if (savedMode == 3) {
            swMic.setChecked(false);
            swInternal.setChecked(true);
            swMute.setChecked(false);
        } else if (savedMode == 4) {
            swMic.setChecked(true);
            swInternal.setChecked(true);
            swMute.setChecked(false);
        } else if (savedMode == 0) {
            swMic.setChecked(false);
            swInternal.setChecked(false);
            swMute.setChecked(true);
        }

        // Enforce RC restriction in UI
        if (!remoteAllowInternalAudio) {
            swInternal.setChecked(false);
        }

        // The one-element array lets the switch listener, built before the dialog exists, reach
        // the dialog once hold[0] is set below.
        AlertDialog[] hold = new AlertDialog[1];
        ModeSwitchListener switchListener = new ModeSwitchListener(this, swInternal, remoteAllowInternalAudio, swMic, hold, swMute);
        swInternal.setOnClickListener(switchListener);
        swMic.setOnClickListener(switchListener);
        swMute.setOnClickListener(switchListener);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(v)
                .setCancelable(true)
                .create();
        hold[0] = dialog;

        btnCancel.setBackgroundResource(R.drawable.bg_btn_cancel_ripple);
        btnStart.setBackgroundResource(R.drawable.bg_btn_start_ripple);

        btnCancel.setOnClickListener(new DispatchClickListener(1, dialog));
        btnStart.setOnClickListener(new PermissionConfirmListener(this, remoteAllowInternalAudio, dialog));

        dialog.setOnCancelListener(new CancelListener(this, 0));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            // A fully transparent window background means only the inflated layout is drawn, and
            // FLAG_DIM_BEHIND at 0.5 darkens what lies behind the dialog.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0x00000000));
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Starts the engine with the stored consent Intent. The latch makes it run at most once, and
     * clearing countingDown lets the back key work again.
     */
    public final void startRecording(CountDownLayout cd) {
        if (recordingStarted) return;
        recordingStarted = true;
        countingDown = false;

        // Reset countdown UI so it doesn't persist
        if (cd != null) {
            cd.getRingView().restartFrom(0f);
            cd.getCountView().clearText();
            cd.setVisibility(View.GONE);
        }
        recorderController.getSettings().getVideoConfig().setEnabled(false);
        // Settings are applied again right before starting, so the engine gets the current frame
        // size and codec.
        configureVideoSettings();
        if (resultData != null) {
            recorderController.startScreenRecording(resultData);
        }
        // A Handler built with no arguments posts on the calling thread's looper.
        // DelayedStartRunnable runs one second later even when resultData was null.
        new Handler().postDelayed(new DelayedStartRunnable(this, 1), 1000L);
    }
}
