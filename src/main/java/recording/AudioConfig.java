/*
 * Mutable holder of a recording's audio settings. setAudioEnabled sets only the enabled flag; the
 * other fields are assigned directly.
 */
package recording;

/**
 * source: 0 mute, 1 camcorder, 2 microphone, 3 internal, 4 internal and microphone.
 */
public final class AudioConfig {
    public boolean enabled;
    public int source;
    public int bitrate;
    public int samplingRate;
    public int channelCount;

    public void setAudioEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
