/*
 * Mutable holder of video encoding settings. setCodec stores the encoder name. setEnabled sets
 * useDefaultSettings and no other flag, so it chooses between default and explicit bitrate and
 * frame rate.
 */
package recording;

/**
 * orientation 400 means no orientation hint. With useDefaultSettings the bitrate and frame rate
 * follow hd; otherwise bitrate and frameRate are used.
 */
public final class VideoConfig {
    public String encoder;
    public int frameRate;
    public int bitrate;
    public boolean hd;
    public boolean useDefaultSettings;
    public int orientation;
    public int iFrameInterval;

    public void setCodec(String encoder) {
        this.encoder = encoder;
    }

    public void setEnabled(boolean useDefaultSettings) {
        this.useDefaultSettings = useDefaultSettings;
    }
}
