/*
 * Mutable holder that groups one recording's audio and video configs with its output format and
 * destination. The getters return the held config objects themselves, so changes made through them
 * change this record.
 */
package recording;

import android.net.Uri;

/**
 * Settings of one recording: audio, video, output format and where the file goes (outputUri, or
 * outputPath with fileName). maxFileSize applies only when above 0.
 */
public final class RecordConfig {
    public AudioConfig audio;
    public VideoConfig video;
    public String outputFormat;
    public String fileName;
    public Uri outputUri;
    public String outputPath;
    public long maxFileSize;

    public AudioConfig getAudioConfig() {
        return audio;
    }

    public VideoConfig getVideoConfig() {
        return video;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }
}
