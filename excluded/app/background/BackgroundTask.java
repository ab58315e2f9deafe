/*
 * A Runnable whose run() switches on an integer kind and performs one of many unrelated jobs, each
 * casting the single target object to the type that kind expects. Each constructor fixes kind and
 * target together, so the pair must match what run() casts to. Among the jobs are logging the
 * measurement app's move to the background and building and wiring the measurement manager's
 * components. Others drive list auto-scroll frame by frame, publish a pending LiveData value, fade
 * out a fast scrollbar, and read invalidated table ids in a transaction and pass them to
 * observers. Still others evict idle pooled connections, trim or rebuild a journaled disk cache,
 * and run a Worker into its future. Kind 9 reposts itself every animation frame, and kind 22 loops
 * until the connection pool is empty.
 */
package app.background;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Worker;
import app.helpers.AppSettingsHolder;
import autoscroll.ListAutoScroller;
import autoscroll.ScrollRamp;
import checks.ArgChecks;
import collections.EmptySets;
import compat.ViewHelper;
import dbsync.TableChangeTracker;
import dbsync.TableObserverWrapper;
import io.IoLogging;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;
import jobs.JobServiceRequest;
import listui.ListHostFragment;
import listui.ListItem;
import listui.ListUpdater;
import measurement.AppIdStore;
import measurement.AppLogger;
import measurement.AppSessionState;
import measurement.BackgroundEvent;
import measurement.ConfigFetcher;
import measurement.ConfigFlags;
import measurement.DatabaseHelper;
import measurement.EventFilterStore;
import measurement.EventUtils;
import measurement.FeatureFlags;
import measurement.LongPreference;
import measurement.ManagerConfig;
import measurement.MeasurementCore;
import measurement.MeasurementManager;
import measurement.PersistedState;
import measurement.SessionTimer;
import measurement.SessionTracker;
import measurement.StorageSettings;
import measurement.UploadHandler;
import measurement.UploadTrigger;
import scheduling.DeferredAction;
import scrollbar.FastScrollbar;
import shared.AudioUtil;
import shared.WorkOutcome;
import tasks.CancelListener;
import tasks.CancelListenerHolder;
import tasks.ResultSource;
import widget.HoverListView;
import widget.OverflowMenuPresenter;

// Moved out of app/background/BackgroundTask: the constructors only library code uses, the library helpers (OkHttp ConnectionPool drain, Room InvalidationTracker readInvalidatedTableIds) and the library kinds of run(): 1, 2, 6 (Tasks/Rpc helpers), 3-5 (Firebase Analytics), 7 (GMS Tasks cancel), 9 (androidx.core AutoScrollHelper), 11-13 (androidx.preference and ListFragment), 15-17 (androidx.fragment), 18 (LiveData postValue), 19 (RecyclerView FastScroller), 20 (StaggeredGridLayoutManager), 21 (Room InvalidationTracker), 22 and 24 (OkHttp cleanup), 25 (appcompat DropDownListView), 26 (Toolbar overflow), 27 (WorkManager Worker), default (GMS cloud-messaging Rpc timeout); no app code builds these kinds.
final class BackgroundTask implements Runnable {
    // constructors that set kind for specific behaviors
    public BackgroundTask(JobServiceRequest task, int kind) {
        // The int argument is never read, so run() always treats target as a JobServiceRequest
        // under kind 1.
        this.kind = 1;
        this.target = task;
    }

    /**
     * The boolean only tells this overload apart from the others; kind is always 3.
     */
    public BackgroundTask(UploadTrigger runnable, boolean kind) {
        this.kind = 3;
        // Kind 3 later reads the trigger's manager field and calls process() on it, so target must
        // be the trigger itself.
        this.target = runnable;
    }

    /**
     * The config only tells this overload apart from the others; kind is always 5, which
     * initializes the manager.
     */
    public BackgroundTask(MeasurementManager target, ManagerConfig kind) {
        this.kind = 5;
        this.target = target;
    }

