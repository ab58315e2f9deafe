package app.screenshot.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.icu.util.Calendar;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import androidx.fragment.app.r_2;

import app.ControlUtils;
import app.notification2.FirebaseNotifications;

import channels.ChannelHelper;

import collections.Maps;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.screenshottile.App;
import com.velnedor.controlcenter.screenshottile.services.BasicForegroundService;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotTileService;
import com.google.android.gms.common.stats.WakeLockEvent;

import continuations.ContinuationImpl;

import coroutines.ContextElement;
import coroutines.ContextKey;
import coroutines.Continuation;
import coroutines.CoroutineContextHolder;

import coroutines.Dispatcher;

import errors.UnknownStateException;

import futures.FutureBase;
import futures.Payload;
import futures.Task;

import gms.stats.WakeLockService;

import helpers.AccessibilityUtils;

import intrinsics.Intrinsics;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.internal.DispatchedContinuation;

import media.ImageType;
import media.MediaType;
import media.NoMediaType;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import platform.BatteryConstants;
import platform.PlatformVersion;

import prefs.AppPrefs;

import androidx.work.logging.LogManager;

import workdb.StoragePaths;
import workdb.WorkDatabaseConstants;

/**
 * Static helpers sit alongside abstract hooks. The static fields are process-wide caches used by
 * isInstantApp2 and logWakeLockEvent.
 */
public abstract class IntentUtils {
    public static Context cachedContext;
    public static Boolean instantAppCache;
    public static Boolean wakeLockTrackingEnabled;

    public static void openUrl2(Context context, String url) {
        Log.d("ControlCenter_NotificationUtil", "openUrl() " + url);
        // A null URL is ignored. Failures such as no matching activity are only logged.
        if (url == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("ControlCenter_NotificationUtil", "openUrl() exception: " + e);
        }
    }

    public static boolean isUnsafeMethod(String method) {
        // Comparison is case-sensitive, so anything but exact "GET" or "HEAD" counts as unsafe.
        return (method.equals("GET") || method.equals("HEAD")) ? false : true;
    }

