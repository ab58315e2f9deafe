package app.core;

import cache.BitmapLruCache;
import cache.SharedBuffers;
import preference.ValueListener;
import java.io.Serializable;
import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.A_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.O_2;
import androidx.recyclerview.widget.RecyclerView;
import app.screenshot.util.AppHolder;
import app.background.NetworkStateMonitor;
import checks.Preconditions;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.gms.internal.measurement.c3_2;
import com.google.android.gms.internal.measurement.d3_2;
import constraints.ConstraintState;
import content.ContentCompat;
import content.ContentReceiver;
import content.ContentResult;
import data.LoggerHolder;
import detector.FinderDetector;
import detector.FinderPattern;
import detector.Point;
import errors.NotFoundException;
import app.helpers.TileDescriptor;
import app.util.InputContentInfoHolder;
import layout.LayoutHelper;
import layout.LayoutManager;
import layout.LayoutParams;
import matrix.BitMatrix;
import measurement.ActionCallback;
import measurement.ConfigFlags;
import measurement.MeasurementCore;
import measurement.MeasurementManager;
import measurement.MeasurementService;
import menu.MenuCallback;
import menu.OptionsMenu;
import provider.ResultCallback;
import result.ActivityResult;
import result.ResultLauncher;
import scanner.ScanListener;
import signal.ViewListener;
import solver.Config;
import solver.Solver;
import solver.Strategy;
import support.FileNameUtil;
import app.measurement.MeasurementTask;
import text.TextViewHelper;
import widget.MenuPresenter;
import widget.PositionListener;
import widget.StateListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// Moved out of app/core/ActionHandler: the library roles and the interfaces they implement (GMS GoogleCertificates, Firebase Analytics sessions and logEvent, zxing finder-pattern detector, RecyclerView OrientationHelper, ContentInfoCompat builder, appcompat Toolbar menu callback, FragmentManager intent-sender result, WorkManager Data builder, QR scanner, ConstraintLayout solver, the default branch of the (Context, int) constructor); no app code calls them.
public class ActionHandler implements ContentReceiver, ActionCallback, ScanListener, ValueListener,
        ViewListener, ResultLauncher, LayoutHelper, PositionListener, ResultCallback, StateListener,
        MenuCallback {
    /**
     * Kind 3 builds a bitmap cache sized from the heap. Every other kind keeps the application
     * context rather than the caller's context, so an Activity passed in is not retained.
     */
    public ActionHandler(Context context, int secondary) {
        // kind is stored first, and onCancel and get later switch on it.
        this.kind = secondary;
        switch (secondary) {
            case 3:
                StringBuilder sb = SharedBuffers.BUFFER;
                // "activity" is the system service name for ActivityManager.
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                // 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP. With it the larger memory class
                // applies. Both classes are in megabytes.
                int largeHeap = (context.getApplicationInfo().flags & 0x100000) != 0 ? am.getLargeMemoryClass() : am.getMemoryClass();
                // One seventh of the heap, in bytes. 256 MB gives 268435456 / 7 = 38347922. The
                // long multiply keeps large classes from overflowing int: 2048 * 1048576 already
                // exceeds Integer.MAX_VALUE.
                this.value = new BitmapLruCache((int) (largeHeap * 1048576L / 7));
                break;
            default:
                this.value = context.getApplicationContext();
                break;
        }
    }


    /**
     * Kind 10 keeps a TextViewHelper around the given view as value.
     */
    public ActionHandler(TextView textView) {
        this.kind = 10;
        this.value = new TextViewHelper(textView);
    }

    public ActionHandler(TextView textView, TextView textView2) {
        this.kind = 20;
        this.value = textView2;
    }

    /**
     * Returns null when signatures is null or its length is not exactly one. Only a single signer
     * is ever compared, and the first equal entry wins.
     */
    public static KnownCertificate findMatchingCertificate(PackageInfo packageInfo, KnownCertificate... knownCertificateArr) {
        if (packageInfo.signatures == null) {
            return null;
        }
        if (packageInfo.signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        // The key is built from the encoded bytes of the only signature; a match depends on
        // KnownCertificate.equals accepting a CertificateKey.
        CertificateKey certificateKey = new CertificateKey(packageInfo.signatures[0].toByteArray());
        // The array is searched in order, so when several entries are equal the earliest one is
        // returned.
        for (int i = 0; i < knownCertificateArr.length; i++) {
            if (knownCertificateArr[i].equals(certificateKey)) {
                return knownCertificateArr[i];
            }
        }
        return null;
    }

    /**
     * With includeAll false, only the first ALLOWED entry is accepted.
     */
    public static boolean hasKnownCertificate(PackageInfo packageInfo, boolean includeAll) {
        KnownCertificate match;
        if (packageInfo == null || packageInfo.signatures == null) {
            return false;
        }
        if (includeAll) {
            // With includeAll true the whole ALLOWED array is searched.
            match = findMatchingCertificate(packageInfo, KnownCertificates.ALLOWED);
        } else {
            // The varargs call receives a one-element array, so any later ALLOWED entry is
            // ignored.
            match = findMatchingCertificate(packageInfo, KnownCertificates.ALLOWED[0]);
        }
        return match != null;
    }

    /**
     * Lazy singleton guarded by the ActionHandler class lock. CertificateStore.appContext is
     * written at most once; a later attempt only logs a warning.
     */
    public static ActionHandler create(Context context) {
        ActionHandler actionHandler;
        // A null context fails here, before any lock is taken.
        Preconditions.checkNotNull(context);
        // Locks are always taken in the order ActionHandler.class, then CertificateStore.class.
        synchronized (ActionHandler.class) {
            // Once an instance exists, later calls return it and their context is ignored.
            if (cachedInstance == null) {
                synchronized (CertificateStore.class) {
                    if (CertificateStore.appContext == null) {
                        CertificateStore.appContext = context.getApplicationContext();
                    } else {
                        Log.w("GoogleCertificates", "GoogleCertificates has been initialized already");
                    }
                }
                // Kind 0 takes the default constructor branch, so value holds the application
                // context, which verifyCallerUid casts to Context.
                cachedInstance = new ActionHandler(context, 0);
            }
            actionHandler = cachedInstance;
        }
        return actionHandler;
    }

    /**
     * Counts full blocks of blockSize over totalLength steps. After the loop, a leftover run adds
     * one block only when it is one short of blockSize. For blockSize 4: length 10 gives 2, length
     * 11 gives 3.
     */
    public static int countBlocks(int totalLength, int blockSize) {
        int iCountAndReset = 0;
        int blocks = 0;

        // For each step the counter grows by one and a block is counted when it reaches blockSize.
        for (int i = 0; i < totalLength; i++) {
            iCountAndReset++;
            if (iCountAndReset == blockSize) {
                blocks++;
                iCountAndReset = 0;
            } else if (iCountAndReset > blockSize) {
                // Reached only when blockSize is zero or negative, because with a positive size
                // the counter resets on equality first; each step then adds a block.
                blocks++;
                iCountAndReset = 1;
            }
        }

        // After the loop the counter is 0 when the length is a multiple, so blockSize 1 still adds
        // one here: length 5 gives 6, and length 0 gives 1.
        if (iCountAndReset + 1 >= blockSize) {
            blocks++;
        }

        return blocks;
    }

    /**
     * value must be the HashMap created for kind 29. Null values are stored as null. Boxed
     * scalars, Strings and their boxed arrays are stored as given. Primitive arrays are copied
     * into boxed arrays. Any other type throws IllegalArgumentException. Because HashMap order is
     * unspecified, which entries were already stored when it throws is unpredictable.
     */
    public void putAllWithBoxedArrays(HashMap<String, Object> hashMap) {
        // An empty map returns at once without ever casting value.
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // The cast is repeated on every entry; a value that is not a HashMap throws
            // ClassCastException on the first entry.
            HashMap<String, Object> map = (HashMap) this.value;

            if (value == null) {
                // The key is kept with a null value, so containsKey reports it afterwards.
                map.put(key, null);
                continue;
            }

            Class<?> type = value.getClass();
            // Classes are compared exactly; types not listed, such as Short, Character or a List,
            // fall through to the exception at the end.
            if (type == Boolean.class || type == Byte.class || type == Integer.class ||
                    type == Long.class || type == Float.class || type == Double.class ||
                    type == String.class || type == Boolean[].class || type == Byte[].class ||
                    type == Integer[].class || type == Long[].class || type == Float[].class ||
                    type == Double[].class || type == String[].class) {
                map.put(key, value);
                continue;
            }

            if (type == boolean[].class) {
                boolean[] array = (boolean[]) value;
                String tag = LoggerHolder.TAG;
                Boolean[] boxed = new Boolean[array.length];
                for (int i = 0; i < array.length; i++) {
                    boxed[i] = Boolean.valueOf(array[i]);
                }
                map.put(key, boxed);
                continue;
            }

            if (type == byte[].class) {
                byte[] array = (byte[]) value;
                String tag = LoggerHolder.TAG;
                Byte[] boxed = new Byte[array.length];
                for (int i = 0; i < array.length; i++) {
                    boxed[i] = Byte.valueOf(array[i]);
                }
                map.put(key, boxed);
                continue;
            }

            if (type == int[].class) {
                int[] array = (int[]) value;
                String tag = LoggerHolder.TAG;
                Integer[] boxed = new Integer[array.length];
                for (int i = 0; i < array.length; i++) {
                    boxed[i] = Integer.valueOf(array[i]);
                }
                map.put(key, boxed);
                continue;
            }

            if (type == long[].class) {
                long[] array = (long[]) value;
                String tag = LoggerHolder.TAG;
                Long[] boxed = new Long[array.length];
                for (int i = 0; i < array.length; i++) {
                    boxed[i] = Long.valueOf(array[i]);
                }
                map.put(key, boxed);
                continue;
            }

            if (type == float[].class) {
                float[] array = (float[]) value;
                String tag = LoggerHolder.TAG;
                Float[] boxed = new Float[array.length];
                for (int i = 0; i < array.length; i++) {
                    boxed[i] = Float.valueOf(array[i]);
                }
                map.put(key, boxed);
                continue;
            }

            if (type == double[].class) {
                double[] array = (double[]) value;
                String tag = LoggerHolder.TAG;
                Double[] boxed = new Double[array.length];
                for (int i = 0; i < array.length; i++) {
                    boxed[i] = Double.valueOf(array[i]);
                }
                map.put(key, boxed);
                continue;
            }

            throw new IllegalArgumentException("Key " + key + "has invalid type " + type);
        }
    }

    public void removeChildAt(int index) {
        // value must hold the RecyclerView for this role.
        RecyclerView recyclerView = (RecyclerView) this.value;
        View childAt = recyclerView.getChildAt(index);
        if(childAt != null){
            // The child's animation is cleared before removal. removeViewAt still runs when
            // getChildAt returned null.
            RecyclerView.F(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(index);
    }

    /**
     * Walks a Bresenham line from (fromX, fromY) toward (toX, toY). It returns the distance from
     * the start to the pixel where the third colour change begins. The walk steps along the longer
     * axis one pixel at a time. If only two changes occur before the end, the distance to one step
     * past the end is returned. With fewer changes it returns NaN.
     */
    public float lineTransitionDistance(int fromX, int fromY, int toX, int toY) {
        // Walk along the axis with the larger extent
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        // The primary axis is the one with the larger extent; on a tie, steep is false and x is
        // primary.
        int startPrimary;
        int endPrimary;
        int startSecondary;
        int endSecondary;
        if (steep) {
            startPrimary = fromY;
            endPrimary = toY;
            startSecondary = fromX;
            endSecondary = toX;
        } else {
            startPrimary = fromX;
            endPrimary = toX;
            startSecondary = fromY;
            endSecondary = toY;
        }

        // From (0,0) to (10,3) the primary delta is 10, the secondary offset 3 and the secondary
        // delta 3.
        int primaryDelta = Math.abs(endPrimary - startPrimary);
        int secondaryOffset = endSecondary - startSecondary;
        int secondaryDelta = Math.abs(secondaryOffset);
        // Starting the error at minus half the primary extent rounds the secondary step to the
        // nearest pixel. From (0,0) to (10,3) the error starts at -5 and the secondary advances
        // three times.
        int error = -primaryDelta / 2;

        // Steps are plus or minus one, so the walk also runs right to left or bottom to top.
        int primaryStep = startPrimary < endPrimary ? 1 : -1;
        int secondaryStep = startSecondary < endSecondary ? 1 : -1;
        // One past the end, so the end pixel itself is tested.
        int limit = endPrimary + primaryStep;

        BitMatrix matrix = (BitMatrix) this.value;
        // state counts the colour changes seen. A start pixel that is already light advances state
        // at once, so it counts as the first change.
        int state = 0;
        int primary = startPrimary;
        int secondary = startSecondary;
        while (primary != limit) {
            int x = steep ? secondary : primary;
            int y = steep ? primary : secondary;

            // State 1 looks for a dark pixel, states 0 and 2 for a light one
            if ((state == 1) == matrix.get(x, y)) {
                if (state == 2) {
                    // The distance is measured from the start to the current pixel, using the
                    // coordinates actually stepped.
                    int primaryDistance = primary - startPrimary;
                    int secondaryDistance = secondary - startSecondary;
                    return (float) Math.sqrt(secondaryDistance * secondaryDistance + primaryDistance * primaryDistance);
                }
                state++;
            }

            error += secondaryDelta;
            if (error > 0) {
                // Stops rather than stepping the secondary coordinate past its end.
                if (secondary == endSecondary) {
                    // An early stop here still goes to the final check below, with whatever state
                    // was reached.
                    break;
                }
                secondary += secondaryStep;
                error -= primaryDelta;
            }
            primary += primaryStep;
        }

        if (state == 2) {
            // Here the distance uses the limit and the full secondary offset, not the last pixel
            // visited: from (0,0) to (10,3) it is sqrt(121 + 9), about 11.40.
            int primaryDistance = limit - startPrimary;
            return (float) Math.sqrt(secondaryOffset * secondaryOffset + primaryDistance * primaryDistance);
        }

        // The NaN reaches computeEdgeDistance and averageEdgeDistance unchanged.
        return Float.NaN;
    }

    /**
     * Measures the run toward (toX, toY), then the run in the mirrored direction, scaled down so
     * it stays inside the matrix. The start pixel lies in both runs, so 1 is subtracted. A NaN
     * from either half makes the sum NaN.
     */
    public float computeEdgeDistance(int fromX, int fromY, int toX, int toY) {
        // This is the first half, from the start toward the given end.
        float edgeDist = lineTransitionDistance(fromX, fromY, toX, toY);
        // The mirror point is 2 * fromX - toX, the same distance on the opposite side of the
        // start.
        int boundaryX = fromX - (toX - fromX);
        BitMatrix matrix = (BitMatrix) this.value;
        int boundaryY = 0;
        float scaleX;
        // With fromX 5 and toX 20 the mirror lands at -10. scaleX = 5 / 15 = 1/3 and the x end
        // clamps to 0.
        if (boundaryX < 0) {
            scaleX = (float) fromX / (fromX - boundaryX);
            boundaryX = 0;
        } else {
            int width = matrix.width;
            if (boundaryX >= width) {
                // With width 100, fromX 90 and toX 70 the mirror lands at 110, so scaleX = (99 -
                // 90) / (110 - 90) = 0.45 and the x end clamps to 99.
                scaleX = (float) (width - 1 - fromX) / (boundaryX - fromX);
                boundaryX = width - 1;
            } else {
                scaleX = 1.0f;
            }
        }

        float startY = fromY;
        // The y offset is scaled by scaleX so an x clamp also pulls the y end inward; the int cast
        // truncates toward zero.
        int projectedY = (int) (startY - (toY - fromY) * scaleX);
        float scaleY;
        if (projectedY < 0) {
            // boundaryY keeps its initial 0 on this branch. With fromY 4, toY 20 and scaleX 1,
            // projectedY is -12, so scaleY = 4 / 16 = 0.25.
            scaleY = startY / (fromY - projectedY);
        } else {
            int height = matrix.height;
            if (projectedY >= height) {
                scaleY = (float) (height - 1 - fromY) / (projectedY - fromY);
                boundaryY = height - 1;
            } else {
                boundaryY = projectedY;
                scaleY = 1.0f;
            }
        }

        // The x end is rescaled by scaleY so a clamp on y shortens both axes alike.
        return lineTransitionDistance(fromX, fromY, (int) ((boundaryX - fromX) * scaleY + fromX), boundaryY) + edgeDist - 1.0f;
    }

    /**
     * A session starts here only if the stored session has expired and the process is in the
     * foreground (importance 100 is IMPORTANCE_FOREGROUND). Otherwise sessionFlag stays set for
     * the next updateSession.
     */
    public void checkForeground() {
        MeasurementService service = (MeasurementService) this.value;
        // ensureInitialized runs before service.core is read, in this method and in the two
        // session methods below.
        service.ensureInitialized();

        MeasurementCore core = (MeasurementCore) service.core;
        MeasurementCore.checkStorage(core.storage);
        // getClass only makes a null clock throw; the time itself comes from
        // System.currentTimeMillis.
        core.clock.getClass();
        if (core.storage.isSessionExpired(System.currentTimeMillis())) {
            MeasurementCore.checkStorage(core.storage);
            core.storage.sessionFlag.set(true);

            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the given object with the calling process's state.
            ActivityManager.getMyMemoryState(appProcessInfo);
            if (appProcessInfo.importance == 100) {
                MeasurementCore.checkLogger(core.logger);
                core.logger.infoLogger.info("Detected application was in foreground");
                core.clock.getClass();
                // false is passed, so a session started from this path never gets _aib.
                startNewSession(false, System.currentTimeMillis());
            }
        }
    }

    public void updateSession(boolean isSessionStart, long timestampMillis) {
        MeasurementService service = (MeasurementService) this.value;
        service.ensureInitialized();
        service.checkThread();

        MeasurementCore core = (MeasurementCore) service.core;
        MeasurementCore.checkStorage(core.storage);
        // The expiry check runs before lastSessionTime is overwritten with timestampMillis below.
        if (core.storage.isSessionExpired(timestampMillis)) {
            MeasurementCore.checkStorage(core.storage);
            core.storage.sessionFlag.set(true);
        }

        MeasurementCore.checkStorage(core.storage);
        // lastSessionTime is written on every call, even when no session starts.
        core.storage.lastSessionTime.set(timestampMillis);

        MeasurementCore.checkStorage(core.storage);
        if (core.storage.sessionFlag.get()) {
            // startNewSession writes lastSessionTime again with the same timestamp.
            startNewSession(isSessionStart, timestampMillis);
        }
    }

    /**
     * Returns without clearing sessionFlag when the core is not ready, so a later call can still
     * start the session.
     */
    public void startNewSession(boolean isSessionStart, long timestampMillis) {
        MeasurementService service = (MeasurementService) this.value;
        service.ensureInitialized();
        MeasurementCore core = (MeasurementCore) service.core;

        if (!core.isReady()) {
            return;
        }

        MeasurementCore.checkStorage(core.storage);
        // lastSessionTime is set before any event is logged.
        core.storage.lastSessionTime.set(timestampMillis);
        core.clock.getClass();
        // elapsedRealtime goes only into the log line; the session id comes from the timestamp
        // argument.
        long elapsedRealtime = SystemClock.elapsedRealtime();

        MeasurementCore.checkLogger(core.logger);
        core.logger.infoLogger.logValue(elapsedRealtime, "Session started, time");
        // The session id is the timestamp in whole seconds: 12345678 ms gives 12345.
        Long sessionId = timestampMillis / 1000;

        MeasurementCore.checkAppIds(core.appIds);
        // _sid is set as a user property before the _s event that carries the same id.
        core.appIds.setUserProperty(timestampMillis, sessionId, "auto", "_sid");

        MeasurementCore.checkStorage(core.storage);
        // The flag is cleared only after _sid is set; if setUserProperty throws, the flag stays
        // set for a retry.
        core.storage.sessionFlag.set(false);

        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putLong("_sid", sessionId);

        // _aib is added only when the config flag is on and the caller marked this as a session
        // start.
        if (core.config.getFlag(null, ConfigFlags.AIB_ENABLED) && isSessionStart) {
            analyticsBundle.putLong("_aib", 1L);
        }

        MeasurementCore.checkAppIds(core.appIds);
        // The _s event carries _sid, plus _aib when that was added.
        core.appIds.logEvent(timestampMillis, analyticsBundle, "auto", "_s");

        ((d3_2) c3_2.l.k.a()).getClass();
        // With this flag off, _ssr is never logged.
        if (!core.config.getFlag(null, ConfigFlags.REFERRER_ENABLED)) {
            return;
        }

        MeasurementCore.checkStorage(core.storage);
        String ffrReferrerInfoAndResetIfExpired = core.storage.referrerInfo.getValue();
        // _ssr is logged only when referrer info is stored and non-empty.
        if (TextUtils.isEmpty(ffrReferrerInfoAndResetIfExpired)) {
            return;
        }

        Bundle referrerBundle = new Bundle();
        referrerBundle.putString("_ffr", ffrReferrerInfoAndResetIfExpired);
        MeasurementCore.checkAppIds(core.appIds);
        core.appIds.logEvent(timestampMillis, referrerBundle, "auto", "_ssr");
    }

    @Override
    public ContentResult build() {
        // The built ContentInfo is wrapped in a NetworkStateMonitor and then in a ContentResult.
        return new ContentResult(new NetworkStateMonitor(((ContentInfo.Builder) this.value).build()));
    }

    @Override
    public void onPositionChanged(int index) {

    }

    @Override
    public void onMenuModeChange(OptionsMenu menu) {
        Toolbar toolbar = (Toolbar) this.value;
        MenuPresenter actionMenuPresenter = toolbar.k.D;
        // Nothing more happens while the presenter reports that it is showing.
        if (actionMenuPresenter != null && actionMenuPresenter.isShowing()) {
            return;
        }
        Iterator iterator = ((CopyOnWriteArrayList) toolbar.Q.m).iterator();

        if (iterator.hasNext()) {
            throw FileNameUtil.newRemoveException(iterator);
        }

    }

    @Override
    public void setExtras(Bundle extras) {
        ContentCompat.setExtras((ContentInfo.Builder) this.value, extras);
    }

    @Override
    public void onStateChanged(int index) {

    }

    @Override
    public void onCancel() {
        // Kind 14 ends the Animator. Every other kind must hold an O_2 in value.
        switch (this.kind) {
            case 14:
                ((Animator) this.value).end();
                break;
            default:
                ((O_2) this.value).a();
                break;
        }
    }

    @Override
    public Object get() {
        switch (kind) {
            case 24:
                // Kind 24 returns value unchanged. Every other kind builds a new Solver on each
                // call.
                return value;
            default:
                // Fresh ConstraintState objects with 3 and 2 are made on each call, so no Solver
                // state is shared between calls.
                return new Solver(new ConstraintState(3), new ConstraintState(2), Strategy.DEFAULT,
                        (Config) ((NetworkStateMonitor) this.value).get());
        }
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentCompat.setLinkUri((ContentInfo.Builder) this.value, uri);
    }

    /**
     * A null or empty event is dropped, with an error logged only when the core exists. Otherwise
     * logging runs on the manager's task runner, not the caller's thread.
     */
    @Override
    public void logEvent(String event, Bundle params) {
        boolean empty = TextUtils.isEmpty(event);
        MeasurementManager measurementManager = (MeasurementManager) this.value;
        if (empty) {
            MeasurementCore core = measurementManager.core;
            if (core != null) {
                MeasurementCore.checkLogger(core.logger);
                core.logger.errorLogger.logValue("_err", "AppId not known when logging event");
            }
            return;
        }

        // params is passed through unchecked and may be null; the task receives this handler, the
        // event, params and code 13.
        measurementManager.getTaskRunner().submit(new MeasurementTask(this, event, params, 13));
    }

    @Override
    public void stopCamera() {
        QrCodeActivity qrCodeActivity = (QrCodeActivity) this.value;
        if (qrCodeActivity.H != null) {
            qrCodeActivity.H.stop();
        }
    }

    /**
     * Measures along the segment in both directions. If one side is NaN, the other alone is
     * divided by 7. Otherwise both are averaged: 70 and 84 give 154 / 14 = 11. If both are NaN,
     * the result is NaN.
     */
    public float averageEdgeDistance(Point point2, Point point3) {
        // The float coordinates are truncated toward zero, so (3.9, 7.2) becomes (3, 7).
        int x1 = (int) point2.x;
        int y1 = (int) point2.y;
        int x2 = (int) point3.x;
        int y2 = (int) point3.y;

        float dist1 = this.computeEdgeDistance(x1, y1, x2, y2);
        // The second measurement swaps the endpoints, so it runs from point3 toward point2.
        float dist2 = this.computeEdgeDistance((int) point3.x, y2, (int) point2.x, y1);

        if (Float.isNaN(dist1)) {
            return dist2 / 7.0f;
        }
        if (Float.isNaN(dist2)) {
            return dist1 / 7.0f;
        }
        return (dist1 + dist2) / 14.0f;
    }

    @Override
    public void onResult(Object output) {
        ActivityResult result = (ActivityResult) output;
        // value must hold the FragmentManager for this role.
        FragmentManager manager = (FragmentManager) this.value;
        // Pending requests are consumed first-in first-out, one per result. The request is removed
        // even when its fragment is no longer found.
        A_2 request = (A_2) manager.w.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }

        TileDescriptor fragments = manager.c;
        String targetWho = request.k;
        // The fragment is looked up by the who string stored in the request.
        Fragment target = fragments.findFragment(targetWho);
        if (target == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + targetWho);
            return;
        }

        int requestCode = request.l;
        int resultCode = result.resultCode;
        Intent data = result.data;
        // The request's own request code is passed along with the result code and data.
        target.q(requestCode, resultCode, data);
    }

    @Override
    public View getChildAt(int index) {
        LayoutManager layoutManager = (LayoutManager) this.value;
        return layoutManager.getChildAt(index);
    }

    @Override
    public int getParentEnd() {
        LayoutManager layoutManager = (LayoutManager) this.value;
        // The end is the bottom edge inside padding: height 800 with bottom padding 16 gives 784.
        return layoutManager.height - layoutManager.getPaddingBottom();
    }

    @Override
    public int getParentStart() {
        // The start is the top padding, so measurements run vertically.
        return ((LayoutManager) this.value).getPaddingTop();
    }

    /**
     * The search window reaches searchRadiusFactor * moduleSize pixels each way from the estimate,
     * clipped to the matrix. It must span at least 3 modules on both axes. With moduleSize 4 and
     * factor 5 the window reaches 20 pixels, and it needs 12.
     */
    public FinderPattern locateFinderPattern(float moduleSize, int approxX, int approxY, float searchRadiusFactor) throws NotFoundException {
        final BitMatrix matrix = (BitMatrix) this.value;

        // The cast truncates toward zero. Near an edge, approxX 2, moduleSize 4 and factor 1 give
        // searchDistance 4 and roiWidth 6, below 12, so it throws.
        int searchDistance = (int) (searchRadiusFactor * moduleSize);
        int startX = Math.max(0, approxX - searchDistance);
        int roiWidth = Math.min(matrix.width - 1, approxX + searchDistance) - startX;
        if (roiWidth < 3.0F * moduleSize) {
            throw NotFoundException.INSTANCE;
        }

        int startY = Math.max(0, approxY - searchDistance);
        int roiHeight = Math.min(matrix.height - 1, approxY + searchDistance) - startY;
        if (roiHeight < 3.0F * moduleSize) {
            throw NotFoundException.INSTANCE;
        }

        final FinderDetector detector = new FinderDetector(
                (BitMatrix) this.value, startX, startY, roiWidth, roiHeight, moduleSize);

        // end is an exclusive bound for x.
        final int end = detector.span + detector.start;
        final int scanLines = detector.count;
        final int center = scanLines / 2 + detector.center;

        int[] stateCount = new int[3];
        for (int step = 0; step < scanLines; step++) {
            // Scan lines alternate above and below the center: 0, +1, -1, +2, -2, ...
            int y = ((step & 1) == 0 ? ((step + 1) / 2) : -((step + 1) / 2)) + center;
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;

            // Skip background pixels until reaching a dark module
            int x = detector.start;
            // Leading light pixels are skipped so a partial light run at the window edge is not
            // counted.
            while (x < end && !detector.matrix.get(x, y)) {
                x++;
            }

            // stateCount[0] is the light run before a dark run, [1] the dark run and [2] the light
            // run after it. On the first dark run, index 0 stays 0 because the state jumps from 0
            // straight to 1.
            int currentState = 0;

            // Start counting pattern
            for (; x < end; x++) {
                if (detector.matrix.get(x, y)) {
                    // dark module
                    if (currentState == 1) {
                        stateCount[1]++;
                    } else if (currentState == 2) {
                        if (detector.isValid(stateCount)) {
                            // x is the first dark pixel past the trailing light run.
                            FinderPattern confirmed = detector.crossCheck(y, x, stateCount);
                            if (confirmed != null) {
                                return confirmed;
                            }
                        }
                        // After a failed check, the trailing light run becomes the leading run and
                        // this dark pixel starts a new dark run.
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        currentState++;
                        stateCount[currentState]++;
                    }
                } else {
                    // light module
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
            }

            // Final check at end of row
            if (detector.isValid(stateCount)) {
                // At the end of a row, end stands in for the pixel after the pattern.
                FinderPattern confirmed = detector.crossCheck(y, end, stateCount);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }

        // Fallback: return the first unconfirmed candidate
        final ArrayList candidates = detector.candidates;
        // This fallback is read only after every row has been scanned.
        if (candidates.isEmpty()) {
            throw NotFoundException.INSTANCE;
        }

        return (FinderPattern) candidates.get(0);
    }

    @Override
    public int getChildEnd(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // The outer edge includes decoration insets and margins.
        return view.getBottom() + ((LayoutParams) view.getLayoutParams()).decorInsets.bottom + params.bottomMargin;
    }

    @Override
    public void setFlags(int flags) {
        ContentCompat.setFlags((ContentInfo.Builder) this.value, flags);
    }

    @Override
    public boolean onMenuItemSelected(OptionsMenu menu, MenuItem item) {
        return false;
    }

    @Override
    public int getChildStart(View view) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Top 50, inset 2 and margin 6 give an outer start of 42.
        return view.getTop() - ((LayoutParams) view.getLayoutParams()).decorInsets.top - params.topMargin;
    }


    public void clearSparseArray() {
        ((SparseIntArray) this.value).clear();
    }

    /**
     * Exactly one signing certificate is required per package. The loop stops at the first package
     * that passes; otherwise the last package's failure is returned. A uid with no packages fails
     * with "no pkgs".
     */
    public boolean verifyCallerUid(int callingUid) {
        // value must be a Context, as in the instance made by create.
        Context context = (Context) this.value;
        String[] pkgs = AppHolder.getInstance(context).context.getPackageManager().getPackagesForUid(callingUid);
        CertificateResult msg;

        // getPackagesForUid returns null for an unknown uid, which falls to "no pkgs" like an
        // empty array.
        if (pkgs != null && pkgs.length != 0) {
            msg = null;

            for (String pkg : pkgs) {
                try {
                    // Flag 64 is PackageManager.GET_SIGNATURES, so signatures is filled in.
                    PackageInfo pkgInfo =
                            AppHolder.getInstance(context)
                                    .context
                                    .getPackageManager()
                                    .getPackageInfo(pkg, 64);

                    boolean debugMode =
                            CertificateHelper.isTrustedBuild(context);

                    // A null PackageInfo fails only this package, and the loop goes on to the
                    // next.
                    if (pkgInfo == null) {
                        msg = new CertificateResult(false, "null pkg", null);
                    }
                    else if (pkgInfo.signatures != null && pkgInfo.signatures.length == 1) {
                        // Same single-signer rule as findMatchingCertificate: zero or several
                        // signatures give "single cert required".
                        CertificateKey key =
                                new CertificateKey(pkgInfo.signatures[0].toByteArray());

                        String pkgName = pkgInfo.packageName;

                        // Disk reads are allowed only around evaluate, and the finally block
                        // restores the previous policy even if evaluate throws.
                        android.os.StrictMode.ThreadPolicy old =
                                android.os.StrictMode.allowThreadDiskReads();

                        try {
                            // The first evaluation passes debugMode and false; the debuggable
                            // check below passes false and true.
                            msg = CertificateStore.evaluate(
                                    pkgName,
                                    key,
                                    debugMode,
                                    false
                            );
                        } finally {
                            android.os.StrictMode.setThreadPolicy(old);
                        }

                        if (msg.success) {

                            ApplicationInfo info = pkgInfo.applicationInfo;

                            // A debuggable app whose certificate also passes the release-only
                            // check is rejected.
                            if (info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

                                android.os.StrictMode.ThreadPolicy old2 =
                                        android.os.StrictMode.allowThreadDiskReads();

                                CertificateResult dbg;

                                try {
                                    dbg = CertificateStore.evaluate(
                                            pkgName,
                                            key,
                                            false,
                                            true
                                    );
                                } finally {
                                    android.os.StrictMode.setThreadPolicy(old2);
                                }

                                // When this second evaluation fails, the first success stands.
                                if (dbg.success) {
                                    msg = new CertificateResult(
                                            false,
                                            "debuggable release cert app rejected",
                                            null
                                    );
                                }
                            }
                        }
                    }
                    else {
                        msg = new CertificateResult(
                                false,
                                "single cert required",
                                null
                        );
                    }

                } catch (PackageManager.NameNotFoundException e) {

                    String suffix = String.valueOf(pkg);

                    // For package "x" the message is "no pkg x".
                    msg = new CertificateResult(
                            false,
                            suffix.length() != 0 ? "no pkg ".concat(suffix) : new String("no pkg "),
                            null
                    );
                }

                // msg is never null here, because every branch above assigns it.
                if (msg.success) {
                    break;
                }
            }

        } else {
            msg = new CertificateResult(false, "no pkgs", null);
        }

        if (!msg.success) {
            // Failure details are logged only when the tag is loggable at DEBUG (3).
            if (Log.isLoggable("GoogleCertificatesRslt", 3)) {
                if (msg.cause != null) {
                    Log.d("GoogleCertificatesRslt", msg.getMessage(), msg.cause);
                } else {
                    Log.d("GoogleCertificatesRslt", msg.getMessage());
                }
            }
        }

        // The result is the outcome for the package that ended the loop.
        return msg.success;
    }

    /**
     * Written and read only under the ActionHandler class lock in create.
     */
    public static ActionHandler cachedInstance;

    /**
     * Kind 25 holds null, kind 29 a HashMap for putAllWithBoxedArrays, and every other kind a
     * SparseIntArray for clearSparseArray.
     */
    public ActionHandler(int kind) {
        switch (kind) {
            case 25:
                this.value = null;
                break;
            case 29:
                this.value = new HashMap();
                break;
            default:
                this.value = new SparseIntArray();
        }
        this.kind = kind;
    }

    public ActionHandler(ClipData clip, int flags) {
        // build, setExtras, setLinkUri and setFlags all cast value to ContentInfo.Builder.
        this.value = ContentCompat.create(clip, flags);
        this.kind = 4;
    }

    public ActionHandler(Uri contentUri, ClipDescription description, Uri linkUri) {
        // Kind 8 stores the content URI, description and link URI in one holder.
        this.kind = 8;
        // SDK 25 and up use InputContentInfoHolder; older releases use TileDescriptor.
        if (android.os.Build.VERSION.SDK_INT >= 25) {
            this.value = new InputContentInfoHolder(contentUri, description, linkUri);
        } else {
            this.value = new TileDescriptor(contentUri, description, linkUri, 7);
        }
    }
}
