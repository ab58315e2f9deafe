/*
 * Records the screen through the platform MediaRecorder. On the client side, startScreenRecording
 * installs a factory that builds the engine each service start will use. Inside the service,
 * start2 configures and prepares a MediaRecorder, points a VirtualDisplay at its Surface and
 * starts recording. stop, pause and resume then act on that recorder, and start, pause and resume
 * send a Bundle to the listener receiver. Fields are typed Object and cast at each use, so each
 * must hold the type its casts expect, or a ClassCastException follows.
 */
package app.background;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.AudioSource;
import android.media.MediaRecorder.OutputFormat;
import android.media.MediaRecorder.VideoEncoder;
import android.media.MediaRecorder.VideoSource;
import android.media.projection.MediaProjection;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.util.Log;

import recording.AudioConfig;
import recording.RecordConfig;
import recording.RecordingConfig;
import app.util.FileNameUtil;

import com.hbisoft.hbrecorder.ScreenRecordService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public final class RecorderEngine implements RecordingControl
{
    public Object config;                   // kích thước màn hình ảo (RecordingConfig)
    /**
     * Set by start2. While it is null, initVirtualDisplay creates no display.
     */
    public Object projection;
    /**
     * Replaced by a new MediaRecorder on every configureRecorder call. stop resets it but keeps
     * the reference, so the null checks in pause and resume still pass afterwards.
     */
    public Object recorder;
    public Object service;                  // ScreenRecordService, hoặc ServiceCallback khi mở asset
    public Object context;                  // Context của dịch vụ, hoặc Executor cho postCallback
    /**
     * Created by initVirtualDisplay. stop releases it and clears the field, so a second stop skips
     * it.
     */
    public Object virtualDisplay;
    public Object settings;                 // cấu hình ghi (RecordConfig)
    /**
     * Set by RecorderInfoListener when the size limit is hit, and read by RecorderErrorListener to
     * suppress one error code after that.
     */
    public boolean maxFileReached;
    /**
     * Set true when the client starts the service and false when it stops it.
     */
    public boolean running;

    public final RecordConfig getSettings() {
        return (RecordConfig) settings;
    }

    public final RecordingConfig getRecordingConfig() {
        return (RecordingConfig) config;
    }

    /**
     * Client side: starts ScreenRecordService with the capture consent; the service runs an engine
     * on this client's settings (the muxer for the internal-audio sources 3 and 4) and reports to
     * the receiver. A recording by path is finished when its file is closed.
     */
    public final void startScreenRecording(Intent data) {
        Context context = (Context) this.context;
        // The factory is stored in a static field, so a later service start uses whichever client
        // installed it last. Both engine kinds receive this client's own config and settings
        // objects. The fileName that configureRecorder writes into settings is therefore seen by
        // this client too.
        ScreenRecordService.engineFactory = (recordService, intent) -> {
            int source = getSettings().audio.source;
            // Sources 3 and 4 take the Muxer path. Every other value uses MediaRecorder, and
            // audioSource maps it to a platform source.
            if (source == 3 || source == 4) {
                Muxer muxer = new Muxer();
                muxer.service = recordService;
                muxer.context = recordService;
                muxer.config = this.config;
                muxer.settings = this.settings;
                return muxer;
            }
            RecorderEngine engine = new RecorderEngine();
            engine.service = recordService;
            engine.context = recordService;
            engine.config = this.config;
            engine.settings = this.settings;
            return engine;
        };
        // With a Uri output, no observer is made and service keeps its previous value.
        if (getSettings().outputUri == null) {
            RecursiveFileObserver observer = new RecursiveFileObserver(getSettings().outputPath, this);
            this.service = observer;
            observer.startWatching();
        }
        this.running = true;
        context.startService(new Intent(context, ScreenRecordService.class)
                .putExtra("code", Activity.RESULT_OK)
                .putExtra("data", data)
                .putExtra("listener", new ScreenRecordReceiver(this, new Handler(Looper.getMainLooper()))));
    }

    public final void stopScreenRecording() {
        this.running = false;
        Context context = (Context) this.context;
        context.stopService(new Intent(context, ScreenRecordService.class));
    }

    public final boolean isServiceRunning() {
        // A null ActivityManager counts as not running. Otherwise any entry whose class name
        // equals ScreenRecordService's means the service is up.
        ActivityManager manager = (ActivityManager) ((Context) context).getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ScreenRecordService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void start2(MediaProjection projection) {
        Log.d("MediaRecorderEngine", "start()");

        // start2 must run inside the service, because service and context are cast to
        // ScreenRecordService there.
        this.projection = projection;

        // The order matters. configureRecorder calls prepare, so the recorder's Surface exists
        // before the virtual display is built on it, and the display feeds frames before start. If
        // configuration fails, the later getSurface and start calls fail as well, and each is
        // caught and reported.
        initRecorder(); // thiết lập và chuẩn bị MediaRecorder
        initVirtualDisplay(); // tạo màn hình ảo

        ScreenRecordService service = ((ScreenRecordService)this.service);

        try {
            // bắt đầu ghi
            ((MediaRecorder)this.recorder).start();

            ResultReceiver receiver = service.n.getParcelableExtra("listener");

            Bundle data = new Bundle();
            // The receiver tells this event apart by the onStart key. Pause and resume use their
            // own keys.
            data.putInt("onStart", 111);

            if (receiver != null) {
                receiver.send(Activity.RESULT_OK, data);
            }

        } catch (Exception e) {
            Log.e("MediaRecorderEngine", "startRecording() exp: " + e);
            ((ScreenRecordService) service).a(38, Log.getStackTraceString(e));
        }
    }

    @Override
    public void stop() {
        // giải phóng màn hình ảo trước
        if (virtualDisplay != null) {
            ((VirtualDisplay)virtualDisplay).release();
            // Clearing the field stops a repeated stop from releasing the display twice.
            virtualDisplay = null;
        }
        // đặt lại recorder
        if(recorder != null) {
            ((MediaRecorder) recorder).setOnErrorListener(null);
            ((MediaRecorder) recorder).reset();
        }
    }

    /**
     * Listeners are attached only when configureRecorder returns without throwing. On failure the
     * early return leaves the new recorder with no error or info listener.
     */
    public void initRecorder() {
        try {
            configureRecorder(); // cấu hình MediaRecorder
        } catch (Exception e) {
            Log.e("MediaRecorderEngine", "setupMediaRecorder() exp: " + e);
            ((ScreenRecordService) service).a(100, Log.getStackTraceString(e));
            return;
        }

        ((MediaRecorder) recorder).setOnErrorListener(new RecorderErrorListener(this));
        ((MediaRecorder) recorder).setOnInfoListener(new RecorderInfoListener(this));
    }

    /**
     * The display uses the same RecordingConfig width and height passed to setVideoSize, so
     * rendered frames match the encoded size. Any failure is logged and reported rather than
     * thrown.
     */
    public void initVirtualDisplay() {
        try {
            // Without a projection nothing draws into the recorder's Surface, and the recorder
            // still starts in start2.
            if (projection == null) {
                Log.d("MediaRecorderEngine", "initVirtualDisplay:  Media projection is not initialized properly.");
                return;
            }

            // Tạo màn hình ảo ghi vào Surface của recorder
            this.virtualDisplay = ((MediaProjection) this.projection).createVirtualDisplay("MediaRecorderEngine", ((RecordingConfig)this.config).width, ((RecordingConfig) this.config).height,
                    ((RecordingConfig) this.config).densityDpi, 16, ((MediaRecorder) this.recorder).getSurface(), null,
                    null);
        } catch (Exception e) {
            Log.e("MediaRecorderEngine", "createVirtualDisplay() exp: " + e);
            ((ScreenRecordService) this.service).a(100, Log.getStackTraceString(e));
        }
    }

    /**
     * Builds a fresh MediaRecorder and calls its setters in the order the platform requires:
     * sources, then output format, then encoders, size, output file and rates, then prepare. It
     * also changes the shared settings, filling fileName when it is absent and, for path output,
     * rewriting it with its extension. A maxFileSize of zero or less sets no size limit.
     */
    public void configureRecorder() throws IOException {
        this.recorder = new MediaRecorder();
        // nguồn âm thanh
        AudioConfig audioConfig = ((RecordConfig)this.settings).audio;
        // The audio source here and the audio encoder below use the same enabled flag, so audio is
        // either fully set up or left out.
        if(audioConfig.enabled) { // nếu bật âm thanh
            ((MediaRecorder)this.recorder).setAudioSource(audioSource(audioConfig.source));
        }

        // nguồn video là Surface của màn hình ảo
        ((MediaRecorder)this.recorder).setVideoSource(VideoSource.SURFACE);
        RecordConfig config = (RecordConfig)this.settings;
        // định dạng tệp đầu ra
        ((MediaRecorder)this.recorder).setOutputFormat(outputFormat(config.outputFormat));
        // 400 nghĩa là không đặt hướng xoay
        if(config.video.orientation != 400) {
            ((MediaRecorder) this.recorder).setOrientationHint(config.video.orientation);
        }
        // audio configuration
        if ((config.audio).enabled) { // nếu bật âm thanh
            ((MediaRecorder)this.recorder).setAudioEncoder(AudioEncoder.AAC);
            ((MediaRecorder)this.recorder).setAudioEncodingBitRate(config.audio.bitrate);
            ((MediaRecorder)this.recorder).setAudioSamplingRate(config.audio.samplingRate);
        }

        //video configuration
        ((MediaRecorder)this.recorder).setVideoEncoder(videoEncoder(config.video.encoder));
        //video resolution
        ((MediaRecorder)this.recorder).setVideoSize(((RecordingConfig)this.config).width, ((RecordingConfig)this.config).height);

        String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(System.currentTimeMillis())).replace(" ", "");
        String size = config.video.hd? "HD": "SD";
        // A fileName already present is kept. After the first run fileName is non-null, so later
        // runs reuse the stored name rather than a new timestamp.
        if(config.fileName == null) {
            config.fileName = FileNameUtil.buildFileName(size, timestamp);
        }
        // ghi vào Uri nếu có, nếu không thì vào thư mục đầu ra
        if (config.outputUri != null) {
            // An error opening the Uri is reported here and not rethrown, so configuration goes on
            // to prepare.
            try {
                Context context = (ScreenRecordService) this.context;
                ParcelFileDescriptor parcelFileDescriptor =
                        context.getContentResolver().openFileDescriptor(config.outputUri, "rw");
                FileDescriptor fileDescriptor = Objects.requireNonNull(parcelFileDescriptor).getFileDescriptor();
                ((MediaRecorder)this.recorder).setOutputFile(fileDescriptor);
            } catch (Exception e) {
                ((ScreenRecordService) this.service).a(100, Log.getStackTraceString(e));
            }

        } else {
            // đuôi tệp theo định dạng đầu ra, mặc định là mp4
            String extension = ".mp4";
            // The extension follows the same names that outputFormat maps. DEFAULT, MPEG_4 and
            // unknown names keep .mp4.
            if (config.outputFormat != null) {
                switch (config.outputFormat) {
                    case "THREE_GPP":
                        extension = ".3gp";
                        break;
                    case "MPEG_2_TS":
                        extension = ".ts";
                        break;
                    case "WEBM":
                        extension = ".webm";
                        break;
                    case "AMR_NB":
                    case "AMR_WB":
                        extension = ".amr";
                        break;
                    case "AAC_ADTS":
                        extension = ".aac";
                        break;
                    case "OGG":
                        extension = ".ogg";
                        break;
                    default:
                        extension = ".mp4";
                }
            }

            // outputPath, a separator, fileName and the extension are passed to
            // FileNameUtil.concat to form the target path.
            StringBuilder path = new StringBuilder().append(config.outputPath).append(File.separator);
            String outputPath = FileNameUtil.concat(path, config.fileName, extension);
            // config.fileName is replaced with concat's result for name and extension. Readers of
            // the shared settings see that value.
            config.fileName = FileNameUtil.concat(new StringBuilder(), config.fileName, extension);
            ((MediaRecorder)this.recorder).setOutputFile(outputPath);
        }

        //---------------video bit rate
        if(config.video.useDefaultSettings) {
            // SD uses a fixed 12 Mbps at 30 fps. HD computes width × 5 × height at 60 fps, e.g.
            // 1280 × 720 gives 4,608,000 bps.
            if(!config.video.hd) {
                ((MediaRecorder)this.recorder).setVideoEncodingBitRate(12000000); // 12 Mbps
                ((MediaRecorder)this.recorder).setVideoFrameRate(30);
            }
            else {
                // tốc độ bit theo độ phân giải video
                ((MediaRecorder)this.recorder).setVideoEncodingBitRate(((RecordingConfig)this.config).width * 5 * ((RecordingConfig)this.config).height);
                ((MediaRecorder)this.recorder).setVideoFrameRate(60);
            }
        }
        else {
            ((MediaRecorder)this.recorder).setVideoEncodingBitRate(config.video.bitrate);
            ((MediaRecorder)this.recorder).setVideoFrameRate(((RecordConfig) this.settings).video.frameRate);
        }

        //video max file size
        if (config.maxFileSize > 0) {
            ((MediaRecorder)this.recorder).setMaxFileSize(config.maxFileSize);
        }
        ((MediaRecorder) this.recorder).prepare();
    }

    /**
     * Codes 1 and 2 map to CAMCORDER and MIC. 0, 3, 4 and any other value give DEFAULT, though 3
     * and 4 take the Muxer path in startScreenRecording.
     */
    public int audioSource(int item) {
        switch (item) {
            case 1:
                return AudioSource.CAMCORDER;
            case 2:
                return AudioSource.MIC;
            default:
                return AudioSource.DEFAULT;
        }
    }

    /**
     * default shares MPEG_4's branch, so any unknown name yields MPEG_4. A null name throws
     * NullPointerException from the string switch, before configureRecorder reaches its own null
     * check.
     */
    public int outputFormat(String item) {
        switch (item) {
            default:
            case "MPEG_4":
                return OutputFormat.MPEG_4;
            case "DEFAULT":
                return OutputFormat.DEFAULT;
            case "THREE_GPP":
                return OutputFormat.THREE_GPP;
            case "MPEG_2_TS":
                return OutputFormat.MPEG_2_TS;
            case "WEBM":
                return OutputFormat.WEBM;
            case "AMR_NB":
                return OutputFormat.AMR_NB;
            case "AMR_WB":
                return OutputFormat.AMR_WB;
            case "AAC_ADTS":
                return OutputFormat.AAC_ADTS;
            case "OGG":
                return OutputFormat.OGG;
        }
    }

    /**
     * Both spellings of H264 and HEVC map to one encoder. Unknown names give DEFAULT, and null
     * throws NullPointerException.
     */
    public int videoEncoder(String item) {
        switch (item) {
            case "H264":
            case "AVC":
                return VideoEncoder.H264;
            case "VP8":
                return VideoEncoder.VP8;
            case "MPEG_4_SP":
                return VideoEncoder.MPEG_4_SP;
            case "H263":
                return VideoEncoder.H263;
            case "HEVC":
            case "H265":
                return VideoEncoder.HEVC;
            default:
                return VideoEncoder.DEFAULT;
        }
    }

    /**
     * Calls resume, then sends onResume, only when a recorder has been created.
     */
    @SuppressLint("NewApi")
    @Override
    public void resume() {
        if(recorder != null) {
            ((MediaRecorder) recorder).resume();
            ScreenRecordService service = ((ScreenRecordService)this.service);
            ResultReceiver receiver = service.n.getParcelableExtra("listener");
            Bundle data = new Bundle();
            data.putString("onResume", "Resumed");
            if (receiver != null) {
                receiver.send(Activity.RESULT_OK, data);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void pause() {
        if(recorder != null) {
            ((MediaRecorder) recorder).pause();
            ScreenRecordService service = ((ScreenRecordService)this.service);
            ResultReceiver receiver = service.n.getParcelableExtra("listener");
            Bundle data = new Bundle();
            data.putString("onPause", "Paused");
            if (receiver != null) {
                receiver.send(Activity.RESULT_OK, data);
            }
        }
    }

}
