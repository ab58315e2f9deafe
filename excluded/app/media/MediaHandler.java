/*
 * Handles messages for three unrelated targets chosen by the kind field. Kind 1 drives a
 * dispatcher whose shared state is the job map d, the parked-task map e, the paused-task map f_2,
 * the paused-tag set g and the batch list l. Kind 2 keeps running counters and averages on an A_2,
 * and any other kind rebinds a preference list to its adapter. Within kind 1, code 5 parks a
 * failed job's tasks in e and code 9 later re-dispatches them, while code 11 moves a tag's tasks
 * into f_2 and code 12 hands them back. A resume therefore has an effect only after a pause of the
 * same tag. Codes 7 and 12 send their results as new messages on handler i instead of acting on
 * them here.
 */
package app.media;

import G3.A_2;
import G3.C_2;
import G3.i_2;
import G3.l_2;
import G3.m_2;
import G3.n_2;
import G3.p_2;
import G3.r_2;
import G3.t_2;
import G3.v_2;
import Z.s_2;
import app.core.ActionHandler;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;
import androidx.preference.PreferenceScreen;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Future;

// Moved out of app/media/MediaHandler.handleMessage: kind 1 (Picasso Dispatcher.DispatcherHandler), kind 2 (Picasso Stats.StatsHandler) and the default kind (androidx.preference PreferenceFragmentCompat bind handler); no app code builds a MediaHandler of these kinds.
final class MediaHandler extends Handler {
    /**
     * Dispatches first on kind and then on msg.what. Every inner branch ends in return, so no case
     * falls through into the next kind's block.
     */
    public final void handleMessage(Message msg) {
        switch (this.kind) {
            case 1:
                // target and msg.obj are cast without checks, so a message whose object has the
                // wrong type throws ClassCastException here on the handler's thread.
                l_2 dispatcher = (l_2) target;
                // info stays null unless code 5 reads it with network checking on. arrayList is
                // created in code 12 only when a task matches, which is what the null check after
                // that loop relies on.
                NetworkInfo info = null;
                ArrayList arrayList = null;
                switch (msg.what) {
                    case 1:
                        C_2 task = (C_2) msg.obj;
                        // The second argument to d is true for a fresh submission. Code 9 replays
                        // parked tasks with false instead.
                        dispatcher.d(task, true);
                        return;
                    case 2:
                        C_2 task2 = (C_2) msg.obj;
                        // Detaches the task from the job registered under its key d. The job
                        // leaves map d only once a() reports true. The task is also dropped from
                        // f_2 when its tag e is in g, and always from e.
                        String taskKey = task2.d;
                        G3.f loadJob = (G3.f) dispatcher.d.get(taskKey);
                        if (loadJob != null) {
                            loadJob.c(task2);
                            if (loadJob.a()) {
                                dispatcher.d.remove(taskKey);
                            }
                        }
                        if (dispatcher.g.contains(task2.e)) {
                            dispatcher.f_2.remove(task2.a());
                        }
                        dispatcher.e.remove(task2.a());
                        return;
                    case 3:
                    case 8:
                    case 13:
                    // Codes 3, 8 and 13, and any code not listed, are posted to t_2.h wrapped with
                    // 0 instead of being handled here.
                    default:
                        // The i_2 wrapper gets 0 here and 1 in the kind 2 branch, so the receiver
                        // can tell which kind posted the message.
                        t_2.h.post(new i_2(msg, 0));
                        return;
                    case 4:
                        G3.f loadJob2 = (G3.f) msg.obj;
                        // The bitmap and its cache key both come from the finished job, fields v
                        // and p.
                        Bitmap bitmap = loadJob2.v;
                        ActionHandler cache = dispatcher.j;
                        String cacheKey = loadJob2.p;
                        // This follows LruCache's own rules: a null key or bitmap throws. A bitmap
                        // larger than the whole cache is not stored, and any older entry under the
                        // same key is removed so a stale image is not served. For example, a
                        // 1000×1000 ARGB_8888 bitmap allocates 4,000,000 bytes, which a cache with
                        // maxSize 2,000,000 rejects. byteCount is compared with maxSize directly,
                        // so both must be in the same unit.
                        if (cacheKey == null || bitmap == null) {
                            throw new NullPointerException("key == null || bitmap == null");
                        }
                        // getAllocationByteCount reports the whole allocated buffer, which can be
                        // larger than width × height × bytes-per-pixel when a bitmap's memory is
                        // reused.
                        int byteCount = bitmap.getAllocationByteCount();
                        if (byteCount < 0) {
                            throw new IllegalStateException("Negative size: " + bitmap);
                        }
                        // cache.value is cast to m_2 and used as an LruCache, so m_2 must be an
                        // LruCache subtype.
                        LruCache lruCache = (m_2) cache.value;
                        if (byteCount > lruCache.maxSize()) {
                            lruCache.remove(cacheKey);
                        } else {
                            // The cache stores an n_2 that pairs the bitmap with its byte count
                            // instead of storing the bitmap itself.
                            lruCache.put(cacheKey, new n_2(bitmap, byteCount));
                        }
                        // The job leaves the active map d whether or not its bitmap was cached.
                        dispatcher.d.remove(cacheKey);
                        // a runs after the cache update and the removal from d, so by the time it
                        // sees the job its bitmap is already retrievable under p.
                        dispatcher.a(loadJob2);
                        return;
                    case 5:
                        // A job whose future was cancelled is dropped with no further action. If
                        // the pool is shut down, the job is finished through c(job, false) without
                        // a retry.
                        G3.f job = (G3.f) msg.obj;
                        Future<?> future = job.w;
                        if (future == null || !future.isCancelled()) {
                            v_2 executorPool = dispatcher.b;
                            if (executorPool.isShutdown()) {
                                // When the pool is shut down, the job is not resubmitted, the
                                // retry counter is left alone, and no task is parked for replay.
                                dispatcher.c(job, false);
                                return;
                            }
                            boolean checkNetworkState = dispatcher.m;
                            if (checkNetworkState) {
                                // getActiveNetworkInfo can return null when no network is active,
                                // and that null is passed to s.d unchanged.
                                info = ((ConnectivityManager) dispatcher.a.getSystemService("connectivity")).getActiveNetworkInfo();
                            }
                            boolean shouldRetry;
                            // A counts the remaining attempts, and one is used up before s.d
                            // decides. A job at A == 0 is therefore never resubmitted. info stays
                            // null unless m is set.
                            if (job.A > 0) {
                                // Example: a job with A = 2 fails, A becomes 1 and s.d decides. It
                                // fails again, A becomes 0 and s.d decides once more. A third
                                // failure skips s.d and goes straight to c.
                                job.A--;
                                shouldRetry = job.s.d(info);
                            } else {
                                shouldRetry = false;
                            }
                            if (shouldRetry) {
                                if (job.y instanceof p_2) {
                                    // When y is a p_2, bit 1 is set in r_3 before resubmission,
                                    // and the OR keeps any bits already set.
                                    job.r_3 |= 1;
                                }
                                // The new future replaces w, so a later cancellation check in this
                                // case looks at the resubmitted run and not the failed one.
                                job.w = executorPool.submit(job);
                                return;
                            }
                            // Tasks are kept for replay only when network checking is on and s is
                            // an r_2. The job's task t, and each task in u with a non-null a(), is
                            // flagged f and parked in e under a(). A later task with the same key
                            // replaces the earlier one. Code 9 re-dispatches them once the network
                            // is connected.
                            boolean willReplay = checkNetworkState && (job.s instanceof r_2);
                            // c is called before the tasks are parked, and willReplay tells it
                            // whether they will be kept.
                            dispatcher.c(job, willReplay);
                            if (willReplay) {
                                C_2 task1 = job.t;
                                if (task1 != null) {
                                    Object taskTarget = task1.a();
                                    if (taskTarget != null) {
                                        task1.f = true;
                                        dispatcher.e.put(taskTarget, task1);
                                    }
                                }
                                ArrayList tasks = job.u;
                                if (tasks != null) {
                                    int size = tasks.size();
                                    for (int index = 0; index < size; index++) {
                                        C_2 pendingTask = (C_2) tasks.get(index);
                                        Object key = pendingTask.a();
                                        if (key != null) {
                                            pendingTask.f = true;
                                            dispatcher.e.put(key, pendingTask);
                                        }
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    case 6:
                        // Code 6 finishes a job through c with no retry and no parking.
                        dispatcher.c((G3.f) msg.obj, false);
                        return;
                    case 7:
                        // Copying and then clearing means the list sent as code 8 does not change
                        // when later items are added to l.
                        ArrayList batch = new ArrayList(dispatcher.l);
                        dispatcher.l.clear();
                        Handler mainHandler = dispatcher.i;
                        // The batch goes to handler i as code 8, so whoever handles i processes
                        // the finished jobs, not this handler.
                        mainHandler.sendMessage(mainHandler.obtainMessage(8, batch));
                        return;
                    case 9:
                        NetworkInfo ni = (NetworkInfo) msg.obj;
                        v_2 executor = dispatcher.b;
                        // A null executor only skips the speed classification. Replay of parked
                        // tasks below still runs.
                        if (executor != null) {
                            // Type and subtype are ConnectivityManager and TelephonyManager
                            // constants. The value passed to executor.a is 1 for GPRS or EDGE; 2
                            // for UMTS, CDMA or EVDO; 3 for LTE, eHRPD, HSPA+, other mobile
                            // subtypes, other network types or no connection; and 4 for Wi-Fi,
                            // WiMAX or Ethernet.
                            if (ni == null || !ni.isConnectedOrConnecting()) {
                                // Example: a network that is down, or a null NetworkInfo, gives 3,
                                // the same value as LTE.
                                executor.a(3);
                            } else {
                                int type = ni.getType();
                                if (type == 0) {
                                    int subtype = ni.getSubtype();
                                    switch (subtype) {
                                        case 1:
                                        case 2:
                                            executor.a(1);
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 12:
                                            executor.a(2);
                                            break;
                                        case 13:
                                        case 14:
                                        case 15:
                                            executor.a(3);
                                            break;
                                        default:
                                            executor.a(3);
                                            break;
                                    }
                                } else if (type != 1 && type != 6 && type != 9) {
                                    executor.a(3);
                                } else {
                                    executor.a(4);
                                }
                            }
                        }
                        // Parked tasks are replayed only when the network is connected, not merely
                        // connecting. Each task is removed through the iterator, the only removal
                        // allowed during iteration, before it is dispatched again.
                        if (ni != null && ni.isConnected() && !dispatcher.e.isEmpty()) {
                            Iterator it = dispatcher.e.values().iterator();
                            while (it.hasNext()) {
                                C_2 aTask = (C_2) it.next();
                                it.remove();
                                t_2 loader = aTask.a;
                                // d receives false here, unlike the true passed for code 1
                                // submissions.
                                dispatcher.d(aTask, false);
                            }
                            return;
                        }
                        return;
                    case 10:
                        // Code 10 is accepted and ignored.
                        return;
                    case 11:
                        Object tag = msg.obj;
                        // Pausing a tag that is already in g does nothing. Otherwise every task
                        // carrying the tag is detached from its job and kept in f_2 under a().
                        // Jobs that a() reports as finished are removed from d. u is walked from
                        // the end, so indices still to be visited stay valid if c removes the task
                        // from u.
                        if (!dispatcher.g.add(tag)) {
                            return;
                        }
                        Iterator it2 = dispatcher.d.values().iterator();
                        while (it2.hasNext()) {
                            G3.f job2 = (G3.f) it2.next();
                            C_2 task3 = job2.t;
                            ArrayList arrayList2 = job2.u;
                            // Example: a job with t tagged T and u holding two tasks, one tagged
                            // T, loses both tagged tasks to f_2. It stays in d if a() still
                            // reports work left.
                            boolean hasTasks = arrayList2 != null && !arrayList2.isEmpty();
                            if (task3 != null || hasTasks) {
                                if (task3 != null && task3.e.equals(tag)) {
                                    job2.c(task3);
                                    // f_2 is keyed by a(), so a second paused task with the same
                                    // key replaces the first.
                                    dispatcher.f_2.put(task3.a(), task3);
                                }
                                if (hasTasks) {
                                    for (int position = arrayList2.size() - 1; position >= 0; position--) {
                                        C_2 task4 = (C_2) arrayList2.get(position);
                                        if (task4.e.equals(tag)) {
                                            job2.c(task4);
                                            dispatcher.f_2.put(task4.a(), task4);
                                        }
                                    }
                                }
                                // a() is checked only after all matching tasks are detached.
                                // it2.remove drops the entry from d without a
                                // ConcurrentModificationException.
                                if (job2.a()) {
                                    it2.remove();
                                }
                            }
                        }
                        return;
                    case 12:
                        Object tag2 = msg.obj;
                        // Resuming acts only on a tag that was paused. Its tasks leave f_2 and are
                        // posted to i as a single code 13 message. No message is sent when no task
                        // matches.
                        if (dispatcher.g.remove(tag2)) {
                            Iterator it3 = dispatcher.f_2.values().iterator();
                            while (it3.hasNext()) {
                                C_2 task5 = (C_2) it3.next();
                                if (task5.e.equals(tag2)) {
                                    if (arrayList == null) {
                                        arrayList = new ArrayList();
                                    }
                                    arrayList.add(task5);
                                    // Removing through the iterator keeps the walk over f_2's
                                    // values valid while matching tasks are taken out.
                                    it3.remove();
                                }
                            }
                            if (arrayList != null) {
                                Handler hMainThreadHandler = dispatcher.i;
                                hMainThreadHandler.sendMessage(hMainThreadHandler.obtainMessage(13, arrayList));
                                return;
                            }
                            return;
                        }
                        return;
                }
            case 2:
                // These counters are written only on this handler's looper. Averages use integer
                // division and are truncated.
                A_2 handler = (A_2) target;
                switch (msg.what) {
                    case 0:
                        // Code 0 counts one event in c and code 1 one event in d, with no amount
                        // attached.
                        handler.c++;
                        return;
                    case 1:
                        handler.d++;
                        return;
                    case 2:
                        // The count is incremented before dividing, so the divisor is at least 1.
                        // Example: f 300, l 2 and arg1 150 give f 450, l 3, i 150.
                        long hit = msg.arg1;
                        handler.f += hit;
                        int hitCount = handler.l + 1;
                        handler.l = hitCount;
                        handler.i = handler.f / hitCount;
                        return;
                    case 3:
                        // Code 3 works like code 2 with its own sum g, count m and average j.
                        // Example: g 0 and m 0, then 80 arrives, giving g 80, m 1, j 80.
                        long miss = msg.arg1;
                        handler.g += miss;
                        int missCount = handler.m + 1;
                        handler.m = missCount;
                        handler.j = handler.g / missCount;
                        return;
                    case 4:
                        // msg.obj must be a Long. Example: e 1000, k 1, then 3000 arrives, giving
                        // e 4000, k 2, h 2000.
                        long originalBitmapSize = ((Long)msg.obj).longValue();
                        // k is incremented before the division, so the divisor is at least 1 even
                        // on the first report.
                        handler.k++;
                        long allOriginal = handler.e + originalBitmapSize;
                        handler.e = allOriginal;
                        handler.h = allOriginal / handler.k;
                        return;
                    default:
                        // Codes this branch does not handle are posted with 1 so the receiver can
                        // tell them apart from kind 1 codes.
                        t_2.h.post(new i_2(msg, 1));
                        return;
                }
            default:
                // Only code 1 is handled, and the target must be an s_2. If the root screen is
                // null, the adapter is left unchanged.
                if (msg.what == 1) {
                    s_2 fragment = (s_2) this.target;
                    // The root screen comes from d0.g by an unchecked cast to PreferenceScreen.
                    PreferenceScreen root = (PreferenceScreen) fragment.d0.g;
                    if (root != null) {
                        // The adapter is built from root by Q and set first, and only then is
                        // root.l() called.
                        fragment.e0.setAdapter(fragment.Q(root));
                        root.l();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
