/*
 * Holds two untyped fields, owner and store, whose real types depend on how the instance was
 * built, and every method casts them to the pair its role needs. The roles are handler maps for
 * event evaluation, a call frame with a name, a messaging instance with a request key, a work
 * database for tag queries, an indexed map with a sparse list for per-view-holder layout records,
 * a state holder with a future for operation status, and a sparse array for parsed constraint
 * sets. A method called on an instance built for another role fails at its first cast. The
 * layout-record methods share one map of pooled records, and the flag bits 1, 4 and 8 on each
 * record decide when it is cleared or recycled.
 */
package app.helpers;

import analytics.ConfigFlags;
import analytics.MeasurementCore;
import analytics.ScheduledTask;
import analytics.ScheduledWorker;
import analytics.StorageSettings;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.util.Xml;
import android.view.animation.Animation;
import androidx.lifecycle.z_2;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;
import recycler.LayoutRecord;
import recycler.ViewHolder;
import com.google.android.gms.internal.measurement.Y0_2;
import com.google.android.gms.internal.measurement.Y1_2;
import com.google.android.gms.internal.measurement.d2_2;
import com.google.android.gms.internal.measurement.v_2;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import org.xmlpull.v1.XmlPullParserException;

// Moved out of app/helpers/AppSettingsHolder: library members and the interfaces they implement (GMS measurement sGTM evaluator a() and evaluateAll, GMS client provider get, FirebaseMessaging RequestDeduplicator fetchToken, RecyclerView ViewInfoStore, WorkManager tags DAO and OperationImpl, Firebase Analytics release, ConstraintLayout ConstraintSet XML parser, the (int) and (Animation) constructors); no app code calls them.
public final class AppSettingsHolder implements v_2, inject.InstanceProvider, tasks.TaskContinuation, operation.OperationStatus {
    /**
     * The mode picks the field types. Mode 7 builds the two handler maps that evaluateAll walks,
     * and mode 11 builds the pair that setDelegate uses. Every other mode builds the map and
     * sparse list used by putPendingResult, clearFlags, removeEntry and popPendingResult.
     */
    public AppSettingsHolder(int mode) {
        switch (mode) {
            case 7:
                this.owner = new TreeMap<Integer, com.google.android.gms.internal.measurement.n_2>();
                this.store = new TreeMap<Integer, com.google.android.gms.internal.measurement.n_2>();
                break;

            case 11:
                // Both fields are assigned before setDelegate runs, because setDelegate casts
                // owner and may also cast store.
                this.owner = new z_2();
                this.store = new futures.BooleanFuture();
                // Mode 11 starts in the PENDING state.
                setDelegate(operation.OperationStatus.PENDING);
                break;

            default:
                this.owner = new collection.IndexedMap(0, 0);
                this.store = new collection.LongSparseList();
                break;
        }
    }

    /**
     * Here only owner is set and store stays null, so methods that dereference store cannot be
     * used on an instance built this way.
     */
    public AppSettingsHolder(Animation anim) {
        this.owner = anim;
        this.store = null;
    }

    /**
     * Needs owner to be a CallFrame and store the name String. Each call returns a fresh child
     * frame, so two calls with different arguments never see each other's definition.
     */
    @Override
    public CallFrame a(com.google.android.gms.internal.measurement.o_2 argument) {
        // The argument is defined under the stored name in a new child frame, so the owner frame
        // is not changed.
        CallFrame client = ((CallFrame) this.owner).createChild();
        client.define((String) this.store, argument);
        return client;
    }

