/*
 * Static helpers that each stand alone, plus a set of abstract hooks that subclasses must supply.
 * storeAppLocales and readAppLocales share one private record file: the writer emits a single
 * locales element, and the reader parses it back or deletes the file when no value comes out.
 * getFilePathFromUri resolves document, content and file URIs to filesystem paths, and sends every
 * content-resolver query through getDataColumn. The other helpers share static state:
 * isInstantApp2 caches its answer per application context under the class lock, and
 * logWakeLockEvent reads a tracking flag and a one-minute battery-level cache guarded by the
 * BatteryConstants class lock.
 */
package app.screenshot.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import app.notification2.FirebaseNotifications;
import collections.Maps;
import com.blikoon.qrcodescanner.QrCodeActivity;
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
import java.io.Closeable;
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
import androidx.work.logging.LogManager;
import workdb.StoragePaths;
import workdb.WorkDatabaseConstants;

// Moved out of app/screenshot/util/IntentUtils: library members (appcompat app-locale storage and reading, QR-scanner file path, GMS WakeLockTracker and InstantApps, protobuf varint, kotlin requireNonNull/closeFinally/intercepted, TransportRuntime logging, Room getColumnIndexOrThrow, activity PickVisualMedia, OkHttp HttpMethod, WorkManager database migration, the AbstractFuture AtomicHelper and view hooks); no app code calls them.
abstract class IntentUtils {
    /**
     * Application context that instantAppCache belongs to. Both fields are read and written
     * together inside the synchronized isInstantApp2, so they always describe the same context.
     */
    public static Context cachedContext;
    /**
     * Last instant-app answer. Null means there is no answer, and isInstantApp2 resets it to null
     * before it computes a new one.
     */
    public static Boolean instantAppCache;
    /**
     * Gate for logWakeLockEvent. A null value becomes FALSE on the first call, and events are
     * reported only while the flag holds TRUE.
     */
    public static Boolean wakeLockTrackingEnabled;

    /**
     * The unsafe set is wider than isBodyMethod's set. For example, "OPTIONS" is unsafe here but
     * is not a body method, and "GET" is neither. A null method throws NullPointerException.
     */
    public static boolean isUnsafeMethod(String method) {
        // Comparison is case-sensitive, so anything but exact "GET" or "HEAD" counts as unsafe.
        return (method.equals("GET") || method.equals("HEAD")) ? false : true;
    }

