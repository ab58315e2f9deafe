/*
 * Utility methods for the screenshot and recording features: opening links, building and
 * cancelling notifications, and sizing video for the device's H.264 encoder. A screenshot
 * notification gets its ID from the clock, and that ID travels in every action broadcast it
 * creates, so the receiver registered through App can act on the right notification. The
 * foreground-service notification and stopScreenshotNotifications also work through broadcast
 * actions and fixed notification IDs. getAlignedVideoSize supplies the encoder-aligned size that
 * isResolutionSupported tests each candidate width against. loadBitmapFromLocal reads an image
 * from the app's data directory.
 */
package app.screenshot.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.icu.util.Calendar;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.ControlUtils;

import channels.ChannelHelper;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.App;
import com.velnedor.controlcenter.screenshottile.services.BasicForegroundService;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotTileService;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import prefs.AppPrefs;

import utils.DurationUtils;

public abstract class IntentUtils {

    /**
     * A null URL is ignored. Any failure to start the activity, such as no app handling the URL,
     * is logged and swallowed instead of being thrown to the caller.
     */
    public static void openUrl2(Context context, String url) {
        Log.d("ControlCenter_NotificationUtil", "openUrl() " + url);
        if (url == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // NEW_TASK lets this start from a non-activity context such as a service or the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("ControlCenter_NotificationUtil", "openUrl() exception: " + e);
        }
    }

    /**
     * Undoes screenshot capture state in order: the tile service stops listening, the basic
     * foreground service leaves the foreground (API 29+ only), and the two fixed notification IDs
     * are cancelled. Each static instance is skipped when it is null.
     */
    public static final void stopScreenshotNotifications(ContextWrapper context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ScreenshotTileService screenshotTileService = ScreenshotTileService.instance;
        if (screenshotTileService != null) {
            screenshotTileService.stopListening();
        }
        Service foregroundService = BasicForegroundService.instance;
        if (foregroundService != null && Build.VERSION.SDK_INT >= 29) {
            foregroundService.stopForeground(true);
        }
        cancelNotification(context, 8139);
        cancelNotification(context, 8140);
    }

    /**
     * Builds an intent with only an action and extras and no target component, so it is delivered
     * as a broadcast. The URI is stored as a string, and notificationId lets the receiver cancel
     * the notification it came from.
     */
    public static final Intent createActionIntent(Uri uri, String mimeType, int notificationId, String action) {
        Intrinsics.checkNotNullParameter(uri, "path");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("NOTIFICATION_ACTION_DATA_URI", uri.toString());
        intent.putExtra("NOTIFICATION_ACTION_DATA_MIME_TYPE", mimeType);
        intent.putExtra("NOTIFICATION_ACTION_ID", notificationId);
        return intent;
    }