    /**
     * Stores the post-layout bounds for a view holder, taking a record from LayoutRecord's pool
     * the first time the holder is seen. The value is read back by popPendingResult with type 8
     * and discarded by removeEntry. For example, a new record with flags 0 ends with flags 8, and
     * one that already had 4 ends with 12.
     */
    public void putPendingResult(ViewHolder view_holder, app.background.ViewBounds action_result) {
        collection.SimpleMap layout_holder_map = (collection.IndexedMap) this.owner;
        LayoutRecord found_data = (LayoutRecord) layout_holder_map.getOrDefault(view_holder, null);
        if (found_data == null) {
            found_data = LayoutRecord.obtain();
            layout_holder_map.put(view_holder, found_data);
        }
        // A second call for the same holder overwrites the earlier postInfo instead of adding a
        // new record.
        found_data.postInfo = action_result;
        // Flag 8 marks the post-layout info as present, which popPendingResult reads with type 8.
        // Other flag bits are kept.
        found_data.flags |= 8;
    }

    /**
     * Builds a new ContextBoundClient on every call from the context held by the owner handler and
     * the config that the stored request returns. Nothing is cached, so callers get a separate
     * client each time.
     */
    @Override
    public Object get() {
        Object object = this.store;
        return new clients.ContextBoundClient(((Context) ((handlers.ActionHandler) this.owner).context), ((clients.ClientConfig) ((jobs.JobServiceRequest) object).get()));
    }

