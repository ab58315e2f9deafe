/*
 * Opens a named asset as a FileInputStream through an asset file descriptor and reports a
 * compressed asset to the ServiceCallback held in service. Separately, postCallback wraps an int
 * code and a Serializable extra in a DeferredAction and hands it to the Executor held in context.
 */
package app.background;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import app.task.DeferredAction;
import app.task.ServiceCallback;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

// Moved out of app/background/RecorderEngine: the androidx.profileinstaller DeviceProfileWriter members (asset open, result callback); no app code calls them.
final class RecorderEngine {
    /**
     * Returns null when the asset cannot be opened; only a "compressed" FileNotFoundException
     * triggers the callback, other IOExceptions still propagate.
     */
    public final FileInputStream getFileInputStreamForAsset(AssetManager assetManager, String filename) throws IOException {
        try {
            // openFd works only for assets stored uncompressed in the package, which is why the
            // compressed case shows up as a FileNotFoundException.
            AssetFileDescriptor fileDescriptor = assetManager.openFd(filename);
            return fileDescriptor.createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            // openFd không mở được tệp bị nén
            if (msg != null && msg.contains("compressed")) {
                ((ServiceCallback) service).onCompressedAsset();
            }
        }
        // Reached after any caught FileNotFoundException, compressed or not, so callers must
        // handle null.
        return null;
    }

    /**
     * Here context must be an Executor, so this engine cannot also use context as a Context for
     * isServiceRunning or asset work.
     */
    public void postCallback(int i, Serializable extra) {
        // The Executor decides when and on which thread the action runs; postCallback does not
        // wait for it.
        DeferredAction action = new DeferredAction(i, 0, this, extra);
        ((Executor) this.context).execute(action);
    }
}
