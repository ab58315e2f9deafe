package coroutines;

import context.CoroutineContextHolder;
import marker.Symbol;
import queue.ArrayQueue;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * Event loop that keeps submitted tasks in a lock-free _queue slot, which holds null, a single
 * Runnable, an i_2 holding several, or the CLOSED_EMPTY marker. dispatch and enqueue add tasks and
 * wake the loop's thread. processNextEvent takes one task and runs it. shutdown seals the slot, so
 * later tasks go to DefaultExecutor instead. Every change to _queue goes through queueUpdater
 * compare-and-set loops, so racing threads retry against the value they actually see. isEmpty and
 * processNextEvent consult the inherited unconfined queue before _queue.
 */
public abstract class EventLoop extends EventLoopBase implements DelaySupport {
    public static final AtomicReferenceFieldUpdater queueUpdater = AtomicReferenceFieldUpdater.newUpdater(EventLoop.class, Object.class, "_queue");
    /**
     * A lone task is stored directly; an i_2 is created only once a second task arrives or the
     * slot is sealed.
     */
    private volatile Object _queue = null;
    private volatile Object _delayed = null;
    /**
     * Set to 1 by shutdown; from then on every enqueue hands its task to DefaultExecutor.
     */
    private volatile int _isCompleted = 0;

    static {
        AtomicReferenceFieldUpdater.newUpdater(EventLoop.class, Object.class, "_delayed");
    }

    @Override
    public final void dispatch(CoroutineContextHolder context, Runnable runnable) {
        enqueue(runnable);
    }

    @Override
    public void shutdown() {
        // _isCompleted is set before the slot is sealed, so an enqueue that starts after this
        // point sends its task to DefaultExecutor.
        ThreadLocalEventLoop.ref.set(null);
        this._isCompleted = 1;
        loop0: while (true) {
            Object obj = this._queue;
            Symbol closedEmpty = CoroutineUtils.CLOSED_EMPTY;
            if (obj == null) {
                do {
                    // An empty slot is sealed with CLOSED_EMPTY. If the CAS fails because another
                    // thread stored a task there, the outer loop runs again on the new value.
                    if (queueUpdater.compareAndSet(this, null, closedEmpty)) {
                        break loop0;
                    }
                } while (queueUpdater.get(this) == null);
            } else if (obj instanceof kotlinx.coroutines.internal.i_2) {
                ((kotlinx.coroutines.internal.i_2) obj).b();
                break;
            } else if (obj == closedEmpty) {
                break;
            } else {
                // A single pending task is moved into a new i_2(8, true) so it is kept when the
                // slot is replaced, and the drain loop below can still run it.
                kotlinx.coroutines.internal.i_2 newQueue = new kotlinx.coroutines.internal.i_2(8, true);
                newQueue.a((Runnable) obj);
                do {
                    if (queueUpdater.compareAndSet(this, obj, newQueue)) {
                        break loop0;
                    }
                } while (queueUpdater.get(this) == obj);
            }
        }
        // Keeps calling processNextEvent while it returns 0, meaning a task ran or work still
        // appears pending; the loop ends once it returns Long.MAX_VALUE.
        while (processNextEvent() <= 0) {
        }
        System.nanoTime();
        DelayedNode delayedNode = (DelayedNode) this._delayed;
    }

    /**
     * Adds a task with a CAS retry loop. An empty slot takes the task directly; a lone task is
     * merged with the new one into a fresh i_2; an existing i_2 receives it through a(). On
     * success the loop's thread is unparked. If the loop is completed or sealed, or a() returns 2,
     * the task goes to DefaultExecutor instead.
     */
    public void enqueue(Runnable runnable) {
        while (true) {
            Object obj = this._queue;
            if (this._isCompleted != 0) {
                break;
            }
            added: {
                if (obj == null) {
                    do {
                        if (queueUpdater.compareAndSet(this, null, runnable)) {
                            break added;
                        }
                    } while (queueUpdater.get(this) == null);
                    // The CAS lost to another writer, so the loop starts again and re-examines the
                    // new slot value.
                    continue;
                }
                if (!(obj instanceof kotlinx.coroutines.internal.i_2)) {
                    if (obj == CoroutineUtils.CLOSED_EMPTY) {
                        break;
                    }
                    kotlinx.coroutines.internal.i_2 newQueue = new kotlinx.coroutines.internal.i_2(8, true);
                    newQueue.a((Runnable) obj);
                    newQueue.a(runnable);
                    do {
                        if (queueUpdater.compareAndSet(this, obj, newQueue)) {
                            break added;
                        }
                    } while (queueUpdater.get(this) == obj);
                    continue;
                }
                kotlinx.coroutines.internal.i_2 taskQueue = (kotlinx.coroutines.internal.i_2) obj;
                int result = taskQueue.a(runnable);
                // 1: replace the queue with its successor and retry; 2: hand the task to the default executor
                if (result != 0) {
                    if (result != 1) {
                        if (result != 2) {
                            continue;
                        }
                        break;
                    }
                    kotlinx.coroutines.internal.i_2 successor = taskQueue.e();
                    // The spin stops once the slot is swapped or another thread has already
                    // replaced obj; either way the retry rereads the slot.
                    while (!queueUpdater.compareAndSet(this, obj, successor) && queueUpdater.get(this) == obj) {
                    }
                    continue;
                }
            }
            Thread thread = getThread();
            // Unparking is skipped when the caller is the loop's own thread, since a thread that
            // is running cannot be parked.
            if (Thread.currentThread() != thread) {
                LockSupport.unpark(thread);
            }
            return;
        }
        DefaultExecutor.INSTANCE.enqueue(runnable);
    }

