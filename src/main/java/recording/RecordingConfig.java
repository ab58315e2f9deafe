/*
 * Mutable holder of the recorded frame. The two setters assign only width and height; densityDpi
 * and rotation are set directly.
 */
package recording;

/**
 * Frame of the virtual display that is recorded: size in pixels and density.
 */
public final class RecordingConfig {
    public int width;
    public int height;
    public int densityDpi;
    public int rotation;

    public void setVideoFrameWidth(int width) {
        this.width = width;
    }

    public void setVideoFrameHeight(int height) {
        this.height = height;
    }
}
