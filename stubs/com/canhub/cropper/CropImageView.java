// Stand-in for Android-Image-Cropper's CropImageView: only its guideline modes, which the options carry; the stand-in cropper draws no crop window.
package com.canhub.cropper;

/**
 * A plain holder here, not a View, unlike the library's cropping widget.
 */
public final class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private CropImageView() {
    }
}
