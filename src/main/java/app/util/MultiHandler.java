/*
 * Bundles small callbacks behind one class, with kind meant to select the behaviour and target
 * holding the object that behaviour acts on. cropAndSave copies the crop overlay's rectangle into
 * a screenshot activity's crop bounds and then takes the screenshot. As an activity result
 * callback, onActivityResult has only a default branch, so every kind runs the same Bluetooth
 * dialog path.
 */
package app.util;

import android.graphics.Rect;
import android.os.Handler;

import com.velnedor.controlcenter.activity.BluetoothDialogActivity;
import com.velnedor.controlcenter.screenshottile.activities.TakeScreenshotActivity;
import com.velnedor.controlcenter.screenshottile.partial.CropOverlayView;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.background.BackgroundTask;

import java.util.Objects;

public final class MultiHandler implements ActivityResultCallback {
    /**
     * Read only by onActivityResult's switch, which has no case other than default.
     */
    public final int kind;
    /**
     * Cast to a different activity type by each path, so it must match the method being called.
     */
    public final Object target;

    public MultiHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Requires the activity's cropRect to be set; a null cropRect throws from checkNotNull.
     */
    public final void cropAndSave() {
        TakeScreenshotActivity takeScreenshotActivity = (TakeScreenshotActivity) this.target;
        Rect rect = takeScreenshotActivity.cropRect;
        Intrinsics.checkNotNull(rect);
        CropOverlayView cropOverlayView = takeScreenshotActivity.cropOverlayView;
        if (cropOverlayView != null) {
            // Edges are truncated from float to int, so a left edge of 10.9 becomes 10.
            int i = (int) cropOverlayView.getCropWindowRect().left;
            CropOverlayView cropOverlayView2 = takeScreenshotActivity.cropOverlayView;
            if (cropOverlayView2 != null) {
                int i2 = (int) cropOverlayView2.getCropWindowRect().top;
                CropOverlayView cropOverlayView3 = takeScreenshotActivity.cropOverlayView;
                if (cropOverlayView3 != null) {
                    int i3 = (int) cropOverlayView3.getCropWindowRect().right;
                    CropOverlayView cropOverlayView4 = takeScreenshotActivity.cropOverlayView;
                    if (cropOverlayView4 != null) {
                        // The bounds are written in place into the activity's own rectangle before
                        // takeScreenshot runs, so the screenshot uses them.
                        rect.set(i, i2, i3, (int) cropOverlayView4.getCropWindowRect().bottom);
                        takeScreenshotActivity.takeScreenshot();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("cropOverlayView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("cropOverlayView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("cropOverlayView");
            throw null;
        }
        // A null overlay view, whether at the first check or at any later read, ends in an
        // uninitialized-property exception.
        Intrinsics.throwUninitializedPropertyAccessException("cropOverlayView");
        throw null;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            default: {
                ActivityResult launchResult = (ActivityResult) obj;
                int i = BluetoothDialogActivity.NO_FLAGS;
                BluetoothDialogActivity bluetoothDialogActivity = (BluetoothDialogActivity) this.target;
                Objects.toString(launchResult);
                // The no-argument Handler binds to the calling thread's looper and runs the task
                // after 300 ms; constructing it on a thread without a looper throws.
                new Handler().postDelayed(new BackgroundTask(10, bluetoothDialogActivity), 300L);
                return;
            }
        }
    }
}