    /**
     * Needs owner to be the FirebaseMessaging instance and store the request key. The returned
     * task is either the one already pending for that key or a newly chained request that has been
     * registered under it.
     */
    @Override
    public Object fetchToken(tasks.PendingTask task) {
        FirebaseMessaging m = (FirebaseMessaging) this.owner;

        String sub = (String) this.store;
        ConfigManager configManager = m.e;

        // Requests for the same key share one pending task
        synchronized (configManager) {
            // The lookup and insert both happen under the configManager lock, so concurrent
            // callers for the same key get the same task instead of starting two requests.
            tasks.PendingTask pending = (tasks.PendingTask) ((collection.IndexedMap) configManager.pendingRequests).getOrDefault(sub, null);
            if (pending == null) {
                // Level 3 is Log.DEBUG, so the message is built only when debug logging is enabled
                // for this tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    String string = String.valueOf(sub);
                    Log.d("FirebaseMessaging", string.length() != 0 ? "Making new request for: ".concat(string) : new String("Making new request for: "));
                }

                // The previous task must already be complete, since its result is read here as the
                // request string.
                String hash_string = ((String) task.getResult());
                rpc.RpcClient rpcClient = m.d;

                // The request is sent with the default sender id of the client's app, scope "*"
                // and an empty Bundle. Its result is first continued on the direct executor and
                // then on the config manager's executor, and this final chained task is what is
                // stored and returned.
                tasks.PendingTask ap = rpcClient.request(hash_string, ids.SenderIds.defaultSenderId((core.AppInstance) rpcClient.app), "*", new Bundle()).continueWith(exec.DirectExecutors.DIRECT, new exec.TaskCallback(3, rpcClient)).continueWithTask((ExecutorService) configManager.executor, new Y0_2(configManager, sub, 10, false));

                ((collection.IndexedMap) configManager.pendingRequests).put(sub, ap);
                return ap;
            }
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                String string = String.valueOf(sub);
                Log.d("FirebaseMessaging", string.length() != 0 ? "Joining ongoing request for: ".concat(string) : new String("Joining ongoing request for: "));
            }
            return pending;
        }
    }

    /**
     * Returns the distinct tags recorded for one work spec id, in the order the cursor yields
     * them. When no rows match, the list is empty, not null.
     */
    public ArrayList getTagsForWorkSpec(String workSpecId) {
        // The statement has one argument; a null id is bound as SQL NULL rather than as a string.
        db.QueryStatement active = db.QueryStatement.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (workSpecId == null) {
            active.bindNull(1);
        } else {
            active.bindString(1, workSpecId);
        }
        WorkDatabase workDatabase = (WorkDatabase_Impl) owner;
        // The statement is run through the database's own methods. Both the cursor and the
        // acquired statement are given back in the finally block below, even if reading a row
        // throws.
        workDatabase.b();
        Cursor query = workDatabase.m(active);
        try {
            // The cursor's row count is used only as the initial capacity, so the list does not
            // have to grow while rows are copied.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Null tags are kept as null entries in the list.
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            active.release();
        }
    }

    /**
     * Does nothing for a holder with no record. For example, flags 13 (bits 1, 4 and 8) become 12,
     * and the record stays in the map even when its flags reach 0.
     */
    public void clearFlags(ViewHolder viewHolder) {
        LayoutRecord layoutInfo = (LayoutRecord) ((collection.IndexedMap) this.owner).getOrDefault(viewHolder, null);
        if (layoutInfo == null) {
            return;
        }
        // AND with -2 clears only bit 1, so pending pre and post bits (4 and 8) survive.
        layoutInfo.flags &= -2;
    }

    /**
     * Drops a view holder from both structures. It marks at most one slot in the sparse list and
     * recycles its layout record, whatever flags that record still had.
     */
    public void removeEntry(ViewHolder viewHolder) {
        int index;
        collection.LongSparseList eventList = ((collection.LongSparseList) this.store);
        // The scan goes from the last index down and stops at the first match. If the same holder
        // appears in several slots, only the one with the highest index is marked.
        int sizeBefore = eventList.size();

        // Mark the last slot holding this view holder as deleted
        for (index = sizeBefore - 1; index >= 0; --index) if (viewHolder == eventList.valueAt(index)) {
            Object[] feed = eventList.values;
            // A slot already marked DELETED is left alone, so garbage is set only when something
            // changed.
            if (feed[index] != collection.LongSparseList.DELETED) {
                feed[index] = collection.LongSparseList.DELETED;
                eventList.garbage = true;
            }
            break;
        }
        // The record is fully reset before it goes back to the pool, so a reused record never
        // carries stale flags or bounds.
        LayoutRecord lastLayoutInfo = (LayoutRecord) ((collection.IndexedMap) this.owner).remove(viewHolder);
        if (lastLayoutInfo != null) {
            lastLayoutInfo.flags = 0;
            lastLayoutInfo.preInfo = null;
            lastLayoutInfo.postInfo = null;
            LayoutRecord.pool.release(lastLayoutInfo);
        }
    }

    /**
     * Returns the pre-layout bounds for type 4 or the post-layout bounds for type 8, and returns
     * null when the holder has no record or the bit is not set. A type other than 4 or 8 that
     * matches set bits still clears them before the IllegalArgumentException is thrown.
     */
    public app.background.ViewBounds popPendingResult(ViewHolder viewHolder, int type) {
        app.background.ViewBounds viewBounds;
        collection.SimpleMap layoutHolderMap = (collection.IndexedMap) this.owner;
        // A negative index means the holder was never given a record, or its record was already
        // recycled.
        int index = layoutHolderMap.indexOfKey(viewHolder);
        if (index < 0) {
            return null;
        }
        LayoutRecord record = (LayoutRecord) layoutHolderMap.valueAt(index);
        // A missing record or an unset flag returns null without touching the map.
        if (record == null || ((record.flags & type) == 0)) {
            return null;
        }
        // Only the requested bits are cleared, and the result is kept for the release check below.
        // A second pop of the same flag then returns null at the check above.
        int removeFlagsResult = record.flags = (record.flags & (~ type));
        // Flag 4 selects the pre-layout info, flag 8 the post-layout info
        if (type == 4)
            viewBounds = record.preInfo;
        else if (type == 8)
            viewBounds = record.postInfo;
        else
            throw new IllegalArgumentException("Must provide flag PRE or POST");
        // Bits 4 and 8 together are 0xc. The record stays while either the pre or post info is
        // still pending, and is dropped and recycled once both are gone. For example, flags 12
        // popped with 4 leave 8, so the record is kept; popping 8 next leaves 0 and the record is
        // released.
        if ((removeFlagsResult & 0xc) == 0) {
            // Removing by index reuses the index found above, so the map is searched only once per
            // pop.
            layoutHolderMap.removeAt(index);
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            LayoutRecord.pool.release(record);
        }
        return viewBounds;
    }

    /**
     * Needs store to be the worker and owner the scheduled task. It cancels that task's pending
     * runs on the worker's handler and then, depending on a config flag, clears the stored pending
     * flag.
     */
    public void release() {
        ScheduledWorker metric = (ScheduledWorker) this.store;
        // This must be called on the worker thread.
        metric.checkOnWorkerThread();
        ScheduledTask task = (ScheduledTask) this.owner;

        // The owner task may be null, in which case only the flag reset below runs.
        if (task != null) {
            (metric.handler).removeCallbacks(task);
        }

        MeasurementCore measurementCore = (MeasurementCore) metric.core;
        // The pending flag is cleared only when this config flag is enabled.
        if (measurementCore.config.isEnabled(null, ConfigFlags.RESET_PENDING_FLAG)) {
            StorageSettings storageSettings = measurementCore.storage;
            // The storage settings are made ready before the pending flag is written, because the
            // flag lives in that storage object.
            MeasurementCore.ensureInitialized(storageSettings);
            storageSettings.pendingFlag.set(false);
        }
    }

    /**
     * Runs every handler of the first map in ascending key order, since TreeMap key sets iterate
     * sorted, and then every handler of the second map. All handlers share one wrapper built
     * around the event. For example, with keys 1 and 2, if handler 1 returns code 0 its changes
     * stay, and if handler 2 then returns code 2, event.b goes back to the state left by handler
     * 1.
     */
    public void evaluateAll(CallFrame callFrame, com.google.android.gms.internal.measurement.c_2 event) {
        Y1_2 y1 = new Y1_2(event);

        // Restore the snapshot when a handler returns code 2 or no numeric result
        for (Integer num : ((TreeMap<Integer, com.google.android.gms.internal.measurement.n_2>) this.owner).keySet()) {
            // The snapshot is taken again before each handler, so a rollback undoes only the
            // handler that just ran and not earlier ones.
            com.google.android.gms.internal.measurement.b_2 snapshot = event.b.clone();
            int code;
            com.google.android.gms.internal.measurement.o_2 result = ((TreeMap<Integer, com.google.android.gms.internal.measurement.n_2>) this.owner).get(num).e(callFrame, Collections.singletonList(y1));

            if (result instanceof com.google.android.gms.internal.measurement.h_2)
                code = d2_2.A(((com.google.android.gms.internal.measurement.h_2) result).k); else code = -1;
            // Code 2 or code -1 restores the snapshot; any other code keeps the handler's changes.
            if (code == 2 || code == -1) event.b = snapshot;
        }

        // Handlers in the second map run afterwards and are never rolled back, because their codes
        // are computed but not acted on.
        for (Integer integer : ((TreeMap<Integer, com.google.android.gms.internal.measurement.n_2>) this.store).keySet()) {
            com.google.android.gms.internal.measurement.o_2 result = ((TreeMap<Integer, com.google.android.gms.internal.measurement.n_2>) this.store).get(integer).e(callFrame, Collections.singletonList(y1));
            if (result instanceof com.google.android.gms.internal.measurement.h_2) {
                d2_2.A(((com.google.android.gms.internal.measurement.h_2) result).k);
            }
        }
    }

    /**
     * Stores the new operation state under the owner's lock, posts the owner's task to the main
     * thread only on the first change away from the initial marker value, and then completes the
     * future for success or failure.
     */
    public void setDelegate(work.FirebaseNotifications firebaseNotifications) {
        boolean was_noop_cancellation_signal;
        z_2 node_CancellationSignal = (z_2) this.owner;

        synchronized (node_CancellationSignal.a) {
            // The old value is compared and the new one stored under the same lock, so exactly one
            // caller sees the change away from k_3 and schedules the dispatch.
            was_noop_cancellation_signal = node_CancellationSignal.f_2 == z_2.k_3;
            node_CancellationSignal.f_2 = firebaseNotifications;
        }

        // Only schedule a dispatch on the main thread when no value was pending yet
        if (was_noop_cancellation_signal) {
            // The main-thread handler is created lazily, on the first dispatch that needs it, and
            // reused after that.
            executor.TaskExecutorHolder defaultTaskExecutor = executor.TaskExecutorHolder.getInstance();

            app.background.BackgroundTask
                    backgroundTask = node_CancellationSignal.j;
            executor.MainThreadExecutor workTaskExecutor = defaultTaskExecutor.delegate;
            // This double-checked lock makes sure only one main-thread handler is ever created,
            // even when several threads get here at once.
            if (workTaskExecutor.mainHandler == null) {
                Object obj = workTaskExecutor.lock;
                synchronized (obj) {
                    if (workTaskExecutor.mainHandler == null)
                        workTaskExecutor.mainHandler = executor.MainThreadExecutor.createAsync(Looper.getMainLooper());
                }
            }
            // The post happens after the owner's lock is released, so posting never holds that
            // lock.
            workTaskExecutor.mainHandler.post(backgroundTask);
        }

        // Only success and failure states complete the future; any other state leaves it pending.
        if (firebaseNotifications instanceof operation.SuccessState) {
            ((futures.BooleanFuture) this.store).set((operation.SuccessState) firebaseNotifications);
        } else if (firebaseNotifications instanceof operation.FailureState) {
            ((futures.BooleanFuture) this.store).setException(((operation.FailureState) firebaseNotifications).cause);
        }
    }

    /**
     * Uses the first "id" attribute of the current element to choose a key, then reads events from
     * the parser's current position until the closing ConstraintSet tag or the end of the
     * document. It stores the collected constraints in the SparseArray held in store under that
     * key.
     */
    public void parseConstraintState(Context context, XmlResourceParser xmlParser) {
        layout.ConstraintSetSpec constraintSet = new layout.ConstraintSetSpec();
        int attrCount = xmlParser.getAttributeCount();
        for (int attrIndex = 0; attrIndex < attrCount; attrIndex++) {
            if ("id".equals(xmlParser.getAttributeName(attrIndex))) {
                String attrValue = xmlParser.getAttributeValue(attrIndex);
                int id;
                // An "@+id/name" or "@id/name" value is resolved as a resource by the part after
                // the slash, and 0 comes back when the name is unknown.
                if (attrValue.contains("/")) {
                    // getIdentifier returns 0 for an unknown name, and 0 is not -1. An unknown
                    // name therefore stores the set under key 0 instead of falling back to numeric
                    // parsing.
                    id = context.getResources().getIdentifier(attrValue.substring(attrValue.indexOf('/') + 1), "id", context.getPackageName());
                } else {
                    // A value without a slash skips resource lookup. For example, "@12" goes to
                    // the numeric branch below and becomes id 12.
                    id = -1;
                }
                if (id == -1) {
                    // When resource lookup gives -1, the value after its first character is parsed
                    // as a number. This throws NumberFormatException if that part is not digits,
                    // and a single-character value keeps id -1.
                    if (attrValue.length() > 1) {
                        id = Integer.parseInt(attrValue.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    int eventType = xmlParser.getEventType();
                    // Holds the Constraint, Guideline or Barrier spec that is currently open.
                    // Child tags such as PropertySet or Layout are loaded into it, and a new
                    // opening tag of those three kinds replaces it.
                    layout.ConstraintSpec constraint = null;

                    // XmlPullParser event types are 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG
                    // and 3 END_TAG, so the loop runs to the end of the document unless it stops
                    // at the closing ConstraintSet tag.
                    while (eventType != 1) {
                        if (eventType != 0) {
                            if (eventType == 2) {
                                String name = xmlParser.getName();
                                int tagType;
                                switch (name) {
                                    case "Layout":
                                        tagType = 5;
                                        break;
                                    case "Motion":
                                        tagType = 6;
                                        break;
                                    case "PropertySet":
                                        tagType = 3;
                                        break;
                                    case "Transform":
                                        tagType = 4;
                                        break;
                                    case "Guideline":
                                        tagType = 1;
                                        break;
                                    case "Barrier":
                                        tagType = 2;
                                        break;
                                    case "CustomAttribute":
                                        tagType = 7;
                                        break;
                                    case "Constraint":
                                        tagType = 0;
                                        break;
                                    default:
                                        tagType = -1;
                                        break;
                                }
                                // Guideline and Barrier specs are built like Constraint specs and
                                // differ only in the field set afterwards. They reach the set only
                                // through the end-tag branch below, which matches the name
                                // Constraint in any case.
                                switch (tagType) {
                                    case 0: // Constraint
                                        constraint = layout.ConstraintSetSpec.createConstraint(context, Xml.asAttributeSet(xmlParser));
                                        break;
                                    case 1: // Guideline
                                        constraint = layout.ConstraintSetSpec.createConstraint(context, Xml.asAttributeSet(xmlParser));
                                        constraint.layout.isGuideline = true;
                                        break;
                                    case 2: // Barrier
                                        constraint = layout.ConstraintSetSpec.createConstraint(context, Xml.asAttributeSet(xmlParser));
                                        constraint.layout.helperType = 1;
                                        break;
                                    // PropertySet, Transform, Layout, Motion and CustomAttribute
                                    // must appear inside an open Constraint, Guideline or Barrier;
                                    // otherwise parsing throws with the line number.
                                    case 3: // PropertySet
                                        if (constraint != null) {
                                            constraint.propertySet.load(context, Xml.asAttributeSet(xmlParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                        }
                                    case 4: // Transform
                                        if (constraint != null) {
                                            constraint.transform.load(context, Xml.asAttributeSet(xmlParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                        }
                                    case 5: // Layout
                                        if (constraint != null) {
                                            constraint.layout.load(context, Xml.asAttributeSet(xmlParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                        }
                                    case 6: // Motion
                                        if (constraint != null) {
                                            constraint.motion.load(context, Xml.asAttributeSet(xmlParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                        }
                                    case 7: // CustomAttribute
                                        if (constraint != null) {
                                            // Unlike the other child tags, custom attributes are
                                            // read from the parser itself, not from an
                                            // AttributeSet view of it, and they are added to the
                                            // open spec's customAttributes.
                                            layout.CustomAttributes.parse(context, xmlParser, constraint.customAttributes);
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                        }
                                    default:
                                        break;
                                }
                            } else if (eventType == 3) {
                                String name = xmlParser.getName();
                                // The closing ConstraintSet tag ends this set
                                if ("ConstraintSet".equals(name)) {
                                    // This break leaves the while loop, not a switch, so later
                                    // tags are not read.
                                    break;
                                }
                                // The match ignores case, while the ConstraintSet check above is
                                // case-sensitive.
                                if (name.equalsIgnoreCase("Constraint")) {
                                    // A finished constraint is keyed by its viewId, and a later
                                    // one with the same viewId replaces it.
                                    constraintSet.constraints.put(constraint.viewId, constraint);
                                    constraint = null;
                                }
                            }
                        } else {
                            xmlParser.getName();
                        }
                        // next() advances to the following event. It can throw
                        // XmlPullParserException or IOException, and those are handled by the
                        // catches below.
                        eventType = xmlParser.next();
                    }
                } catch (XmlPullParserException ex) {
                    // After a parse or read error the stack trace is printed and the loop stops.
                    // The set built up to that point is still stored under the id below.
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                ((SparseArray) this.store).put(id, constraintSet);
                // Only the first id attribute is used. When the element has no id attribute,
                // nothing is stored.
                return;
            }
        }
    }
}
