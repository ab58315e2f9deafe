/*
 * Finishes handling one incoming notification once its image bitmap is available. onBitmapLoaded
 * writes the bitmap as a PNG file into the app's data directory, stores the notification through
 * FirebaseNotifications, and then broadcasts a request to show the notification dialog. The file
 * name and the notification are fixed at construction, so each instance serves one notification.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.notification2.FirebaseNotifications;

public final class NotificationImageSaver {
    public final Context context;
    public final String fileName;
    public final NotificationItem notification;

    public NotificationImageSaver(Context context, String fileName, NotificationItem notification) {
        this.context = context;
        this.fileName = fileName;
        this.notification = notification;
    }

    /**
     * The notification is saved and the broadcast is sent even when the bitmap is null or the
     * write fails, because saveBitmap2Local catches and logs its errors.
     */
    public final void onBitmapLoaded(Bitmap bitmap) {
        saveBitmap2Local(bitmap);
        FirebaseNotifications.saveNotification(this.context, this.notification);
        // Ask the UI to show the notification dialog
        Intent intent = new Intent();
        intent.setAction("com.velnedor.controlcenter.ACTION_REQUEST_SHOW_NOTIFICATION_DIALOG");
        context.sendBroadcast(intent);
    }

    /**
     * Writes the bitmap to fileName inside the data directory; a null bitmap is only logged. If
     * the package lookup fails, dataDir still holds the package name, so the path is built from
     * that name instead. The quality value 100 has no effect on lossless PNG.
     */
    private void saveBitmap2Local(Bitmap bm) {
        if (bm == null) {
            Log.d("ControlCenter_FBNotificationControl", "onBitmapLoaded() bitmap is null");
        } else {
            Log.d("ControlCenter_FBNotificationControl", "onBitmapLoaded() bitmap: [" + bm.getWidth() + ", " + bm.getHeight() + "]");
            Context context = this.context;
            PackageManager pm = context.getPackageManager();
            String dataDir = context.getPackageName();
            try {
                ApplicationInfo info = pm.getPackageInfo(dataDir, 0).applicationInfo;
                dataDir = info.dataDir;
            } catch (Exception e) {
                Log.e("ControlCenter_NotificationUtil", "saveBitmap2Local exp 1: " + e.toString());
                e.printStackTrace();
            }
            File direct = new File(dataDir, this.fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(direct);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e2) {
                Log.e("ControlCenter_NotificationUtil", "saveBitmap2Local exp 2: " + e2.toString());
                e2.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
}