    public static void storeAppLocales(Context context, String appLocales) {
        // An empty locale list is stored as no file at all, which matches readAppLocales returning
        // "" when the file is missing.
        if (appLocales.equals("")) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return;
        }
        try {
            // Writes a single <locales application_locales="..."/> element. That is the exact
            // shape readAppLocales looks for.
            FileOutputStream openFileOutput = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0);
            try {
                XmlSerializer newSerializer = Xml.newSerializer();
                try {
                    newSerializer.setOutput(openFileOutput, null);
                    newSerializer.startDocument("UTF-8", true);
                    newSerializer.startTag(null, "locales");
                    newSerializer.attribute(null, "application_locales", appLocales);
                    newSerializer.endTag(null, "locales");
                    newSerializer.endDocument();
                    Log.d("AppLocalesStorageHelper", "Storing App Locales : app-locales: " + appLocales + " persisted successfully.");
                    if (openFileOutput != null) {
                        try {
                            openFileOutput.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (Exception e) {
                    Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales: ".concat(appLocales), e);
                    if (openFileOutput != null) {
                        try {
                            openFileOutput.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } catch (Throwable throwable) {
                // The stream is closed on every path; anything other than a write error is
                // rethrown after the close.
                if (openFileOutput != null) {
                    try {
                        openFileOutput.close();
                    } catch (IOException ignored) {
                    }
                }
                throw throwable;
            }
        } catch (FileNotFoundException ignored) {
            Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
        }
    }

    public static String getFilePathFromUri(QrCodeActivity qrCodeActivity, Uri uri) {
        String dataColumn = "";
        String authority;

        if (DocumentsContract.isDocumentUri(qrCodeActivity, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                // Only the primary volume is mapped to a path; other volumes fall through to "".
                if ("primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String documentId = DocumentsContract.getDocumentId(uri);
                // Download ids of the form "raw:/path" already hold a file path.
                if (documentId != null && documentId.startsWith("raw:/")) {
                    return Uri.parse(documentId).getPath();
                }
                String[] contentUriPrefixes = new String[2];
                contentUriPrefixes[0] = "content://downloads/public_downloads";  // path 1

                contentUriPrefixes[1] = "content://downloads/my_downloads";       // path 2
                
                // The public and then the private downloads tables are queried with the numeric
                // id. The first non-empty _data wins, and otherwise the last result, possibly
                // null, is returned.
                for (int i = 0; i < 2; i++) {
                    dataColumn = getDataColumn(qrCodeActivity, ContentUris.withAppendedId(Uri.parse(contentUriPrefixes[i]), Long.valueOf(documentId)), null, null);
                    if (!TextUtils.isEmpty(dataColumn)) {
                        return dataColumn;
                    }
                }
                return dataColumn;
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String[] mediaParts = DocumentsContract.getDocumentId(uri).split(":");
                authority = mediaParts[0];

                Uri contentUri = null;

                if ("image".equals(authority)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(authority)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(authority)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The part after ':' in the document id is the row id within the matching
                // MediaStore table.
                return getDataColumn(qrCodeActivity, contentUri, "_id=?", new String[]{mediaParts[1]});
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(qrCodeActivity, uri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(qrCodeActivity, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }

    public static String readAppLocales(Context context) {
        String str = "";
        try {
            FileInputStream openFileInput = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            try {
                try {
                    XmlPullParser newPullParser = Xml.newPullParser();
                    newPullParser.setInput(openFileInput, "UTF-8");
                    int depth = newPullParser.getDepth();
                    while (true) {
                        int next = newPullParser.next();
                        // The loop stops at END_DOCUMENT (1), or at END_TAG (3) once it is back at
                        // the starting depth. END_TAG and TEXT (4) events are skipped, and the
                        // first start tag named "locales" supplies the value.
                        if (next != 1 && (next != 3 || newPullParser.getDepth() > depth)) {
                            if (next == 3 || next == 4 || !newPullParser.getName().equals("locales")) {
                                continue;
                            }
                            str = newPullParser.getAttributeValue(null, "application_locales");
                        }
                        break;
                    }
                } catch (XmlPullParserException | IOException ignored) {
                    Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                }
                // An empty result, whether from a missing attribute or a parse failure, deletes
                // the record file so the next read starts clean.
                if (!str.isEmpty()) {
                    Log.d("AppLocalesStorageHelper", "Reading app Locales : Locales read from file: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file , appLocales: " + str);
                    return str;
                }
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                return str;
            } finally {
                if (openFileInput != null) {
                    try {
                        openFileInput.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (FileNotFoundException ignored) {
            Log.w("AppLocalesStorageHelper", "Reading app Locales : Locales record file not found: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return "";
        }
    }

    public static void logWakeLockEvent(Context context, String key, int eventType, String name, String secondaryName, int lockType, List packages, long timeout) {
        List eventPackages = packages;
        // Tracking starts disabled. While the flag is false or null, every call returns before any
        // work is done.
        if (wakeLockTrackingEnabled == null) {
            wakeLockTrackingEnabled = Boolean.FALSE;
        }
        if (wakeLockTrackingEnabled.booleanValue()) {
            if (TextUtils.isEmpty(key)) {
                String keyText = String.valueOf(key);
                Log.e("WakeLockTracker", keyText.length() != 0 ? "missing wakeLock key. ".concat(keyText) : new String("missing wakeLock key. "));
                return;
            }
            // Only event types 7, 8, 10 and 11 are reported; any other type returns without
            // logging.
            if (7 == eventType || 8 == eventType || 10 == eventType || 11 == eventType) {
                long currentTimeMillis = System.currentTimeMillis();
                // A package list holding only the gms package is sent as null.
                if (packages != null && packages.size() == 1 && "com.google.android.gms".equals(packages.get(0))) {
                    eventPackages = null;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Bit 0: charger plugged in, bit 1: screen interactive; -1 when unknown
                int deviceState;
                if (context != null && context.getApplicationContext() != null) {
                    Intent batteryIntent = context.getApplicationContext().registerReceiver(null, BatteryConstants.batteryFilter);
                    int plugged = 1;
                    // Any of the low three bits of the "plugged" extra counts as on charger. A
                    // missing sticky battery intent counts as unplugged.
                    if ((7 & (batteryIntent == null ? 0 : batteryIntent.getIntExtra("plugged", 0))) == 0) {
                        plugged = 0;
                    }
                    PowerManager powerManager = (PowerManager) context.getSystemService("power");
                    if (powerManager != null) {
                        // deviceState is 2 if the screen is interactive, plus 1 if charging. It is
                        // -1 when no context or power service is available.
                        deviceState = (powerManager.isInteractive() ? 2 : 0) | plugged;
                    } else {
                        deviceState = -1;
                    }
                } else {
                    deviceState = -1;
                }
                String packageName = context.getPackageName();
                String hostPackage = "com.google.android.gms".equals(packageName) ? null : packageName;
                float batteryLevel;
                // The battery level is cached for one minute
                synchronized (BatteryConstants.class) {
                    // The level is shared across callers under the class lock. It is reused for 60
                    // seconds, and a NaN value forces a fresh read.
                    if (SystemClock.elapsedRealtime() - BatteryConstants.lastUpdateMillis2 < 60000L && !Float.isNaN(BatteryConstants.batteryLevel2)) {
                        batteryLevel = BatteryConstants.batteryLevel2;
                    } else {
                        Intent levelIntent = context.getApplicationContext().registerReceiver(null, BatteryConstants.batteryFilter);
                        if (levelIntent != null) {
                            // level divided by scale, for example 45/100 gives 0.45.
                            BatteryConstants.batteryLevel2 = (float) levelIntent.getIntExtra("level", -1) / levelIntent.getIntExtra("scale", -1);
                        }
                        BatteryConstants.lastUpdateMillis2 = SystemClock.elapsedRealtime();
                        batteryLevel = BatteryConstants.batteryLevel2;
                    }
                }
                WakeLockEvent event = new WakeLockEvent(2, currentTimeMillis, eventType, name, lockType, eventPackages, key, elapsedRealtime, deviceState, secondaryName, hostPackage, batteryLevel, timeout, (String) null, false);
                try {
                    // Failure to start the logging service is reported through Log.wtf and not
                    // rethrown.
                    context.startService(new Intent().setComponent(WakeLockService.component).putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", event));
                    return;
                } catch (Exception e) {
                    Log.wtf("WakeLockTracker", e);
                }
            }
        }
    }

    public static final void stopScreenshotNotifications(ContextWrapper context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ScreenshotTileService screenshotTileService = ScreenshotTileService.instance;
        if (screenshotTileService != null) {
            screenshotTileService.stopListening();
        }
        Service foregroundService = BasicForegroundService.instance;
        // Below API 29 the foreground service is left running; only the notifications are
        // cancelled.
        if (foregroundService != null && Build.VERSION.SDK_INT >= 29) {
            foregroundService.stopForeground(true);
        }
        // Both fixed screenshot notification ids are cancelled.
        cancelNotification(context, 8139);
        cancelNotification(context, 8140);
    }

    // Number of 7-bit groups needed to encode the value
    public static int varIntLength(int value) {
        int remaining = value >> 7;
        int length = 0;
        while (remaining != 0) {
            remaining >>= 7;
            length++;
        }
        length++;
        return length;
    }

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

    public static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        // With no pending error, close failures propagate. Otherwise they are attached to the
        // pending error as suppressed and not thrown.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeException) {
            AccessibilityUtils.addSuppressed(cause, closeException);
        }
    }

    public static final void showScreenshotNotification(Context context, Uri uri, Bitmap bitmap, int i, String mimeType) {
        Intrinsics.checkNotNullParameter(uri, "path");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Context applicationContext = context.getApplicationContext();
        Bitmap createBitmap = bitmap;
        if (bitmap.getHeight() > 1024) {
            // Bitmaps taller than 1024 px are cropped to the middle 1024 rows. For example, a
            // height of 2400 starts at row (2400-1024)/2 = 688.
            createBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - 1024) / 2, bitmap.getWidth(), 1024);
            Intrinsics.checkNotNull(createBitmap);
        }
        // The large-icon box edge is i/2 clamped to 50..400, so i = 1080 gives 400 and i = 60
        // gives 50.
        double min = Math.min(Math.max(i / 2, 50), 400);
        double scale = Math.min(min / bitmap.getWidth(), min / bitmap.getHeight());
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (scale * bitmap.getHeight()), false);
        Intrinsics.checkNotNullExpressionValue(createScaledBitmap, "createScaledBitmap(...)");
        // The low 28 bits of the clock serve as the notification id. Adding 1 to 4 for the request
        // codes stays positive and gives open, delete, share and edit distinct PendingIntents.
        int currentTimeMillis = (int) (System.currentTimeMillis() & 268435455);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(67108864);
        intent.addFlags(1);
        intent.setDataAndType(uri, mimeType);
        PendingIntent activity = PendingIntent.getActivity(applicationContext, currentTimeMillis + 1, intent, 67108864);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = applicationContext.getString(R.string.notification_channel_description);
            String title = applicationContext.getString(R.string.notification_title);
            String description = applicationContext.getString(R.string.notification_channel_description) + "\n'" + title + "'";
            NotificationManager channelManager = applicationContext.getApplicationContext().getSystemService(NotificationManager.class);
            // The screenshot channel is created only once, so changes to an existing channel are
            // not overwritten.
            if (channelManager != null && ChannelHelper.getScreenshotChannel(channelManager) == null) {
                AutomationPrefs.initialize();
                NotificationChannel notificationChannel = ChannelHelper.newScreenshotChannel(channelName);
                notificationChannel.setDescription(description);
                ChannelHelper.applyChannelDefaults(notificationChannel);
                ChannelHelper.applyChannelOptions(notificationChannel);
                AutomationPrefs.registerChannel(notificationChannel);
                channelManager.createNotificationChannel(notificationChannel);
            }
            builder = ChannelHelper.newScreenshotBuilder(applicationContext);
        } else {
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
        if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            builder.setContentIntent(activity);
        } else {
            Log.e("UtilsNotifications.kt", "createNotification() resolveActivity(openImageIntent) returned null");
        }
        Icon createWithResource = Icon.createWithResource(applicationContext, R.drawable.ic_stat_name);
        Intrinsics.checkNotNullExpressionValue(createWithResource, "createWithResource(...)");
        // Every action intent carries the notification id, so the receiver can act on this
        // notification.
        PendingIntent shareIntent = PendingIntent.getBroadcast(applicationContext, currentTimeMillis + 3, createActionIntent(uri, mimeType, currentTimeMillis, "NOTIFICATION_ACTION_SHARE"), 67108864);
        String shareLabel = applicationContext.getString(R.string.notification_share_screenshot);
        builder.addAction(new Notification.Action.Builder(createWithResource, shareLabel, shareIntent).build());
        // The edit action is added only when some activity can handle the EDIT intent.
        if (createEditIntent(uri, mimeType).resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            PendingIntent editIntent = PendingIntent.getBroadcast(applicationContext, currentTimeMillis + 4, createActionIntent(uri, mimeType, currentTimeMillis, "NOTIFICATION_ACTION_EDIT"), 67108864);
            String editLabel = applicationContext.getString(R.string.notification_edit_screenshot);
            builder.addAction(new Notification.Action.Builder(createWithResource, editLabel, editIntent).build());
        }
        PendingIntent deleteIntent = PendingIntent.getBroadcast(applicationContext, currentTimeMillis + 2, createActionIntent(uri, mimeType, currentTimeMillis, "NOTIFICATION_ACTION_DELETE"), 67108864);
        String deleteLabel = applicationContext.getString(R.string.notification_delete_screenshot);
        builder.addAction(new Notification.Action.Builder(createWithResource, deleteLabel, deleteIntent).build());
        App.registerActionReceiver();
        Object systemService = applicationContext.getSystemService("notification");
        NotificationManager notificationManager = null;
        if (systemService instanceof NotificationManager) {
            notificationManager = (NotificationManager) systemService;
        }
        if (notificationManager != null) {
            notificationManager.notify(currentTimeMillis, builder.build());
        }
        // When no crop happened, createBitmap is the caller's bitmap, so the bitmap passed in is
        // recycled here as well.
        createScaledBitmap.recycle();
        createBitmap.recycle();
    }

    public static void logFormatted(String tag, String format, Object arg) {
        Log.d("TransportRuntime.".concat(tag), String.format(format, arg));
    }

    public static final Intent createEditIntent(Uri uri, String mimeType) {
        Intrinsics.checkNotNullParameter(uri, "path");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intent intent = new Intent("android.intent.action.EDIT");
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(67108864);
        intent.addFlags(1);
        intent.addFlags(2);
        if (Intrinsics.areEqual(uri.getScheme(), "content")) {
            // For content URIs the same URI is also passed as the "output" extra.
            intent.putExtra("output", uri);
        }
        return intent;
    }

    public static final Notification.Builder createForegroundNotification(Service service, int notificationId) {
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = service.getString(R.string.app_name);
            Intrinsics.checkNotNullExpressionValue(channelName, "getString(...)");
            Intrinsics.checkNotNullExpressionValue(service.getString(R.string.app_name), "getString(...)");
            String description = service.getString(R.string.app_name);
            Intrinsics.checkNotNullExpressionValue(description, "getString(...)");
            NotificationManager notificationManager = service.getApplicationContext().getSystemService(NotificationManager.class);
            // The service channel is created only if it does not exist yet; an existing channel
            // keeps its settings.
            if (notificationManager != null && ChannelHelper.getServiceChannel(notificationManager) == null) {
                AutomationPrefs.initialize();
                NotificationChannel notificationChannel = ChannelHelper.newServiceChannel(channelName);
                notificationChannel.setDescription(description);
                ChannelHelper.applyChannelDefaults(notificationChannel);
                ChannelHelper.applyChannelOptions(notificationChannel);
                AutomationPrefs.registerChannel(notificationChannel);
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
        // The request code is fixed and extras do not make PendingIntents distinct, so every call
        // refers to the same broadcast PendingIntent.
        builder.setContentIntent(PendingIntent.getBroadcast(service, 8456, intent, 201326592));
        return builder;
    }

    public static final int getColumnIndexOrThrow(Cursor cursor, String name) {
        int i;
        Intrinsics.checkNotNullParameter(cursor, "c");
        int columnIndex = cursor.getColumnIndex(name);
        // The column is looked up first plainly and then wrapped in backquotes.
        if (columnIndex < 0 && (columnIndex = cursor.getColumnIndex("`" + name + '`')) < 0) {
            // Older platforms may report columns prefixed with the table name
            if (Build.VERSION.SDK_INT <= 25 && name.length() != 0) {
                String[] columnNames = cursor.getColumnNames();
                Intrinsics.checkNotNullExpressionValue(columnNames, "columnNames");
                String suffix = '.' + name;
                String quotedSuffix = "." + name + '`';
                int length = columnNames.length;
                i = 0;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    String columnName = columnNames[index];
                    int next = i + 1;
                    if (columnName.length() >= name.length() + 2) {
                        Intrinsics.checkNotNullParameter(suffix, "suffix");
                        if (columnName.endsWith(suffix)) {
                            return i;
                        }
                        if (columnName.charAt(0) == '`') {
                            Intrinsics.checkNotNullParameter(quotedSuffix, "suffix");
                            if (columnName.endsWith(quotedSuffix)) {
                                return i;
                            }
                        }
                    }
                    index++;
                    i = next;
                }
            }
            // No match leads to the exception below, which lists all column names, or "unknown" if
            // they cannot be read.
            i = -1;
        } else {
            i = columnIndex;
        }
        if (i >= 0) {
            return i;
        }
        String availableColumns = "unknown";
        try {
            String[] allColumnNames = cursor.getColumnNames();
            Intrinsics.checkNotNullExpressionValue(allColumnNames, "c.columnNames");
            Appendable appendable = new StringBuilder();
            appendable.append((CharSequence) "");
            int columnCount = allColumnNames.length;
            int count = 0;
            for (int columnPosition = 0; columnPosition < columnCount; columnPosition++) {
                String columnName = allColumnNames[columnPosition];
                count++;
                if (count > 1) {
                    appendable.append((CharSequence) ", ");
                }
                FirebaseNotifications.appendElement(appendable, columnName, null);
            }
            appendable.append((CharSequence) "");
            availableColumns = appendable.toString();
        } catch (Exception e) {
            Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e);
        }
        throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + availableColumns);
    }

    public static String getDataColumn(QrCodeActivity qrCodeActivity, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[1];
        projection[0] = "_data";
        try {
            cursor = qrCodeActivity.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Returns null when the query yields no row or anything throws; the cursor is always
            // closed.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Point getAlignedVideoSize(r_2 activity, int width, int height) {
        MediaCodecInfo.VideoCapabilities result = null;
        // Only the first encoder that lists video/avc is used; the labelled break stops the search
        // across all codecs.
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
            // Rounds down to the encoder's alignment, for example 1082 with alignment 16 becomes
            // 1072.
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
            // For portrait input the width is clamped to the narrower of the two size ranges and
            // the height to the wider one; landscape swaps the roles. A dimension that fits is
            // left as it is.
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
            Point displaySize = ControlUtils.getDisplaySize(activity);
            int longSide = Math.max(displaySize.x, displaySize.y);
            int shortSide = Math.min(displaySize.x, displaySize.y);
            // Keep the display's aspect ratio if the clamped size lost it
            int scaledHeight = ((float) longSide) / shortSide != ((float) Math.max(alignedWidth, alignedHeight)) / Math.min(alignedWidth, alignedHeight)
                    ? (longSide * alignedWidth) / shortSide : alignedHeight;
            Point point = new Point(alignedWidth, scaledHeight);
            int x = point.x;
            // The aspect step can produce an unaligned height, so both sides are rounded down to
            // the alignment again.
            int finalWidthAlignment = result.getWidthAlignment();
            width = (x / finalWidthAlignment) * finalWidthAlignment;
            int y = point.y;
            int finalHeightAlignment = result.getHeightAlignment();
            height = (y / finalHeightAlignment) * finalHeightAlignment;
        }
        // When no encoder reports video/avc, the requested width and height come back unchanged.
        return new Point(width, height);
    }

    public static String getMimeType(MediaType mediaType) {
        if (mediaType instanceof ImageType) {
            return "image/*";
        }
        // NoMediaType maps to null. Any other type besides ImageType throws.
        if (!(mediaType instanceof NoMediaType)) {
            throw new UnknownStateException();
        }
        return null;
    }

    public static final void cancelNotification(Context context, int notificationId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object systemService = context.getApplicationContext().getSystemService("notification");
        NotificationManager notificationManager = null;
        if (systemService instanceof NotificationManager) {
            notificationManager = (NotificationManager) systemService;
        }
        // Does nothing when the notification service is unavailable.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public static Continuation intercepted(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        ContinuationImpl continuationImpl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (continuationImpl != null) {
            // The dispatched wrapper is built once and cached on the continuation. Later calls
            // return the same object, and a context without an interceptor caches the continuation
            // itself.
            continuation = continuationImpl.intercepted;
            if (continuation == null) {
                // Wrap once with the context's dispatcher and cache the result
                CoroutineContextHolder coroutineContext = continuationImpl.context;
                Intrinsics.checkNotNull(coroutineContext);
                ContextElement element = (ContextElement) coroutineContext.get(ContextKey.INTERCEPTOR);
                Continuation interceptedContinuation;
                if (element != null) {
                    interceptedContinuation = new DispatchedContinuation((Dispatcher) element, continuationImpl);
                } else {
                    interceptedContinuation = continuationImpl;
                }
                continuationImpl.intercepted = interceptedContinuation;
                return interceptedContinuation;
            }
        }
        return continuation;
    }

    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context lastContext = cachedContext;
        Boolean cached = instantAppCache;
        // The cached answer is tied to one application context by identity. A different context,
        // or an empty cache, triggers a fresh check.
        if (lastContext == null || cached == null || lastContext != applicationContext) {
            instantAppCache = null;
            // On older platforms the answer depends only on whether the instant-apps runtime class
            // can be loaded.
            if (PlatformVersion.isInstantAppApi()) {
                instantAppCache = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    instantAppCache = Boolean.TRUE;
                } catch (ClassNotFoundException ignored) {
                    instantAppCache = Boolean.FALSE;
                }
            }
            cachedContext = applicationContext;
            return instantAppCache.booleanValue();
        }
        return cached.booleanValue();
    }

    public static boolean isResolutionSupported(r_2 activity, int i) {
        // With KEY_REMOVE_480P set, 480 is always rejected before any encoder query.
        if (!AppPrefs.getBoolean(activity, "KEY_REMOVE_480P") || i != 480) {
            Point displaySize = ControlUtils.getDisplaySize(activity);
            // The height is derived from the width at the display's long/short ratio and made
            // even, for example 720 on 1080x2400 gives 1600.
            int height = i * Math.max(displaySize.x, displaySize.y) / Math.min(displaySize.x, displaySize.y);
            if (height % 2 != 0) {
                height++;
            }
            // The width counts as supported only when alignment and clamping left it exactly as
            // requested.
            if (getAlignedVideoSize(activity, i, height).x == i) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap loadBitmapFromLocal(Context context, String path) {
        File file = null;
        Bitmap bitmap = null;
        if (context != null && path != null) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            String dataDir = packageName;
            try {
                // If the package lookup fails, the package name is used as a relative directory
                // instead.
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
                // Returns null when the file does not exist or cannot be decoded.
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }
        }
        return bitmap;
    }

    public static final void migrateWorkDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        Intrinsics.checkNotNullExpressionValue(databasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
        // Without an existing database in the old location there is nothing to move.
        if (!databasePath.exists()) {
            return;
        }
        LogManager.getInstance().info(WorkDatabaseConstants.TAG, "Migrating WorkDatabase to the no-backup directory");
        // Each suffix file is moved first. The main database file is appended last, so it moves
        // after its companions.
        File sourcePath = context.getDatabasePath("androidx.work.workdb");
        Intrinsics.checkNotNullExpressionValue(sourcePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
        File targetPath = new File(StoragePaths.instance.getNoBackupDir(context), "androidx.work.workdb");
        String[] suffixes = WorkDatabaseConstants.SUFFIXES;
        int capacity = Maps.mapCapacity(suffixes.length);
        // The map never starts with fewer than 16 slots.
        Map pathMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (String suffix : suffixes) {
            pathMap.put(new File(sourcePath.getPath() + suffix), new File(targetPath.getPath() + suffix));
        }
        Map migrations;
        if (pathMap.isEmpty()) {
            migrations = Collections.singletonMap(sourcePath, targetPath);
            Intrinsics.checkNotNullExpressionValue(migrations, "singletonMap(...)");
        } else {
            LinkedHashMap allPaths = new LinkedHashMap<>(pathMap);
            migrations = allPaths;
            allPaths.put(sourcePath, targetPath);
        }
        for (Map.Entry entry : (Set<Map.Entry>) migrations.entrySet()) {
            File source = (File) entry.getKey();
            File target = (File) entry.getValue();
            if (source.exists()) {
                // renameTo replaces an existing target. A failed rename is only logged, and the
                // remaining files are still tried.
                if (target.exists()) {
                    LogManager.getInstance().warning(WorkDatabaseConstants.TAG, "Over-writing contents of ".concat(String.valueOf(target)));
                }
                String message = "Renaming " + source + " to " + target + " failed";
                if (source.renameTo(target)) {
                    message = "Migrated " + source + "to " + target;
                }
                LogManager.getInstance().info(WorkDatabaseConstants.TAG, message);
            }
        }
    }

    public abstract boolean canRetry(FutureBase futureBase, Payload payload, Payload payload2);
    public abstract View findViewById(int id);
    public abstract boolean isAllowed(FutureBase futureBase, Object obj, Object obj2);
    public abstract boolean isEnabled();
    public abstract boolean isSameState(FutureBase futureBase, Task task, Task task2);
    public abstract void onStateChange(Task task, Task task2);
    public abstract void onThreadError(Task task, Thread thread);
}
