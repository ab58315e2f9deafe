/*
 * Records the screen and internal audio into one MP4 file. start2 hands the work to a video task
 * on its own thread. prepareMuxer2 must run next, to build the muxer, encoders and input surface;
 * startVideoRecording2 then starts them along with the audio task, and processVideo2 drains the
 * video. Each encoder adds its track to the shared muxer when its format arrives, and
 * startMuxerIfReady holds the muxer back until every expected track is present. The running flag
 * ends both loops; stop joins the tasks and releases everything once, and stopAudioCapture lets
 * video go on alone.
 */
package app.background;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Surface;

import com.hbisoft.hbrecorder.ScreenRecordService;

import java.io.File;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import recording.RecordConfig;
import recording.RecordingConfig;

/**
 * Recorder for internal audio (audio sources 3 and 4), which MediaRecorder cannot capture: the
 * screen goes through a MediaCodec video encoder, the playback audio (mixed with the microphone
 * for source 4) through an AAC encoder fed by EncoderTask mode 1, and both tracks into one
 * MediaMuxer. Runs inside ScreenRecordService in place of RecorderEngine, with the same fields.
 */
public final class Muxer implements RecordingControl {
    /**
     * These are typed as Object and cast at each use, so a wrong assignment only fails with a
     * ClassCastException at that use.
     */
    public Object config;                   // RecordingConfig
    public Object projection;
    public Object service;                  // ScreenRecordService
    public Object context;
    public Object settings;                 // RecordConfig
    /**
     * Volatile because stop writes it on one thread while processVideo2 and the audio task read it
     * on theirs; both loops leave once it is false.
     */
    public volatile boolean running;
    /**
     * True only after prepareMuxer2 built the audio encoder, and false again after
     * stopAudioCapture; startMuxerIfReady waits for an audio track only while it is true.
     */
    public boolean audioEnabled;
    public MediaCodec videoEncoder;
    public Surface inputSurface;
    public VirtualDisplay virtualDisplay;
    public MediaCodec audioEncoder;
    public AudioRecord playbackAudioRecord;
    public AudioRecord micAudioRecord;
    /**
     * Reused for every dequeue, so each one holds only the offset, size, flags and time of the
     * latest buffer.
     */
    public final MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
    public final MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Both stay -1 until their encoder reports an output format and the track is added;
     * startMuxerIfReady and stopAudioCapture test for that.
     */
    public int videoTrackIndex = -1;
    public int audioTrackIndex = -1;
    public MediaMuxer muxer;
    /**
     * Set only inside startMuxerIfReady; samples dequeued while it is false are dropped, and stop
     * calls muxer.stop only when it is true.
     */
    public boolean muxerStarted;
    /**
     * Open only when writing to outputUri; stop closes it last, after releasing the muxer that
     * writes through it.
     */
    public ParcelFileDescriptor fileDescriptor;
    public Thread videoThread;
    public Thread audioThread;
    /**
     * Read and set under this object's lock, so that of two stop calls only the first releases
     * anything.
     */
    public boolean released;

    @Override
    public void start2(MediaProjection projection) {
        this.projection = projection;
        // Returns at once; the video task runs on videoThread, and stop leaves that thread out of
        // its join when the task itself calls stop.
        videoThread = new Thread(new EncoderTask(this, 0));
        videoThread.start();
    }

    /**
     * Audio is wanted when enabled in the settings; only the playback-capture sources use this
     * engine.
     */
    public boolean isAudioEnabled() {
        return ((RecordConfig) settings).audio.enabled;
    }