    /**
     * Replaces any earlier record, because mode 0 opens the private file for overwrite. No outcome
     * reaches the caller: write and open failures are only logged, so a caller cannot tell whether
     * the locales were saved.
     */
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
                    // Declares UTF-8 as the document encoding, which is the same charset
                    // readAppLocales passes to the parser.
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
                    // A serializer failure leaves whatever was written in place. If the file holds
                    // no readable locales attribute, readAppLocales deletes it on its next call.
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
            // openFileOutput could not create or open the private file. Only a warning is logged
            // and the method returns normally.
            Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
        }
    }

    /**
     * Returns a filesystem path for the URI, "" when no branch recognises it, or null when a
     * content query finds no _data row. For example, the external-storage document id
     * "primary:DCIM/a.png" becomes the external storage directory followed by "/DCIM/a.png".
     */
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
                // Download document ids are usually numeric row ids, but the "raw:/" form checked
                // next carries an absolute path directly.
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
                try {
                    for (int i = 0; i < 2; i++) {
                        // Long.valueOf parses the whole document id. An id such as "12" is tried
                        // against public_downloads and then my_downloads, while a non-numeric id
                        // throws before any query runs.
                        dataColumn = getDataColumn(qrCodeActivity, ContentUris.withAppendedId(Uri.parse(contentUriPrefixes[i]), Long.valueOf(documentId)), null, null);
                        if (!TextUtils.isEmpty(dataColumn)) {
                            return dataColumn;
                        }
                    }
                } catch (NumberFormatException e) {
                    // Ids that are not plain numbers cannot be appended to a downloads table URI,
                    // so the original document URI is queried directly for its _data column.
                    return getDataColumn(qrCodeActivity, uri, null, null);
                }
                return dataColumn;
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form "type:rowId". For example, "image:42" selects
                // the Images table with _id=42.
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
                // Document URIs from any other authority are still content URIs, so their own
                // provider is asked for _data.
                return getDataColumn(qrCodeActivity, uri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content URI that is not a document URI is queried as it is.
            return getDataColumn(qrCodeActivity, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already holds the path, so no query is needed.
            return uri.getPath();
        }
        return "";
    }

    /**
     * Returns the stored locale list string, or "" when the file is missing, unreadable or has no
     * value. In those last two cases the file is also removed.
     */
    public static String readAppLocales(Context context) {
        String str = "";
        try {
            FileInputStream openFileInput = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            try {
                try {
                    XmlPullParser newPullParser = Xml.newPullParser();
                    newPullParser.setInput(openFileInput, "UTF-8");
                    // The depth is read before the first next() call, so it is the document's
                    // starting depth. That lets the loop stop at the first end tag back at that
                    // level.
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
            // A missing file is the normal state after an empty list was stored, because
            // storeAppLocales deletes the file in that case.
            Log.w("AppLocalesStorageHelper", "Reading app Locales : Locales record file not found: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return "";
        }
    }

    /**
     * Builds a WakeLockEvent from the arguments, the device's charging, screen and battery state,
     * and then hands it to the logging service through startService.
     */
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
                // key is null or empty here. String.valueOf turns null into "null", so the log
                // reads "missing wakeLock key. null", while an empty key logs only the prefix.
                Log.e("WakeLockTracker", keyText.length() != 0 ? "missing wakeLock key. ".concat(keyText) : new String("missing wakeLock key. "));
                return;
            }
            // Only event types 7, 8, 10 and 11 are reported; any other type returns without
            // logging.
            if (7 == eventType || 8 == eventType || 10 == eventType || 11 == eventType) {
                // The wall-clock time is taken before the package trimming and state probes. The
                // elapsed-realtime value below is read separately, and both go into the event.
                long currentTimeMillis = System.currentTimeMillis();
                // A package list holding only the gms package is sent as null.
                if (packages != null && packages.size() == 1 && "com.google.android.gms".equals(packages.get(0))) {
                    eventPackages = null;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Bit 0: charger plugged in, bit 1: screen interactive; -1 when unknown
                int deviceState;
                if (context != null && context.getApplicationContext() != null) {
                    // Registering a null receiver returns the current sticky battery intent
                    // without registering anything.
                    Intent batteryIntent = context.getApplicationContext().registerReceiver(null, BatteryConstants.batteryFilter);
                    int plugged = 1;
                    // Any of the low three bits of the "plugged" extra counts as on charger. A
                    // missing sticky battery intent counts as unplugged.
                    if ((7 & (batteryIntent == null ? 0 : batteryIntent.getIntExtra("plugged", 0))) == 0) {
                        plugged = 0;
                    }
                    // "power" is the PowerManager service name. For example, a plugged extra of 2
                    // with the screen on gives 2 | 1 = 3, and the screen off on battery gives 0.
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
                // The host package is recorded only when the caller is not the gms package itself.
                String hostPackage = "com.google.android.gms".equals(packageName) ? null : packageName;
                float batteryLevel;
                // The battery level is cached for one minute
                synchronized (BatteryConstants.class) {
                    // The level is shared across callers under the class lock. It is reused for 60
                    // seconds, and a NaN value forces a fresh read.
                    if (SystemClock.elapsedRealtime() - BatteryConstants.lastUpdateMillis2 < 60000L && !Float.isNaN(BatteryConstants.batteryLevel2)) {
                        batteryLevel = BatteryConstants.batteryLevel2;
                    } else {
                        // When no sticky intent is returned, the previous level is kept, but the
                        // timestamp below still moves forward. A valid earlier level is then
                        // reused for another minute.
                        Intent levelIntent = context.getApplicationContext().registerReceiver(null, BatteryConstants.batteryFilter);
                        if (levelIntent != null) {
                            // level divided by scale, for example 45/100 gives 0.45.
                            BatteryConstants.batteryLevel2 = (float) levelIntent.getIntExtra("level", -1) / levelIntent.getIntExtra("scale", -1);
                        }
                        BatteryConstants.lastUpdateMillis2 = SystemClock.elapsedRealtime();
                        batteryLevel = BatteryConstants.batteryLevel2;
                    }
                }
                // The event carries both clocks, the computed device state, the host package, the
                // cached battery level and the caller's timeout.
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

    // Number of 7-bit groups needed to encode the value
    public static int varIntLength(int value) {
        // The value is shifted as unsigned, so negative inputs count as 32-bit values. For
        // example, 0 gives 1, 300 gives 2 (300>>>7 is 2, and one more shift reaches 0), and -1
        // gives 5.
        int remaining = value >>> 7;
        int length = 0;
        while (remaining != 0) {
            remaining >>>= 7;
            length++;
        }
        length++;
        return length;
    }

    /**
     * The given message becomes the NullPointerException text. A non-null object passes through
     * with no effect.
     */
    public static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * A null closeable is a no-op. When cause is the error from the body, a failing close cannot
     * replace that error.
     */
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

    /**
     * The tag gets a fixed prefix, so "Uploader" logs under "TransportRuntime.Uploader". The
     * format is applied with exactly one argument.
     */
    public static void logFormatted(String tag, String format, Object arg) {
        Log.d("TransportRuntime.".concat(tag), String.format(format, arg));
    }

    /**
     * Returns the column index for name, trying the plain name, the backquoted name, and then on
     * API 25 or lower a table-qualified suffix. When all of these fail it throws
     * IllegalArgumentException.
     */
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
                // For name "id", the suffix ".id" matches a column such as "user.id", and ".id`"
                // matches a backquoted column such as "`user.id`". The first match in column order
                // wins.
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
                    // A column must have at least one character plus a dot before the name. This
                    // keeps a bare "id" or ".id" from counting as qualified.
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
        // Stays "unknown" if reading the column names throws. The lookup failure is still reported
        // with the exception below.
        String availableColumns = "unknown";
        try {
            String[] allColumnNames = cursor.getColumnNames();
            Intrinsics.checkNotNullExpressionValue(allColumnNames, "c.columnNames");
            Appendable appendable = new StringBuilder();
            appendable.append((CharSequence) "");
            int columnCount = allColumnNames.length;
            int count = 0;
            // Column names are joined with ", ". For example, the message reads "column 'age' does
            // not exist. Available columns: id, name".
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

    /**
     * Queries only the _data column and reads the first row. Any exception, including a missing
     * _data column, is printed and turned into a null result.
     */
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

    public static Continuation intercepted(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        // A continuation that is not a ContinuationImpl has no cache slot, so it is returned
        // unchanged.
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
                // The interceptor element is looked up by ContextKey.INTERCEPTOR and cast to
                // Dispatcher to build the dispatched wrapper.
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

    /**
     * Matching is exact and case-sensitive, so "post" returns false. GET, HEAD and OPTIONS are
     * never body methods here.
     */
    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * Synchronized on the class, so concurrent callers cannot see cachedContext and
     * instantAppCache updated by different checks.
     */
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
                // When isInstantAppApi reports true, the package manager of the application
                // context answers directly.
                instantAppCache = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
                try {
                    // The probe uses the class loader of the context that was passed in, while the
                    // result is cached against its application context.
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    instantAppCache = Boolean.TRUE;
                } catch (ClassNotFoundException ignored) {
                    instantAppCache = Boolean.FALSE;
                }
            }
            // The fresh answer is saved for this application context, so a repeat call with the
            // same context returns the cached Boolean without checking again.
            cachedContext = applicationContext;
            return instantAppCache.booleanValue();
        }
        return cached.booleanValue();
    }

    /**
     * Moves the database and its companion files from the default database directory into the
     * no-backup directory. If the old database is absent, nothing is touched.
     */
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
            // Each suffix pairs the source path plus that suffix with the target path plus the
            // same suffix, which keeps companion files beside the main file.
            pathMap.put(new File(sourcePath.getPath() + suffix), new File(targetPath.getPath() + suffix));
        }
        Map migrations;
        if (pathMap.isEmpty()) {
            // With no suffixes defined, only the main database file is moved.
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
            // Companion files that do not exist are skipped without a log entry, so a database
            // with only some of them still migrates.
            if (source.exists()) {
                // renameTo replaces an existing target. A failed rename is only logged, and the
                // remaining files are still tried.
                if (target.exists()) {
                    LogManager.getInstance().warning(WorkDatabaseConstants.TAG, "Over-writing contents of ".concat(String.valueOf(target)));
                }
                String message = "Renaming " + source + " to " + target + " failed";
                // renameTo reports failure by returning false, so the log message starts as the
                // failure text and is replaced only on success.
                if (source.renameTo(target)) {
                    message = "Migrated " + source + "to " + target;
                }
                LogManager.getInstance().info(WorkDatabaseConstants.TAG, message);
            }
        }
    }

    /**
     * Subclasses implement these hooks. None of the static helpers above calls them, and since the
     * class is abstract, instances exist only through such subclasses.
     */
    public abstract boolean canRetry(FutureBase futureBase, Payload payload, Payload payload2);
    public abstract View findViewById(int id);
    public abstract boolean isAllowed(FutureBase futureBase, Object obj, Object obj2);
    public abstract boolean isEnabled();
    public abstract boolean isSameState(FutureBase futureBase, Task task, Task task2);
    public abstract void onStateChange(Task task, Task task2);
    public abstract void onThreadError(Task task, Thread thread);
}
