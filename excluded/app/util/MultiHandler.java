/*
 * Serves several callback interfaces from one object whose target, and for some methods kind,
 * decide what each call acts on. target is only read here and must have the type each method casts
 * it to. The main paths are an HTTP upload that turns every outcome into an s1_2 status, an event
 * store step that either prunes old rows in one transaction or reschedules all stored events, IME
 * content turned into a payload for a host, and a delimiter search. The methods share no mutable
 * state and need no call order; each reads the fields fresh per call.
 */
package app.util;

import android.content.ClipData;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.gms.internal.measurement.s1_2;
import app.core.ActionHandler;
import app.field.FieldException;
import app.helpers.TileDescriptor;
import backend.LogRequest;
import backend.ResponseParser;
import callbacks.DatabaseCallback;
import cct.TransportConfig;
import compat.ContentBuilder;
import compat.ContentInfoBuilderImpl;
import compat.ContentPayload;
import compat.Listener;
import compat.UnhandledKeyDispatch;
import components.Source;
import components.SourceProvider;
import concurrent.TaskUtil;
import decode.QrDecodeTask;
import dispatch.EventDispatcher;
import encoding.EncoderConfig;
import encoding.JsonEncoder;
import events.PersistedEvent;
import execution.Executable;
import framework.DatabaseOpenHelper;
import functions.SuspendFunction;
import hooks.Callback;
import logging.TransportLog;
import pairs.IndexedPair;
import persistence.StoreHolder;
import provided.ProvidedValue;
import ranges.IntProgression;
import ranges.IntRange;
import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;
import sqlite.OpenHelperFactory;
import strings.StringSearch;
import taskdata.TaskInput;
import taskdata.TaskOutput;
import tasks.Task;
import tasks.TaskFactory;
import text.TextHelper;
import transport.ContentReceiver;
import widget.ActivityHost;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Moved out of app/util/MultiHandler: the datatransport CCT upload (send) and event store (execute), Firebase components (getSource), androidx.core InputConnectionCompat (commitContentFromIme), GMS Tasks (wrapTask), WorkManager no-backup open helper (createOpenHelper), kotlin text (wrapCollection), the QR-scanner onResult kind 1, and the interfaces they implement; no app code calls them.
public final class MultiHandler implements ResultLauncher, SourceProvider, Callback, SuspendFunction, Executable, ContentReceiver, TaskFactory, OpenHelperFactory {
    /**
     * Posts the log request as gzip-compressed JSON. Outcomes map as follows: 500 if the host
     * cannot be reached, 400 if encoding or writing fails, the Location header for 301, 302 and
     * 307, the parsed response value for 200, and the bare status code otherwise.
     */
    public final s1_2 send(TileDescriptor tileDescriptor) throws IOException {
        // target must be a TransportConfig; it supplies the read timeout here and, through
        // actionHandler.value, the encoder settings below.
        TransportConfig transportConfig = (TransportConfig) this.target;
        // The descriptor carries the destination URL in target, the optional key in apiKey and the
        // body in request.
        URL url = (URL) tileDescriptor.target;
        TransportLog.debug("CctTransportBackend", "Making request to: %s", url);
        // openConnection does not contact the server; the connection is made when the output
        // stream is first requested below.
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 s; only the read timeout comes from the config.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportConfig.readTimeoutMillis);
        // Output must be enabled before getOutputStream, or HttpURLConnection refuses to hand out
        // a request body stream.
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so the caller gets the Location back and decides where to
        // resend.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        // With the literal shown, the header reads datatransport/3.0.0 android/.
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"));
        // The body is always wrapped in GZIPOutputStream below, so this header must change
        // together with that wrapper.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = (String) tileDescriptor.apiKey;
        // The API key header is sent only when a key is present.
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // only opening and writing the request body map to the 500 / 400 responses
        try {
            // Opening the output stream is where the connection is made, so an unreachable host
            // surfaces here as ConnectException or UnknownHostException.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    ActionHandler actionHandler = transportConfig.actionHandler;
                    LogRequest logRequest = (LogRequest) tileDescriptor.request;
                    // The JSON encoder writes text into a buffered writer layered over the gzip
                    // stream, which in turn wraps the connection's stream.
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    EncoderConfig encoderConfig = (EncoderConfig) actionHandler.value;
                    JsonEncoder jsonEncoder = new JsonEncoder(bufferedWriter, encoderConfig.first, encoderConfig.second, encoderConfig.third, encoderConfig.fourth);
                    jsonEncoder.encode(logRequest);
                    jsonEncoder.finish();
                    // The flush is needed because closing the gzip stream does not drain the
                    // writer layers above it; without it, buffered JSON would never reach the
                    // compressor.
                    jsonEncoder.writer.flush();
                } catch (Throwable th5) {
                    try {
                        // On an encoding failure the gzip stream is still closed; any error from
                        // that close is attached as suppressed, so the original exception is the
                        // one rethrown.
                        gZIPOutputStream.close();
                    } catch (Throwable th7) {
                        th5.addSuppressed(th7);
                    }
                    throw th5;
                }
                // Closing the gzip stream writes its trailer. It must happen before
                // getResponseCode sends the request, or the server gets a truncated body.
                gZIPOutputStream.close();
            } catch (Throwable th8) {
                if (outputStream != null) {
                    try {
                        // The connection stream is closed the same way on failure, keeping the
                        // first exception and suppressing close errors.
                        outputStream.close();
                    } catch (Throwable th9) {
                        th8.addSuppressed(th9);
                    }
                }
                throw th8;
            }
            if (outputStream != null) {
                // The stream is closed only after the gzip trailer is written, so the body is
                // complete before the response is read.
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't open connection, returning with 500", e);
            return new s1_2(500, null, 0L);
        } catch (FieldException | IOException e2) {
            Log.e("TransportRuntime.".concat("CctTransportBackend"), "Couldn't encode request, returning with 400", e2);
            return new s1_2(400, null, 0L);
        }
        // Failures from here on are not mapped to a status code and propagate to the caller as
        // IOException.
        int responseCode = httpURLConnection.getResponseCode();
        // The status line and the two headers are only logged; they do not change the result.
        String statusLine = TextHelper.prefixed(responseCode, "Status Code: ");
        Log.i("TransportRuntime.".concat("CctTransportBackend"), statusLine);
        StringBuilder sb2 = new StringBuilder("Content-Type: ");
        sb2.append(httpURLConnection.getHeaderField("Content-Type"));
        Log.i("TransportRuntime.".concat("CctTransportBackend"), sb2.toString());
        StringBuilder sb3 = new StringBuilder("Content-Encoding: ");
        sb3.append(httpURLConnection.getHeaderField("Content-Encoding"));
        Log.i("TransportRuntime.".concat("CctTransportBackend"), sb3.toString());
        // Only 301, 302 and 307 take the Location branch; for example, 308 or 404 return s1_2 with
        // that code, no URL and 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new s1_2(responseCode, null, 0L);
            }
            // The body is read only for 200; the parsed value becomes the third field of the
            // result, which every other outcome leaves at 0.
            InputStream inputStream = httpURLConnection.getInputStream();
            s1_2 result;
            try {
                // The response is decompressed only when the server declares gzip, because
                // Accept-Encoding requests it but does not guarantee it.
                InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gZIPInputStream));
                    result = new s1_2(responseCode, null, ResponseParser.parse(bufferedReader).value);
                } catch (Throwable th) {
                    if (gZIPInputStream != null) {
                        try {
                            gZIPInputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                // On success the gzip wrapper is closed before the raw stream; when no wrapper was
                // made, both names refer to the same stream, which is then closed by both steps.
                if (gZIPInputStream != null) {
                    gZIPInputStream.close();
                }
            } catch (Throwable th3) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return result;
        }
        String headerField = httpURLConnection.getHeaderField("Location");
        // The Location value must be an absolute URL; a relative one makes the URL constructor
        // throw MalformedURLException.
        return new s1_2(responseCode, new URL(headerField), 0L);
    }

    /**
     * Kind 2 casts target to ProvidedValue, so a wrong type fails here; every other kind returns
     * target unchecked.
     */
    @Override
    public Object getSource(Source source) {
        // The source argument is never read; the result depends only on kind and target.
        switch (this.kind) {
            case 2:
                return (ProvidedValue) this.target;
            default:
                return this.target;
        }
    }

    @Override
    public Object execute() {
        // Kind 10 prunes old rows; any other kind reschedules every stored event.
        switch (this.kind) {
            case 10: {
                StoreHolder store = (StoreHolder) this.target;
                // Rows older than the retention window are removed. For example, with now at 10000
                // and retentionMs at 3000, rows with timestamp_ms below 7000 are deleted. The
                // deleted row count is returned.
                long cutoff = store.clock.now() - store.config.retentionMs;
                // The delete runs inside its own transaction, so it either removes all expired
                // rows or none.
                SQLiteDatabase writableDatabase = store.getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    // The comparison is strict, so in the example a row stamped exactly 7000 is
                    // kept.
                    int delete = writableDatabase.delete("events", "timestamp_ms < ?", new String[]{String.valueOf(cutoff)});
                    writableDatabase.setTransactionSuccessful();
                    return Integer.valueOf(delete);
                } finally {
                    // If delete throws, setTransactionSuccessful is skipped, and ending the
                    // transaction rolls it back.
                    writableDatabase.endTransaction();
                }
            }
            default: {
                EventDispatcher dispatcher = (EventDispatcher) this.target;
                // Every event returned by the store query is handed to the scheduler;
                // dispatcher.store must be a StoreHolder.
                for (PersistedEvent event : (Iterable<PersistedEvent>) ((StoreHolder) dispatcher.store).queryAll(new Listener(17))) {
                    // Events are scheduled one at a time in query order; if schedule throws, the
                    // loop stops and later events stay unscheduled.
                    dispatcher.scheduler.schedule(event, 1, false);
                }
                // This path always returns null, unlike the prune path's row count.
                return null;
            }
        }
    }

    /**
     * Returns true only when receiveContent returns null, which the wrapping connection treats as
     * handled; otherwise it falls back to its own commitContent.
     */
    public boolean commitContentFromIme(ActionHandler actionHandler, int flags, Bundle opts) {
        // The API level is read once and used both for the permission step and for choosing the
        // builder.
        int version = Build.VERSION.SDK_INT;
        // On API 25 and above, with flag bit 1 set, a permission request is made first, and if it
        // fails the content is rejected with false.
        if (version >= 25 && (flags & 1) != 0) {
            try {
                ((InputInfo) actionHandler.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The info object is read only after requestPermission succeeded.
            Parcelable parcelable = (Parcelable) ((InputInfo) actionHandler.value).getInfoObject();
            // A copy is made so that adding the info object never modifies the caller's Bundle.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            // The info object travels in the extras under this key.
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputInfo inputInfo = (InputInfo) actionHandler.value;
        // The clip has one item, the content URI, labelled with the input's description.
        ClipData data = new ClipData(inputInfo.getDescription(), new ClipData.Item(inputInfo.getContentUri()));
        ContentBuilder builder;
        // The two builder paths get the same clip and the same source value, 2.
        if (version >= 31) {
            // From API 31 an ActionHandler serves as the builder; below that,
            // ContentInfoBuilderImpl is used with its fields set directly.
            builder = new ActionHandler(data, 2);
        } else {
            ContentInfoBuilderImpl builderImpl = new ContentInfoBuilderImpl();
            builder = builderImpl;
            builderImpl.clip = data;
            builderImpl.source = 2;
        }
        builder.setLinkUri(inputInfo.getLinkUri());
        // When the permission step was skipped, opts is still the caller's Bundle, possibly null,
        // and is passed on as is.
        builder.setExtras(opts);
        ContentPayload payload = builder.build();
        // target must be an ActivityHost, or the cast throws before any content is delivered.
        return UnhandledKeyDispatch.receiveContent((ActivityHost) this.target, payload) == null;
    }

    @Override
    public Task wrapTask(Object obj) {
        TaskInput taskInput = (TaskInput) obj;
        // The result is always target in a completed task; the argument is only cast, so a
        // non-TaskInput argument throws ClassCastException.
        return TaskUtil.completedTask((TaskOutput) this.target);
    }

    @Override
    public OpenHelper createOpenHelper(OpenHelperConfig configuration) {
        // target must be a Context; it is the only context the helper gets.
        Context context = (Context) this.target;
        DatabaseCallback callback = configuration.callback;
        Intrinsics.checkNotNullParameter(callback, "callback");
        String str = configuration.name;
        // Both a null name and an empty name throw IllegalArgumentException.
        if (str != null && str.length() != 0) {
            // For example, a name of events.db is accepted, while null or an empty string reaches
            // the throw below.
            return new DatabaseOpenHelper(context, str, callback, true, true);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    public void onResult(Object obj) {
        // Only kind 1 does anything; every other kind returns without reading obj.
        switch (this.kind) {
            case 1: {
                Uri uri = (Uri) obj;
                int i2 = QrCodeActivity.a0;
                // target must be a QrCodeActivity; this cast comes after obj is cast to Uri, so a
                // wrong obj type fails first.
                QrCodeActivity qrCodeActivity = (QrCodeActivity) this.target;
                // A null Uri means nothing was picked, and it is only logged.
                if (uri != null) {
                    String imgPath = qrCodeActivity.r(uri);
                    Log.d("QrCodeActivity", "Selected imgPath: ".concat(String.valueOf(imgPath)));
                    // Decoding is queued only when both a non-empty path and an executor exist;
                    // otherwise the selection is dropped.
                    if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
                        Executor executor = qrCodeActivity.V;
                        if (executor != null) {
                            // Decoding runs on the activity's V executor, not on the thread that
                            // delivered the result; the task gets the path and the activity's Z.
                            executor.execute(new QrDecodeTask(imgPath, qrCodeActivity.Z));
                        }
                    }
                    return;
                }
                Log.d("QrCodeActivity", "No media selected");
                return;
            }
        }
    }

    /**
     * Finds the first occurrence at or after the start index of any delimiter in target and
     * returns (index, delimiter length), or null if there is none. With several delimiters, the
     * earliest position wins, and at the same position the first-listed delimiter wins. For
     * example, "a,;b" with [",", ",;"] from 0 gives (1, 1).
     */
    @Override
    public Object wrapCollection(Object obj, Object obj2) {
        // obj must be a CharSequence and obj2 an Integer start index; target holds the delimiters
        // as Strings.
        CharSequence charSequence = (CharSequence) obj;
        int intValue = (Integer) obj2;
        Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
        List list = (List) this.target;
        IndexedPair found;
        search:
        {
            // A list of exactly one delimiter takes the single-string search; the size checks
            // inside repeat that condition and pass.
            if (list.size() == 1) {
                int size = list.size();
                if (size == 0) {
                    throw new NoSuchElementException("List is empty.");
                }
                if (size != 1) {
                    throw new IllegalArgumentException("List has more than one element.");
                }
                String str2 = (String) list.get(0);
                // The single-delimiter path passes the start index as given and does not clamp it.
                int indexOfString = StringSearch.indexOfString(intValue, 4, charSequence, str2, false);
                if (indexOfString >= 0) {
                    Integer index = indexOfString;
                    found = new IndexedPair(index, str2);
                } else {
                    found = null;
                }
            } else {
                // A negative start index is treated as 0.
                if (intValue < 0) {
                    intValue = 0;
                }
                // Positions run from the clamped start up to last, and the loops below try last
                // itself before stopping.
                IntProgression intProgression = new IntRange(intValue, charSequence.length(), 1);
                int last = intProgression.last;
                // Strings are compared with regionMatches and other CharSequences with
                // regionMatchesImpl; apart from that, the two loops are the same.
                if (charSequence instanceof String) {
                    // If the start index is past the range's last position, no position is tried
                    // and the result is null.
                    if (intValue <= last) {
                        // try every delimiter at each position until one matches
                        while (true) {
                            // Each position restarts the delimiter scan from the head of the list,
                            // which is what makes the first-listed delimiter win at a shared
                            // position.
                            Iterator it = list.iterator();
                            Object match = null;
                            while (it.hasNext()) {
                                Object next = it.next();
                                String str3 = (String) next;
                                String str4 = (String) charSequence;
                                if (StringSearch.regionMatches(0, intValue, str3.length(), str3, str4, false)) {
                                    match = next;
                                    break;
                                }
                            }
                            String str5 = (String) match;
                            if (str5 != null) {
                                Integer index = intValue;
                                found = new IndexedPair(index, str5);
                                break search;
                            }
                            // The position is checked against last before the increment, so it
                            // never moves past last.
                            if (intValue == last) {
                                break;
                            }
                            intValue++;
                        }
                    }
                    // Reached only after every position failed; a match leaves through break
                    // search and skips this.
                    found = null;
                } else {
                    if (intValue <= last) {
                        while (true) {
                            Iterator it2 = list.iterator();
                            Object match = null;
                            while (it2.hasNext()) {
                                Object next2 = it2.next();
                                String str6 = (String) next2;
                                if (StringSearch.regionMatchesImpl(intValue, str6.length(), charSequence, str6, false)) {
                                    match = next2;
                                    break;
                                }
                            }
                            String str7 = (String) match;
                            if (str7 != null) {
                                Integer index = intValue;
                                found = new IndexedPair(index, str7);
                                break search;
                            }
                            if (intValue == last) {
                                break;
                            }
                            intValue++;
                        }
                    }
                    found = null;
                }
            }
        }
        if (found != null) {
            // The pair holds the matched delimiter's length, not the delimiter text.
            Integer length = ((String) found.second).length();
            return new IndexedPair(found.first, length);
        }
        // null means no delimiter occurs at or after the start index.
        return null;
    }
}