    /**
     * Must run before startVideoRecording2, because it creates inputSurface and, when audio is on,
     * the records and encoder that method starts.
     */
    public void prepareMuxer2() throws Exception {
        try {
            RecordingConfig frame = (RecordingConfig) config;
            RecordConfig config = (RecordConfig) settings;
            // Used only to name a file when none was given: HD recordings get "HD" followed by
            // this stamp, others get "SD".
            String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(System.currentTimeMillis())).replace(" ", "");
            if (config.fileName == null) {
                config.fileName = (config.video.hd ? "HD" : "SD") + timestamp;
            }
            if (config.outputUri != null) {
                // Opened read-write and kept open, because the muxer writes through the descriptor
                // until stop closes it.
                fileDescriptor = ((Context) context).getContentResolver().openFileDescriptor(config.outputUri, "rw");
                muxer = new MediaMuxer(fileDescriptor.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } else {
                // Only this path branch appends ".mp4", to a generated or a given name alike; with
                // a content uri, fileName keeps no extension.
                config.fileName = config.fileName + ".mp4";
                String outputPath = config.outputPath + File.separator + config.fileName;
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }

            // Same bitrate and frame rate rules as RecorderEngine.configureRecorder.
            int bitrate = config.video.bitrate;
            int frameRate = config.video.frameRate;
            if (config.video.useDefaultSettings) {
                // For HD the bitrate is width times height times five; for example 1080 by 2400
                // gives 1080*5*2400 = 12,960,000 bps at 60 fps. Otherwise it is a fixed 12,000,000
                // bps at 30 fps.
                bitrate = config.video.hd ? frame.width * 5 * frame.height : 12000000;
                frameRate = config.video.hd ? 60 : 30;
            }
            // "HEVC" or "H265" selects HEVC; any other value, null included, selects AVC.
            String mime = "HEVC".equals(config.video.encoder) || "H265".equals(config.video.encoder) ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
            MediaFormat videoFormat = MediaFormat.createVideoFormat(mime, frame.width, frame.height);
            // The surface color format lets createInputSurface feed the encoder from the virtual
            // display instead of from input buffers.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.video.iFrameInterval);
            videoEncoder = MediaCodec.createEncoderByType(mime);
            videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface is valid only between configure and start, which is why it sits
            // here and start comes later.
            inputSurface = videoEncoder.createInputSurface();

            if (isAudioEnabled()) {
                // Only a count of exactly 1 records mono; every other count, such as 2, records
                // stereo.
                int channelMask = config.audio.channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
                AudioFormat audioFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(config.audio.samplingRate).setChannelMask(channelMask).build();
                // Twice the platform minimum; the microphone record below reuses the same size.
                int bufferSize = AudioRecord.getMinBufferSize(config.audio.samplingRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) * 2;
                playbackAudioRecord = new AudioRecord.Builder().setAudioFormat(audioFormat).setBufferSizeInBytes(bufferSize)
                        .setAudioPlaybackCaptureConfig(ApiCompat.addUnknownUsage(ApiCompat.addGameUsage(ApiCompat.addMediaUsage(ApiCompat.createCaptureConfig((MediaProjection) projection)))).build()).build();
                // Source 4 adds a microphone record with the same format and buffer size; with
                // source 3, micAudioRecord stays null, and startVideoRecording2 checks for that.
                if (config.audio.source == 4) {
                    micAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.audio.samplingRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                }
                MediaFormat aacFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.audio.samplingRate, config.audio.channelCount);
                aacFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                aacFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.audio.bitrate);
                // Each input buffer of the AAC encoder is sized for at most 4096 bytes of PCM.
                aacFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096);
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioEncoder.configure(aacFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEnabled = true;
            }
        } catch (Exception e) {
            // The service gets code 100 with the stack trace, and the exception is then rethrown
            // so the caller still sees the failure.
            Log.e("MuxerEngine", "prepareMuxer() exp: " + e);
            ((ScreenRecordService) service).a(100, Log.getStackTraceString(e));
            throw e;
        }
    }

    /**
     * Starts the encoders, the virtual display that draws into the video encoder, and the audio
     * task; then tells the listener that recording started.
     */
    public void startVideoRecording2() {
        RecordingConfig frame = (RecordingConfig) config;
        videoEncoder.start();
        // The encoder is started first, so the display draws into a surface whose codec is already
        // running.
        virtualDisplay = ((MediaProjection) projection).createVirtualDisplay("MuxerEngine", frame.width, frame.height, frame.densityDpi, 16, inputSurface, null, null);
        if (audioEnabled) {
            // The records start before the audio task is created, so the task reads from live
            // sources; none of this happens when audio was not prepared.
            audioEncoder.start();
            playbackAudioRecord.startRecording();
            if (micAudioRecord != null) {
                micAudioRecord.startRecording();
            }
            audioThread = new Thread(new EncoderTask(this, 1));
            audioThread.start();
        }
        // The listener is a ResultReceiver in the service's intent extras. It gets RESULT_OK with
        // onStart set to 111; when there is none, nothing is sent.
        ResultReceiver receiver = ((ScreenRecordService) service).n.getParcelableExtra("listener");
        Bundle data = new Bundle();
        data.putInt("onStart", 111);
        if (receiver != null) {
            receiver.send(Activity.RESULT_OK, data);
        }
    }

    /**
     * Drains the video encoder into the muxer until running turns false.
     */
    public void processVideo2() {
        while (running) {
            // The timeout is 10 ms (given in microseconds), so a false running flag is noticed
            // soon even when no frames come; other negative results just loop.
            int index = videoEncoder.dequeueOutputBuffer(videoBufferInfo, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change comes once, before the first encoded data, and carries the
                // codec config; that is why config buffers are skipped below.
                videoTrackIndex = muxer.addTrack(videoEncoder.getOutputFormat());
                startMuxerIfReady();
            } else if (index >= 0) {
                ByteBuffer encodedData = videoEncoder.getOutputBuffer(index);
                // Frames dequeued before the muxer starts, empty buffers and codec config buffers
                // are dropped, not written.
                if (muxerStarted && (videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && videoBufferInfo.size != 0 && encodedData != null) {
                    // Narrows the buffer to this sample's slice before it goes to the muxer.
                    encodedData.position(videoBufferInfo.offset);
                    encodedData.limit(videoBufferInfo.offset + videoBufferInfo.size);
                    muxer.writeSampleData(videoTrackIndex, encodedData, videoBufferInfo);
                }
                // Every dequeued buffer must go back to the encoder, written or not; otherwise the
                // encoder runs out of output buffers and stops producing.
                videoEncoder.releaseOutputBuffer(index, false);
            }
        }
    }

    /**
     * The muxer starts once the video track and, while audio runs, the audio track are added.
     */
    public synchronized void startMuxerIfReady() {
        // Example: video track 0 is added, audio is enabled and the audio track is still -1, so
        // the muxer waits; once the audio track is added, or audio is stopped, the next call
        // starts it. Synchronized, so threads arriving together start it only once.
        if (!muxerStarted && videoTrackIndex != -1 && (!audioEnabled || audioTrackIndex != -1)) {
            muxer.start();
            muxerStarted = true;
        }
    }

    /**
     * Ends audio for the rest of the recording; video goes on alone.
     */
    public synchronized void stopAudioCapture() {
        // Cleared first, under the same lock as startMuxerIfReady, so later start checks no longer
        // wait for an audio track.
        audioEnabled = false;
        if (playbackAudioRecord != null) {
            try {
                // stop can throw for a record in the wrong state; the exception is ignored so
                // release still runs.
                playbackAudioRecord.stop();
            } catch (Exception ignored) {
            }
            playbackAudioRecord.release();
            // Each field is nulled after release, so a second call, such as the one from stop,
            // skips it.
            playbackAudioRecord = null;
        }
        if (micAudioRecord != null) {
            try {
                micAudioRecord.stop();
            } catch (Exception ignored) {
            }
            micAudioRecord.release();
            micAudioRecord = null;
        }
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
            } catch (Exception ignored) {
            }
            audioEncoder.release();
            audioEncoder = null;
        }
        // If the video track was waiting only on audio, this starts the muxer so video is written
        // alone; it is skipped while stopping or before the video track exists.
        if (running && muxer != null && videoTrackIndex != -1) {
            startMuxerIfReady();
        }
    }

    /**
     * Called by the service and at the end of the video task; the tasks are waited for, then
     * everything is released once, so the file is complete when the service reports it.
     */
    @Override
    public void stop() {
        // Cleared first, so both drain loops leave at their next check.
        running = false;
        Thread current = Thread.currentThread();
        try {
            // A thread never joins itself, since stop is also called from the video task. Each
            // join waits at most 2 s, and the release goes ahead after that.
            if (audioThread != null && audioThread != current) audioThread.join(2000);
            if (videoThread != null && videoThread != current) videoThread.join(2000);
        } catch (InterruptedException ignored) {
        }
        // Only the first caller gets past here; later callers return at once, without waiting for
        // the release to finish.
        synchronized (this) {
            if (released) return;
            released = true;
        }
        // The display goes before the encoder stops, so nothing draws into its surface afterwards.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        stopAudioCapture();
        if (videoEncoder != null) {
            try {
                videoEncoder.stop();
            } catch (Exception ignored) {
            }
            videoEncoder.release();
            videoEncoder = null;
        }
        if (muxer != null) {
            try {
                // muxer.stop finishes the MP4 file and throws if the muxer never started; a
                // failure is logged and release still runs.
                if (muxerStarted) muxer.stop();
            } catch (Exception e) {
                Log.e("MuxerEngine", "stop() exp: " + e);
            }
            muxer.release();
            muxer = null;
        }
        try {
            // Closed only after the muxer is released, since the muxer writes through this
            // descriptor.
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (Exception ignored) {
        }
    }

    // MediaCodec capture has no pause; the service never asks this engine for it.
    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }
}