    /**
     * True only when the unconfined queue is absent or has head equal to tail, and the slot is
     * null, CLOSED_EMPTY, or an i_2 whose d() returns true. A lone Runnable counts as non-empty.
     */
    public final boolean isEmpty() {
        ArrayQueue unconfined = unconfinedQueue;
        if (unconfined == null || unconfined.head == unconfined.tail) {
            DelayedNode delayedNode = (DelayedNode) this._delayed;
            Object obj = this._queue;
            if (obj != null) {
                if (obj instanceof kotlinx.coroutines.internal.i_2) {
                    return ((kotlinx.coroutines.internal.i_2) obj).d();
                }
                if (obj == CoroutineUtils.CLOSED_EMPTY) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs at most one task. Returns 0 when it ran something or more work may be waiting, and
     * Long.MAX_VALUE when nothing is left. Unconfined events go first; _queue is tried only when
     * processUnconfinedEvent returns false.
     */
    public final long processNextEvent() {
        Runnable runnable;
        if (!processUnconfinedEvent()) {
            DelayedNode delayedNode = (DelayedNode) this._delayed;
            dequeue: while (true) {
                Object obj = this._queue;
                runnable = null;
                if (obj != null) {
                    if (obj instanceof kotlinx.coroutines.internal.i_2) {
                        kotlinx.coroutines.internal.i_2 taskQueue = (kotlinx.coroutines.internal.i_2) obj;
                        // When f() returns i_2.g, nothing is run from this queue; the slot is
                        // switched to e() and the loop retries.
                        Object next = taskQueue.f();
                        if (next != kotlinx.coroutines.internal.i_2.g) {
                            runnable = (Runnable) next;
                            break;
                        }
                        kotlinx.coroutines.internal.i_2 successor = taskQueue.e();
                        while (!queueUpdater.compareAndSet(this, obj, successor) && queueUpdater.get(this) == obj) {
                        }
                    } else {
                        if (obj == CoroutineUtils.CLOSED_EMPTY) {
                            break;
                        }
                        do {
                            // A lone Runnable is taken by swapping the slot back to null; losing
                            // the CAS to a concurrent change restarts the dequeue loop.
                            if (queueUpdater.compareAndSet(this, obj, null)) {
                                runnable = (Runnable) obj;
                                break dequeue;
                            }
                        } while (queueUpdater.get(this) == obj);
                    }
                } else {
                    break;
                }
            }
            if (runnable != null) {
                runnable.run();
                return 0L;
            }
            ArrayQueue unconfined = unconfinedQueue;
            // A non-empty unconfined queue still counts as pending work, so the caller gets 0 and
            // comes back immediately.
            if ((unconfined == null || unconfined.head == unconfined.tail ? Long.MAX_VALUE : 0L) == 0L) {
                return 0L;
            } else {
                Object obj2 = this._queue;
                if (obj2 != null) {
                    if (!(obj2 instanceof kotlinx.coroutines.internal.i_2)) {
                        if (obj2 == CoroutineUtils.CLOSED_EMPTY) {
                            return Long.MAX_VALUE;
                        }
                        return 0L;
                    }
                    if (!((kotlinx.coroutines.internal.i_2) obj2).d()) {
                        return 0L;
                    }
                }
                DelayedNode delayedNode2 = (DelayedNode) this._delayed;
                return Long.MAX_VALUE;
            }
        }
        return 0L;
    }

    /**
     * Plain writes drop any pending task and the CLOSED_EMPTY marker. _isCompleted is left
     * unchanged, so after a shutdown enqueue keeps forwarding tasks to DefaultExecutor.
     */
    public final void resetAll() {
        this._queue = null;
        this._delayed = null;
    }
}