    /**
     * The caller passes ownership of bitmap: when it is 1024 pixels high or less, createBitmap is
     * the same object and is recycled at the end, so the caller must not use it afterwards. The
     * parameter i only sets the thumbnail size.
     */
    public static final void showScreenshotNotification(Context context, Uri uri, Bitmap bitmap, int i, String mimeType) {
        Intrinsics.checkNotNullParameter(uri, "path");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Context applicationContext = context.getApplicationContext();
        Bitmap createBitmap = bitmap;
        // Tall images are cut to a centred 1024-row band for the expanded picture. For a 2400-row
        // image the crop starts at row (2400 - 1024) / 2 = 688.
        if (bitmap.getHeight() > 1024) {
            createBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - 1024) / 2, bitmap.getWidth(), 1024);
            Intrinsics.checkNotNull(createBitmap);
        }
        // The thumbnail bound is i/2 clamped to 50..400, with i/2 as integer division. For i =
        // 1080, 540 clamps to 400; a 1080x2400 bitmap gets scale min(400/1080, 400/2400) ≈ 0.1667,
        // giving 180x400. The scaling uses the uncropped bitmap.
        double min = Math.min(Math.max(i / 2, 50), 400);
        double scale = Math.min(min / bitmap.getWidth(), min / bitmap.getHeight());
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (scale * bitmap.getHeight()), false);
        Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "createScaledBitmap(...)");
        // Masking to the low 28 bits keeps the value non-negative and leaves room for the +1..+4
        // request codes without overflow. The same value is the notification ID, so each
        // screenshot gets its own notification.
        int currentTimeMillis = (int) (System.currentTimeMillis() & 268435455);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(67108864);
        // Flag 1 grants read permission on the URI to the viewer app.
        intent.addFlags(1);
        intent.setDataAndType(uri, mimeType);
        // Each PendingIntent in this method gets a distinct request code (+1 view, +2 delete, +3
        // share, +4 edit), so the system keeps them separate instead of merging them.
        PendingIntent activity = PendingIntent.getActivity(applicationContext, currentTimeMillis + 1, intent, 67108864);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = applicationContext.getString(R.string.notification_channel_description);
            String title = applicationContext.getString(R.string.notification_title);
            String description = applicationContext.getString(R.string.notification_channel_description) + "\n'" + title + "'";
            NotificationManager channelManager = applicationContext.getApplicationContext().getSystemService(NotificationManager.class);
            // The channel is created only when it does not yet exist, so repeat calls leave user
            // changes to it intact.
            if (channelManager != null && ChannelHelper.getScreenshotChannel(channelManager) == null) {
                DurationUtils.prepareNotificationChannels();
                NotificationChannel notificationChannel = ChannelHelper.newScreenshotChannel(channelName);
                notificationChannel.setDescription(description);
                ChannelHelper.applyChannelDefaults(notificationChannel);
                ChannelHelper.applyChannelOptions(notificationChannel);
                DurationUtils.applyChannelBadging(notificationChannel);
                channelManager.createNotificationChannel(notificationChannel);
            }
            builder = ChannelHelper.newScreenshotBuilder(applicationContext);
        } else {
            // Before API 26 channels do not exist, so a plain builder is used.
            builder = new Notification.Builder(applicationContext);
        }
        builder.setWhen(Calendar.getInstance().getTimeInMillis());
        builder.setShowWhen(true);
        builder.setContentTitle(applicationContext.getString(R.string.notification_title));
        builder.setContentText(applicationContext.getString(R.string.notification_body));
        builder.setSmallIcon(R.drawable.stat_notify_image);
        builder.setLargeIcon(createScaledBitmap);
        builder.setAutoCancel(true);
        builder.setStyle(new Notification.BigPictureStyle().bigPicture(createBitmap).bigLargeIcon((Icon) null));
        // The view action is attached only if some app can open the image; otherwise the
        // notification has no tap action.
        if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            builder.setContentIntent(activity);
        } else {
            Log.e("UtilsNotifications.kt", "createNotification() resolveActivity(openImageIntent) returned null");
        }
        Icon createWithResource = Icon.createWithResource(applicationContext, R.drawable.ic_stat_name);
        Intrinsics.checkNotNullExpressionValue(createWithResource, "createWithResource(...)");
        PendingIntent shareIntent = PendingIntent.getBroadcast(applicationContext, currentTimeMillis + 3, createActionIntent(uri, mimeType, currentTimeMillis, "NOTIFICATION_ACTION_SHARE"), 67108864);
        String shareLabel = applicationContext.getString(R.string.notification_share_screenshot);
        builder.addAction(new Notification.Action.Builder(createWithResource, shareLabel, shareIntent).build());
        // The edit button appears only when an app accepts an EDIT intent for this URI and type.
        // The button itself still goes through the broadcast receiver, not straight to the editor.
        if (createEditIntent(uri, mimeType).resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            PendingIntent editIntent = PendingIntent.getBroadcast(applicationContext, currentTimeMillis + 4, createActionIntent(uri, mimeType, currentTimeMillis, "NOTIFICATION_ACTION_EDIT"), 67108864);
            String editLabel = applicationContext.getString(R.string.notification_edit_screenshot);
            builder.addAction(new Notification.Action.Builder(createWithResource, editLabel, editIntent).build());
        }
        PendingIntent deleteIntent = PendingIntent.getBroadcast(applicationContext, currentTimeMillis + 2, createActionIntent(uri, mimeType, currentTimeMillis, "NOTIFICATION_ACTION_DELETE"), 67108864);
        String deleteLabel = applicationContext.getString(R.string.notification_delete_screenshot);
        builder.addAction(new Notification.Action.Builder(createWithResource, deleteLabel, deleteIntent).build());
        // The action receiver is registered before the notification is posted, so a tap on Share,
        // Edit or Delete has somewhere to go.
        App.registerActionReceiver();
        Object systemService = applicationContext.getSystemService("notification");
        NotificationManager notificationManager = null;
        if (systemService instanceof NotificationManager) {
            notificationManager = (NotificationManager) systemService;
        }
        if (notificationManager != null) {
            notificationManager.notify(currentTimeMillis, builder.build());
        }
        // Both bitmaps are recycled after notify has been called.
        createScaledBitmap.recycle();
        createBitmap.recycle();
    }

    /**
     * Builds an EDIT intent that grants the editor read (flag 1) and write (flag 2) access to the
     * URI. For content URIs the same URI is also passed under the "output" extra as the place to
     * write the result.
     */
    public static final Intent createEditIntent(Uri uri, String mimeType) {
        Intrinsics.checkNotNullParameter(uri, "path");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intent intent = new Intent("android.intent.action.EDIT");
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(67108864);
        intent.addFlags(1);
        intent.addFlags(2);
        if (Intrinsics.areEqual(uri.getScheme(), "content")) {
            intent.putExtra("output", uri);
        }
        return intent;
    }

    /**
     * On API 26+ the service channel is created once if missing, following the same steps as the
     * screenshot channel. The returned builder's tap broadcasts NOTIFICATION_ACTION_STOP with
     * notificationId. The fixed request code means every call reuses one PendingIntent, whose
     * extras this call's flags update.
     */
    public static final Notification.Builder createForegroundNotification(Service service, int notificationId) {
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = service.getString(R.string.app_name);
            Intrinsics.checkNotNullExpressionValue(channelName, "getString(...)");
            Intrinsics.checkNotNullExpressionValue(service.getString(R.string.app_name), "getString(...)");
            String description = service.getString(R.string.app_name);
            Intrinsics.checkNotNullExpressionValue(description, "getString(...)");
            NotificationManager notificationManager = service.getApplicationContext().getSystemService(NotificationManager.class);
            if (notificationManager != null && ChannelHelper.getServiceChannel(notificationManager) == null) {
                DurationUtils.prepareNotificationChannels();
                NotificationChannel notificationChannel = ChannelHelper.newServiceChannel(channelName);
                notificationChannel.setDescription(description);
                ChannelHelper.applyChannelDefaults(notificationChannel);
                ChannelHelper.applyChannelOptions(notificationChannel);
                DurationUtils.applyChannelBadging(notificationChannel);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Notification.Builder builder = ChannelHelper.newServiceBuilder(service);
        builder.setShowWhen(false);
        builder.setContentTitle(service.getString(R.string.app_name));
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.transparent_icon);
        Intent intent = new Intent();
        intent.setAction("NOTIFICATION_ACTION_STOP");
        intent.putExtra("NOTIFICATION_ACTION_ID", notificationId);
        builder.setContentIntent(PendingIntent.getBroadcast(service, 8456, intent, 201326592));
        return builder;
    }

    /**
     * Returns (width, height) unchanged when no H.264 encoder is found. Otherwise it rounds both
     * down to the encoder's alignment, clamps them to its size limits by orientation, restores the
     * display aspect ratio and aligns again.
     */
    public static Point getAlignedVideoSize(FragmentActivity activity, int width, int height) {
        MediaCodecInfo.VideoCapabilities result = null;
        // Only the first encoder listing "video/avc" is used. The labelled break ends the whole
        // search there, even if that encoder reports no video capabilities.
        MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
        final int length = codecInfos.length;
        int codecIndex = 0;
        search:
        while (true) {
            if (codecIndex >= length) {
                break;
            }
            MediaCodecInfo mediaCodecInfo = codecInfos[codecIndex];
            if (mediaCodecInfo.isEncoder()) {
                String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                int typeCount = supportedTypes.length;
                int typeIndex = 0;
                while (true) {
                    if (typeIndex >= typeCount) {
                        break;
                    }
                    if (supportedTypes[typeIndex].equalsIgnoreCase("video/avc")) {
                        result = mediaCodecInfo.getCapabilitiesForType(supportedTypes[typeIndex]).getVideoCapabilities();
                        if (result != null) {
                            Log.v("b", "BitrateRange = " + result.getBitrateRange());
                            Log.v("b", "FrameRate = " + result.getSupportedFrameRates());
                            Log.v("b", "SupportedHeights = " + result.getSupportedHeights());
                            Log.v("b", "SupportedWidths = " + result.getSupportedWidths());
                        }
                        break search;
                    }
                    typeIndex++;
                }
            }
            codecIndex++;
        }
        if (result != null) {
            int widthAlignment = result.getWidthAlignment();
            // Integer division rounds down to a multiple of the alignment: width 1081 with
            // alignment 16 gives 67 * 16 = 1072.
            int alignedWidth = (width / widthAlignment) * widthAlignment;
            int heightAlignment = result.getHeightAlignment();
            int alignedHeight = (height / heightAlignment) * heightAlignment;
            // Smaller and larger of the encoder's upper and lower size bounds
            int minOfUppers = ((Integer) (((Integer) result.getSupportedWidths().getUpper()).intValue() < ((Integer) result.getSupportedHeights().getUpper()).intValue()
                    ? result.getSupportedWidths() : result.getSupportedHeights()).getUpper()).intValue();
            int minOfLowers = ((Integer) (((Integer) result.getSupportedWidths().getLower()).intValue() < ((Integer) result.getSupportedHeights().getLower()).intValue()
                    ? result.getSupportedWidths() : result.getSupportedHeights()).getLower()).intValue();
            int maxOfUppers = ((Integer) (((Integer) result.getSupportedHeights().getUpper()).intValue() > ((Integer) result.getSupportedWidths().getUpper()).intValue()
                    ? result.getSupportedHeights() : result.getSupportedWidths()).getUpper()).intValue();
            int maxOfLowers = ((Integer) (((Integer) result.getSupportedHeights().getLower()).intValue() > ((Integer) result.getSupportedWidths().getLower()).intValue()
                    ? result.getSupportedHeights() : result.getSupportedWidths()).getLower()).intValue();
            // In portrait the width is held to the tighter of the two axis limits and the height
            // to the looser; landscape swaps them. For widths 2..4096 and heights 2..2304, a
            // portrait 1080x2400 fits: 1080 ≤ 2304 and 2400 ≤ 4096.
            if (width < height) {
                if (alignedWidth > minOfUppers) {
                    Log.i("b", "force set width as: " + minOfUppers + "(supported maximum width)");
                    alignedWidth = minOfUppers;
                } else if (alignedWidth < minOfLowers) {
                    Log.i("b", "force set width as: " + minOfLowers + "(supported minimum width)");
                    alignedWidth = minOfLowers;
                }
                if (alignedHeight > maxOfUppers) {
                    Log.i("b", "force set height as: " + maxOfUppers + "(supported maximum height)");
                    alignedHeight = maxOfUppers;
                } else if (alignedHeight < maxOfLowers) {
                    Log.i("b", "force set height as: " + maxOfLowers + "(supported minimum height)");
                    alignedHeight = maxOfLowers;
                }
            } else {
                if (alignedWidth > maxOfUppers) {
                    Log.i("b", "force set width as: " + maxOfUppers + "(supported maximum width)");
                    alignedWidth = maxOfUppers;
                } else if (alignedWidth < maxOfLowers) {
                    Log.i("b", "force set width as: " + maxOfLowers + "(supported minimum width)");
                    alignedWidth = maxOfLowers;
                }
                if (alignedHeight > minOfUppers) {
                    Log.i("b", "force set height as: " + minOfUppers + "(supported maximum height)");
                    alignedHeight = minOfUppers;
                } else if (alignedHeight < minOfLowers) {
                    Log.i("b", "force set height as: " + minOfLowers + "(supported minimum height)");
                    alignedHeight = minOfLowers;
                }
            }
            // The float ratios are compared exactly, so any difference triggers the recompute.
            // Display 1080x2400 with aligned 1072x2400: 2.222 differs from 2.239, so the height
            // becomes 2400 * 1072 / 1080 = 2382.
            Point displaySize = ControlUtils.getDisplaySize(activity);
            int longSide = Math.max(displaySize.x, displaySize.y);
            int shortSide = Math.min(displaySize.x, displaySize.y);
            // Keep the display's aspect ratio if the clamped size lost it
            int scaledHeight = ((float) longSide) / shortSide != ((float) Math.max(alignedWidth, alignedHeight)) / Math.min(alignedWidth, alignedHeight)
                    ? (longSide * alignedWidth) / shortSide : alignedHeight;
            Point point = new Point(alignedWidth, scaledHeight);
            int x = point.x;
            // A second alignment pass is needed because the aspect step can produce unaligned
            // values. With alignment 16, 2382 becomes 148 * 16 = 2368 and 1072 stays 1072.
            int finalWidthAlignment = result.getWidthAlignment();
            width = (x / finalWidthAlignment) * finalWidthAlignment;
            int y = point.y;
            int finalHeightAlignment = result.getHeightAlignment();
            height = (y / finalHeightAlignment) * finalHeightAlignment;
        }
        return new Point(width, height);
    }

    /**
     * A context whose notification service is not a NotificationManager makes this a no-op.
     */
    public static final void cancelNotification(Context context, int notificationId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object systemService = context.getApplicationContext().getSystemService("notification");
        NotificationManager notificationManager = null;
        if (systemService instanceof NotificationManager) {
            notificationManager = (NotificationManager) systemService;
        }
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * A width is supported only if the encoder keeps it exactly after alignment and clamping.
     * Width 480 is always rejected when the KEY_REMOVE_480P preference is set.
     */
    public static boolean isResolutionSupported(FragmentActivity activity, int i) {
        if (!AppPrefs.getBoolean(activity, "KEY_REMOVE_480P") || i != 480) {
            Point displaySize = ControlUtils.getDisplaySize(activity);
            // The height follows the display's long/short ratio and is bumped to even. For 720 on
            // a 1080x2400 display: 720 * 2400 / 1080 = 1600. With a width alignment of 16, 720
            // passes but 1080 becomes 1072 and fails.
            int height = i * Math.max(displaySize.x, displaySize.y) / Math.min(displaySize.x, displaySize.y);
            if (height % 2 != 0) {
                height++;
            }
            if (getAlignedVideoSize(activity, i, height).x == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when context or path is null, when the file does not exist, or when decodeFile
     * cannot decode it.
     */
    public static Bitmap loadBitmapFromLocal(Context context, String path) {
        File file = null;
        Bitmap bitmap = null;
        if (context != null && path != null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // If the package lookup fails, the package name itself is the parent directory, which
            // makes the path relative to the process's working directory.
            String dataDir = packageName;
            try {
                dataDir = packageManager.getPackageInfo(packageName, 0).applicationInfo.dataDir;
            } catch (Exception e) {
                Log.e("ControlCenter_NotificationUtil", "loadBitmapFromLocal exp 1: " + e.toString());
                e.printStackTrace();
            }
            try {
                file = new File(dataDir, path);
            } catch (Exception e) {
                Log.e("ControlCenter_NotificationUtil", "loadBitmapFromLocal exp 2: " + e.toString());
            }
            if (file != null) {
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }
        }
        return bitmap;
    }
}