    // Evicts the longest idle connection when it is too old or too many are idle,
    // otherwise waits until the next one may expire.
    private void drainQueue() {
        // Each pass evicts at most one connection, then rescans, so several stale connections go
        // one at a time.
        while (true) {
            // Kind 22 stores the pool as target; its monitor guards the connection deque and is
            // also the object waited on below, so a notify on the pool ends the wait early.
            net.IdleConnectionPool queue = (net.IdleConnectionPool) target;
            // A single timestamp serves the whole scan, so every idle age is measured against the
            // same instant.
            long now = System.nanoTime();
            long waitNanos;
            connection.PooledConnection evictedCall = null;
            boolean evict = false;
            synchronized (queue) {
                int idleCount = 0;
                int inUseCount = 0;
                // Starting at Long.MIN_VALUE lets any idle connection become the first candidate.
                long longestIdleNanos = Long.MIN_VALUE;
                for (connection.PooledConnection call : (ArrayDeque<connection.PooledConnection>) queue.connections) {
                    // A connection with any allocation counts as in use and is never an eviction
                    // candidate, however old it is.
                    if (queue.countAllocations(call, now) > 0) {
                        inUseCount++;
                        continue;
                    }
                    idleCount++;
                    // Idle age is measured from the connection's idleAtNanos mark; the largest age
                    // wins, so evictedCall ends as the oldest idle connection.
                    long idleNanos = now - call.idleAtNanos;
                    if (idleNanos > longestIdleNanos) {
                        longestIdleNanos = idleNanos;
                        evictedCall = call;
                    }
                }

                // keepAliveNanos is both the eviction age limit and the full wait used when only
                // in-use connections remain.
                waitNanos = queue.keepAliveNanos;
                // Example: keepAlive 300s and the oldest idle 120s with idle count within the
                // limit gives no eviction and a wait of 180s.
                if (longestIdleNanos >= waitNanos || idleCount > queue.maxIdleConnections) {
                    // The chosen connection is removed while the pool's monitor is still held,
                    // before its socket is closed.
                    queue.connections.remove(evictedCall);
                    evict = true;
                } else if (idleCount > 0) {
                    // The wait lasts only until the oldest idle connection reaches keepAlive, so
                    // the next pass can evict it.
                    waitNanos -= longestIdleNanos;
                } else if (inUseCount == 0) {
                    // With nothing idle or in use the loop stops and clears the flag, so the next
                    // cleanup has to be started again.
                    queue.cleanupRunning = false;
                    // -1 is the marker checked after the lock is released to leave the method.
                    waitNanos = -1L;
                }
            }

            if (evict) {
                // The socket is closed outside the lock so that slow I/O does not block the pool.
                util.IoUtils.closeQuietly(evictedCall.socket);
                // After an eviction the loop rescans at once with a fresh timestamp, because
                // another connection may also be over the limit.
                continue;
            }

            if (waitNanos == -1L) {
                return;
            } else if (waitNanos > 0L) {
                // wait() takes millis plus a sub-millisecond nanos part, e.g. 1,500,000ns becomes
                // 1ms and 500000ns.
                long waitMillis = waitNanos / 1000000L;
                // Only the sub-millisecond remainder stays, which keeps the nanos argument within
                // wait()'s 0 to 999999 range.
                waitNanos -= waitMillis * 1000000L;
                // wait() must be called while holding the object's monitor; waiting releases it,
                // so other threads can use the pool in the meantime.
                net.IdleConnectionPool monitor = (net.IdleConnectionPool) target;
                synchronized (monitor) {
                    // Whether the wait times out, is notified or is interrupted, control goes on
                    // to the next pass of the loop, so an interrupt does not stop the cleanup.
                    try {
                        ((net.IdleConnectionPool) target).wait(waitMillis, (int) waitNanos);
                        continue;
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Collects every table id whose log row has invalidated = 1, then runs the tracker's cleanup
     * statement. Kind 21 calls this inside a write transaction, so the read and the update commit
     * together.
     */
    public builders.HashSetBuilder readInvalidatedTableIds() throws IOException {
        dbsync.TableChangeTracker db = (dbsync.TableChangeTracker) target;

        builders.HashSetBuilder ids = new builders.HashSetBuilder();
        // Column 0 of each row is read as the table id.
        Cursor cursor = db.database.query(new query.SqlQuery(0, "SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                // Closes the cursor and keeps the original error as the one thrown.
                closing.CloseUtils.closeFinally(cursor, error);
            }
        }

        // On the normal path the cursor is closed here, once the loop has consumed every row.
        cursor.close();
        builders.HashSetBuilder invalidatedIds = AudioUtil.build(ids);
        // The log is only cleared when something was found, so an empty result runs no update.
        if (!invalidatedIds.backingMap.isEmpty()) {
            // A tracker without a cleanupStatement fails here with IllegalStateException before
            // any update runs.
            if (!(((dbsync.TableChangeTracker) this.target).cleanupStatement != null)) {
                throw new IllegalStateException("Required value was null.");
            }

            sqlite.UpdateStatement statement = ((dbsync.TableChangeTracker) this.target).cleanupStatement;
            if (statement == null) {
                throw new IllegalArgumentException("Required value was null.");
            }

            // The update runs only after the cursor is closed and its row count is ignored; the
            // same id set is returned either way.
            statement.executeUpdateDelete();
            return invalidatedIds;
        } else {
            return invalidatedIds;
        }
    }

    public final void run() {
            // Each case casts target to the type its constructor stored; a mismatched kind and
            // target pair fails with ClassCastException at the first cast.
            switch (kind) {
                case 1:
                    Object future = ((JobServiceRequest) target).payload;
                    break;
                case 2:
                    // Kind 2 only rethrows the stored exception wrapped in a RuntimeException.
                    throw new RuntimeException((Exception) target);
                case 3:
                    ((UploadTrigger) target).manager.process();
                    break;
                case 4:
                    BackgroundEvent bgEvent = (BackgroundEvent) target;
                    AppSettingsHolder settingsHolder = bgEvent.holder;
                    ((SessionTracker) settingsHolder.store).checkThread();
                    SessionTracker cbs = (SessionTracker) settingsHolder.store;
                    AppLogger logger = ((MeasurementCore) cbs.core).logger;
                    // The logger, storage, session state and event logger are each passed to a
                    // check method before they are used.
                    MeasurementCore.checkLogger(logger);
                    logger.verbose.log("Application going to the background");
                    MeasurementCore backgroundCore = (MeasurementCore) cbs.core;
                    // backgroundState is set to true only when the trackBackground flag is on; the
                    // event below is logged either way.
                    if (backgroundCore.config.isEnabled(null, ConfigFlags.trackBackground)) {
                        StorageSettings settings = backgroundCore.storage;
                        MeasurementCore.checkStorage(settings);
                        settings.backgroundState.set(true);
                    }

                    Bundle bundle = new Bundle();
                    // Engagement time "_et" is the gap since the timer's last time, e.g. 5000
                    // minus 2000 gives 3000.
                    if (!backgroundCore.config.skipsSessions()) {
                        SessionTimer timer = cbs.timer;
                        // The timer's pending task is cancelled first, whatever the flags below
                        // decide.
                        timer.pendingTask.cancel();
                        boolean rescheduled = false;
                        long eventElapsed = bgEvent.elapsedTime;
                        if (backgroundCore.config.isEnabled(null, ConfigFlags.engagementTime)) {
                            long lastTime = timer.lastTime;
                            // The old lastTime is kept before it is overwritten, so _et measures
                            // from the previous mark and the timer now starts from this event.
                            timer.lastTime = eventElapsed;
                            bundle.putLong("_et", eventElapsed - lastTime);
                            AppSessionState sessionManager = backgroundCore.sessionState;
                            MeasurementCore.checkComponent(sessionManager);
                            // Session data is added to the same bundle, so the _ab event carries
                            // the engagement time and the session info together.
                            AppSessionState.addToBundle(sessionManager.current(true), bundle, true);
                            rescheduled = true;
                        }

                        // The second argument is true only when the engagement branch ran.
                        timer.record(false, rescheduled, eventElapsed);
                    }

                    // The log entry uses bgEvent.timestamp, while elapsedTime above only feeds the
                    // engagement gap and the timer.
                    AppIdStore appIds = backgroundCore.eventLogger;
                    MeasurementCore.checkComponent(appIds);
                    // Logged as "_ab" from source "auto", even when session tracking is skipped.
                    appIds.logEvent(bgEvent.timestamp, bundle, "auto", "_ab");
                    break;
                case 5:
                    MeasurementManager mgr = (MeasurementManager) target;

                    mgr.scheduler().checkThread();
                    // Each component is built, initialized, then stored, in this order, before the
                    // count check below.
                    DatabaseHelper databaseHelper = new DatabaseHelper((MeasurementManager) mgr);
                    databaseHelper.initialize();
                    mgr.database = databaseHelper;
                    FeatureFlags configHolder = mgr.featureFlags();
                    EventFilterStore appMetadata = mgr.filterStore;
                    // checkNotNull stops initialization before the other components are built if
                    // the manager has no filterStore.
                    ArgChecks.checkNotNull(appMetadata);
                    configHolder.filterStore = appMetadata;
                    PersistedState measurement = new PersistedState((MeasurementManager) mgr);
                    measurement.initialize();
                    mgr.persistedState = measurement;
                    UploadHandler measurementHandler = new UploadHandler((MeasurementManager) mgr);
                    measurementHandler.initialize();
                    mgr.uploadHandler = measurementHandler;
                    EventUtils sourceUpload = new EventUtils((MeasurementManager) mgr, 1);
                    sourceUpload.initialize();
                    mgr.eventUtils = sourceUpload;
                    ConfigFetcher configFetcher = new ConfigFetcher((MeasurementManager) mgr);
                    configFetcher.initialize();
                    mgr.configFetcher = configFetcher;
                    // UploadTrigger is only constructed, not initialized, unlike the components
                    // above it.
                    mgr.uploadTrigger = new UploadTrigger((MeasurementManager) mgr);

                    Integer started = mgr.startedCount;
                    Integer expected = mgr.expectedCount;
                    // This compares Integer references, not values, so outside the small boxed
                    // cache equal counts may still log.
                    if (!(started == expected)) {
                        AppLogger errorLogger = mgr.logger();
                        Integer startedCount = mgr.startedCount;
                        Integer expectedCount = mgr.expectedCount;
                        errorLogger.error.logWithArgs(startedCount, "Not all upload components initialized", expectedCount);
                    }

                    // initialized is set even when the counts differ; the mismatch is only logged.
                    mgr.initialized = true;
                    mgr.scheduler().checkThread();
                    DatabaseHelper db = mgr.database;
                    MeasurementManager.checkInitialized(db);
                    // The database is opened only after every component exists and initialized is
                    // set.
                    db.open();
                    // The first-run time is stored only once, while it is still 0.
                    if (mgr.persistedState.firstRunTime.get() == 0L) {
                        LongPreference firstRun = mgr.persistedState.firstRunTime;
                        // The stored time comes from System.currentTimeMillis(), not from the
                        // clock object; calling getClass() on it only throws if clock() returned
                        // null.
                        mgr.clock().getClass();
                        firstRun.set(System.currentTimeMillis());
                    }

                    // process() runs last, once the database is open and the first-run time is
                    // stored.
                    mgr.process();
                    break;
                case 6:
                    ((DeferredAction) target).perform();
                    break;
                case 7:
                    CancelListenerHolder listener = (CancelListenerHolder) target;
                    Object lock = listener.lock;
                    // Cancellation runs under the holder's lock, so it cannot interleave with code
                    // that clears the listener under that lock.
                    synchronized (lock) {
                        // The listener is read from target again inside the lock, and null means
                        // there is nothing left to notify.
                        CancelListener listenerHelper = (CancelListener) ((CancelListenerHolder) target).listener;
                        if (listenerHelper != null) {
                            listenerHelper.onCanceled();
                        }
                    }

                    break;

                case 9:
                    ListAutoScroller scroller = (ListAutoScroller) target;
                    // A pending reset restarts the ramp on the next frame; a stopTime of -1 means
                    // no ramp-down has begun yet.
                    if (scroller.animating && scroller.needsReset) {
                        scroller.needsReset = false;
                        ScrollRamp ramp = scroller.ramp;
                        ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        // Setting deltaTime to the start time means the first delta is measured
                        // from the start, and the zero check below passes.
                        ramp.deltaTime = ramp.startTime;
                        ramp.stopValue = 0.5F;
                    }

                    // An animation stopped elsewhere ends here without reposting, which breaks the
                    // per-frame chain.
                    if (!scroller.animating) {
                        return;
                    }

                    ScrollRamp state = scroller.ramp;
                    // Stops once ramp-down has run its full rampDownDuration past stopTime, e.g.
                    // stopTime 1000 and rampDown 500 stop at any frame after 1500, or as soon as
                    // shouldAnimate() returns false.
                    if (state.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + state.rampDownDuration || !scroller.shouldAnimate()) {
                        scroller.animating = false;
                        return;
                    }

                    View view = scroller.target;
                    // needsCancel is cleared before the event is sent, so the cancel goes out once
                    // per scroll start.
                    if (scroller.needsCancel) {
                        scroller.needsCancel = false;
                        long eventTime = SystemClock.uptimeMillis();
                        // Action 3 is ACTION_CANCEL; it ends any touch the view is in before
                        // scrolling begins.
                        MotionEvent cancelEvent = MotionEvent.obtain(eventTime, eventTime, 3, 0.0F, 0.0F, 0);
                        view.onTouchEvent(cancelEvent);
                        // The obtained event is recycled right after use, returning it to
                        // MotionEvent's pool.
                        cancelEvent.recycle();
                    }

                    // deltaTime 0 means the ramp was never started; the reset branch above sets it
                    // from the animation clock.
                    if (state.deltaTime == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }

                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    // Elapsed time is measured since the previous frame, not since the ramp began.
                    long elapsedTime = currentTime - state.deltaTime;
                    float gaussianProgress = state.valueAt(currentTime);
                    // The factor 4p(1-p) peaks at 1 when p is 0.5, so scroll speed is highest
                    // mid-ramp; the pixel step is elapsed ms times that factor times
                    // targetVelocity.
                    int velocity = (int) (elapsedTime * (gaussianProgress * 4.0F + -4.0F * gaussianProgress * gaussianProgress) * state.targetVelocity);
                    // Example: 16 ms, a factor of 1 and targetVelocity 2 give 32 px, and the int
                    // cast truncates fractions. Storing currentTime makes the next frame measure
                    // from here.
                    state.deltaTime = currentTime;
                    scroller.listView.scrollListBy(velocity);
                    WeakHashMap viewMap = ViewHelper.viewMap;
                    // Reschedules itself for every frame until one of the returns above ends the
                    // animation.
                    view.postOnAnimation(this);
                    break;

                case 11:
                    ListItem listener2 = (ListItem) target;
                    listener2.update();
                    break;
                case 12:
                    ViewGroup list = ((ListHostFragment) target).list;
                    list.focusableViewAvailable(list);
                    break;
                case 13:
                    ((ListUpdater) target).apply();
                    break;

                case 15:
                    androidx.fragment.app.d_2 transitioner = (androidx.fragment.app.d_2) target;
                    // Ends the view transition of l in k before calling d() on m.
                    transitioner.k.endViewTransition(transitioner.l);
                    transitioner.m.d();
                    break;
                case 16:
                    DialogFragment fragment = (DialogFragment) target;
                    fragment.mOnDismissListener.onDismiss(fragment.mDialog);
                    break;
                case 17:
                    FragmentManager adapter = (FragmentManager) target;
                    // Runs the manager's queued pending actions when this task is posted.
                    adapter.execPendingActions(true);
                    break;
                case 18:
                    LiveData liveData = (LiveData) target;
                    Object oldValue;
                    // Resetting mPendingData to NOT_SET marks the posted value as consumed, so a
                    // later post schedules a fresh run; several posts made before this runs
                    // deliver only the last value.
                    Object dataLock = liveData.mDataLock;
                    synchronized (dataLock) {
                        // The pending value is swapped out under the lock, and setValue runs
                        // outside it.
                        oldValue = ((LiveData) target).mPendingData;
                        ((LiveData) target).mPendingData = LiveData.NOT_SET;
                    }

                    ((LiveData) target).setValue(oldValue);
                    break;
                case 19:
                    // The fade-out starts from the animator's current value, so a show that was
                    // cut short fades from where it stopped to 0 over 500 ms, and state 3 marks it
                    // as fading out.
                    FastScrollbar slider = (FastScrollbar) target;
                    // State 0 means hidden with nothing to do; 1 cancels the running show
                    // animation; 2 fades straight out; any other state, such as one already fading
                    // out, is left alone.
                    switch (slider.animationState) {
                        case 0:
                            return;
                        case 2:
                            break;
                        case 1:
                            ((FastScrollbar) target).showHideAnimator.cancel();
                            break;
                        default:
                            return;
                    }

                    ((FastScrollbar) target).animationState = 3;
                    ((FastScrollbar) target).showHideAnimator.setFloatValues((Float) ((FastScrollbar) target).showHideAnimator.getAnimatedValue(), 0.0F);
                    ((FastScrollbar) target).showHideAnimator.setDuration(500);
                    ((FastScrollbar) target).showHideAnimator.start();
                    break;
                case 20:
                    ((StaggeredGridLayoutManager) target).checkForGaps();
                    break;
                case 21:
                    // The tracker is kept in a local because the observer loop below runs after
                    // the lock is released.
                    TableChangeTracker tracker = (TableChangeTracker) target;
                    // The read lock stops the database from closing during the refresh; every path
                    // out of the try unlocks it.
                    Lock lock2 = ((TableChangeTracker) target).database.closeLock.readLock();
                    // A null read lock fails here, before lock() is called.
                    NullChecks.checkExpressionNotNull(lock2, "readWriteLock.readLock()");
                    // The lock is taken before the try, so the finally only ever unlocks a lock
                    // that was actually acquired.
                    lock2.lock();

                    Set invalidatedIds;
                    refresh:
                    {
                        try {
                            // compareAndSet lets only one run consume a refresh request, and the
                            // check skips runs inside someone else's open transaction.
                            if (((TableChangeTracker) target).ensureReady() && ((TableChangeTracker) target).pendingRefresh.compareAndSet(true, false) && !((TableChangeTracker) target).database.openHelper().writableDatabase().inTransaction()) {
                                sqlite.WritableDb writableDb = ((TableChangeTracker) target).database.openHelper().writableDatabase();
                                writableDb.beginTransaction();

                                // If readInvalidatedTableIds throws, setTransactionSuccessful is
                                // skipped and endTransaction rolls back, so the invalidated flags
                                // stay set.
                                try {
                                    invalidatedIds = this.readInvalidatedTableIds();
                                    writableDb.setTransactionSuccessful();
                                } finally {
                                    writableDb.endTransaction();
                                }
                                break refresh;
                            }
                        } catch (IllegalStateException | SQLiteException dbError) {
                            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", dbError);
                            // A closed database is logged and treated as having no changes instead
                            // of crashing.
                            invalidatedIds = EmptySets.INSTANCE;
                            break refresh;
                        } finally {
                            lock2.unlock();
                            ((TableChangeTracker) target).getClass();
                        }

                        // Reached when no refresh is due, so observers are not notified.
                        return;
                    }

                    // An empty set skips notification, and the method then ends normally.
                    if (!invalidatedIds.isEmpty()) {
                        Object observersLock = tracker.observers;

                        // Observers are notified while holding their lock, so the set cannot
                        // change during the loop.
                        synchronized (observersLock) {
                            Iterator iterator = tracker.observers.iterator();

                            while (true) {
                                if (!iterator.hasNext()) {
                                    break;
                                }

                                Object entry = iterator.next();
                                // Each map entry's value is the observer wrapper; its key is not
                                // used here.
                                TableObserverWrapper wrapper = (TableObserverWrapper) ((Map.Entry) entry).getValue();
                                // Every observer receives the same invalidated set.
                                wrapper.notifyTables(invalidatedIds);
                            }
                        }

                        return;
                    }
                    break;
                case 22:
                    // The cleanup loop returns only once the pool has no connections, neither idle
                    // nor in use.
                    this.drainQueue();
                    break;

                case 24:
                    diskcache.JournalCache sink = (diskcache.JournalCache) target;
                    // Trimming and rebuilding both happen under the cache's monitor, so they never
                    // overlap another run of this task.
                    synchronized (sink) {
                        // Does nothing before initialization or after close.
                        if (!((diskcache.JournalCache) target).initialized | ((diskcache.JournalCache) target).closed) {
                            return;
                        }

                        // A trim failure is only recorded in trimFailed; the rebuild check below
                        // still runs.
                        try {
                            // A dead branch that only lets the compiler accept the IOException
                            // catch.
                            if (false) {
                                throw (IOException) null;
                            }
                            ((diskcache.JournalCache) target).trimToSize();
                        } catch (IOException trimError) {
                            ((diskcache.JournalCache) this.target).trimFailed = true;
                        }

                        try {
                            // redundantOps resets to 0 only after a rebuild that succeeds.
                            if (((diskcache.JournalCache) this.target).needsRebuild()) {
                                ((diskcache.JournalCache) this.target).rebuildJournal();
                                ((diskcache.JournalCache) this.target).redundantOps = 0;
                            }
                        } catch (IOException rebuildError) {
                            diskcache.JournalCache cache = (diskcache.JournalCache) this.target;
                            cache.rebuildFailed = true;
                            Logger LOGGER = IoLogging.logger;
                            io.DiscardingSink t = new io.DiscardingSink();
                            // After a failed rebuild, journal writes are sent to a sink that
                            // discards them.
                            cache.journalWriter = new io.BufferedSinkWrapper(t);
                        }
                    }
                    break;
                case 25:
                    HoverListView balloon = (HoverListView) target;
                    // hoverRunnable is cleared before drawableStateChanged, so the view's state is
                    // refreshed with no hover update still pending.
                    balloon.hoverRunnable = null;
                    balloon.drawableStateChanged();
                    break;
                case 26:
                    ActionMenuView menuView = ((Toolbar) target).mMenuView;
                    // If either the menu view or its presenter is absent, nothing is shown.
                    if (menuView != null) {
                        OverflowMenuPresenter presenter = menuView.mPresenter;
                        if (presenter != null) {
                            presenter.showOverflowMenu();
                        }
                    }
                    break;
                case 27:
                    Worker worker = (Worker) target;

                    try {
                        // doWork runs on the thread that runs this task, and its result completes
                        // mFuture.
                        WorkOutcome result = worker.doWork();
                        worker.mFuture.set(result);
                    } catch (Throwable failure) {
                        // Any failure, errors included, completes the future exceptionally rather
                        // than reaching the thread.
                        worker.mFuture.setException(failure);
                    }
                    break;
                default:
                    // The fallback is a timeout; the warning is logged only if this call is the
                    // one that set the failure.
                    IOException timeout = new IOException("TIMEOUT");
                    if (((ResultSource) target).trySetFailure(timeout)) {
                        Log.w("Rpc", "No response");
                    }
                    break;
            }
    }
}
