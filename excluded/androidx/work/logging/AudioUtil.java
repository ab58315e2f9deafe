/*
 * Collects static helpers that work apart from one another, plus a few instance members for
 * component lookup and work scheduling. The int converters turn stored numbers into 1-based enum
 * values and back. The parcel writers lay down an id-and-size header, write a payload, then go
 * back and patch the real size in place. The Task helpers create tasks, combine them and block on
 * them, each through one listener registered on the direct executor. On releases before API 28,
 * key dispatch passes a key through the action bar, a dialog's listener, the window hierarchy and
 * the unhandled-key listeners, using the four static reflection caches shared by every call.
 */
package androidx.work.logging;

import keyevents.KeyEventCallback;
import keyevents.UnhandledKeyDispatch;
import keyevents.UnhandledKeyEventManager;
import app.base.BooleanValue;
import app.base.ByteValue;
import app.base.CharValue;
import app.base.ClassValue;
import constants.ConstantValue;
import app.base.DoubleValue;
import app.base.FloatValue;
import app.base.IntValue;
import app.base.LongValue;
import app.base.NullValue;
import app.base.ShortValue;
import app.base.StringValue;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import tooltip.TooltipApi26;
import tooltip.TooltipHandler;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import checks.Preconditions;
import components.ComponentContainer;
import inject.Provider;
import tasks.Task;
import tasks.TaskCountListener;
import tasks.TaskExecutor;
import tasks.TaskExecutors;
import taskutil.ResultsContinuation;
import callbacks.CallbackAdapter;
import runnables.TaskRunnable;
import results.UnknownStateException;
import results.FailureResult;
import results.EmptyCallback;
import builders.BuilderMap;
import builders.BuilderSet;
import continuations.ContinuationImpl;
import functions.SuspendFunction;
import coroutines.Continuation;
import helpers.KotlinHelpers;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import futures.QueueNode;
import futures.NodeRef;
import futures.QueueHead;
import workimpl.ScheduleController;
import workimpl.EnqueueOperation;
import workutil.EnqueueTask;
import types.EnumParams;
import types.TypeId;
import enums.EnumOrdinals;
import intrinsics.Intrinsics;
import app.helpers.WorkInfoState;

// Moved out of androidx/work/logging/AudioUtil: library members and the interface they implement (WorkManager type converters, readContentUriTriggers, enqueue and WorkInfo callbacks; GMS SafeParcelWriter; GMS Tasks; androidx.core tooltip, KeyEventDispatcher and TypefaceCompatUtil; Guava/androidx AbstractFuture AtomicHelper hooks; Firebase ComponentContainer; dexmaker toConstant; kotlinx startCoroutineCancellable; Room SetBuilder; interleave, isBitSet); no app code calls them.
public abstract class AudioUtil implements ComponentContainer {
    /**
     * Becomes true after the first attempt to look up onMenuKeyEvent, whether or not the method
     * was found, so dispatchKeyEvent does not repeat the reflection on later calls.
     */
    public static boolean menuKeyMethodFetched;
    /**
     * Holds the onMenuKeyEvent method found on the class of the first action bar looked up, or
     * null if that class lacks it; later action bars reuse this cached method, and null makes
     * dispatchKeyEvent skip the action-bar step.
     */
    public static Method menuKeyEventMethod;
    /**
     * Becomes true after the first attempt to find Dialog's mOnKeyListener field, whether it
     * succeeded or not.
     */
    public static boolean keyListenerFieldFetched;
    /**
     * Dialog's mOnKeyListener field, already made accessible, or null if it was not found; one
     * Field serves every Dialog instance.
     */
    public static Field keyListenerField;

    /**
     * Maps a stored int to a 1-based policy value: 0 gives 1 and 1 gives 2. Any other value
     * throws.
     */
    public static final int intToBackoffPolicy(int i) {
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 2;
        }
        // Negative and larger values also end here instead of falling back to a default policy, so
        // an unexpected stored number shows up as an exception when it is read.
        throw new IllegalArgumentException("Could not convert " + i + " to BackoffPolicy");
    }

    /**
     * Maps stored 0 to 4 onto 1 to 5. Stored 5 maps to 6 only on API 30 and later; older releases
     * throw for it.
     */
    public static final int intToNetworkType(int i) {
        // Each returned value is the stored value plus one; the checks run in order and the first
        // match returns.
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 2;
        }
        if (i == 2) {
            return 3;
        }
        if (i == 3) {
            return 4;
        }
        if (i == 4) {
            return 5;
        }
        // The version test comes first, so below API 30 stored 5 gets the same throw as 6 or -1.
        if (Build.VERSION.SDK_INT >= 30 && i == 5) {
            return 6;
        }
        throw new IllegalArgumentException("Could not convert " + i + " to NetworkType");
    }

    /**
     * Follows the same pattern as intToBackoffPolicy: stored 0 gives 1, stored 1 gives 2, and any
     * other value throws below.
     */
    public static final int intToOutOfQuotaPolicy(int i) {
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 2;
        }
        throw new IllegalArgumentException("Could not convert " + i + " to OutOfQuotaPolicy");
    }

    /**
     * Maps stored 0 to 5 onto 1 to 6. Any other value throws.
     */
    public static final int intToState(int i) {
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 2;
        }
        if (i == 2) {
            return 3;
        }
        if (i == 3) {
            return 4;
        }
        if (i == 4) {
            return 5;
        }
        if (i == 5) {
            return 6;
        }
        throw new IllegalArgumentException("Could not convert " + i + " to State");
    }

    /**
     * first must be as long as second or exactly one longer; otherwise it throws. "ace" and "bd"
     * give "abcde", and two empty strings give "".
     */
    public static String interleave(String first, String second) {
        // difference is 0 when both strings have the same length and 1 when first holds the extra,
        // final character.
        int difference = first.length() - second.length();
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        int length = first.length();
        // The capacity is exactly the output length, so the builder never has to grow.
        int capacity = second.length() + length;
        StringBuilder builder = new StringBuilder(capacity);
        // The loop runs over first, so when first is one longer its last character is appended
        // alone; "ab" and "c" give "acb".
        for (int i = 0; i < first.length(); i++) {
            builder.append(first.charAt(i));
            if (second.length() > i) {
                builder.append(second.charAt(i));
            }
        }
        return builder.toString();
    }

    /**
     * Maps the whole file read-only. Returns null when the resolver yields no descriptor or an
     * IOException occurs. The mapping stays valid after the channel and descriptor are closed on
     * exit.
     */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Try-with-resources closes the descriptor on every exit, including the null return and
        // the IOException path; a null resource is simply not closed.
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                // The mapping covers offset 0 up to the size read just before it, so bytes added
                // to the file later are not part of this buffer.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            // Only IOException is caught here; unchecked exceptions from the resolver or the
            // mapping still reach the caller.
            return null;
        }
    }

    /**
     * From API 26 the platform tooltip is used. Older releases use TooltipHandler instead.
     */
    public static void setTooltipText(View view, CharSequence text) {
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipApi26.setTooltipText(view, text);
            return;
        }
        // pendingHandler and activeHandler are single static slots on TooltipHandler, so only one
        // pending and one active handler are tracked at a time, and each is compared with this
        // view before it is touched.
        TooltipHandler pending = TooltipHandler.pendingHandler;
        // A pending tooltip for this view is cancelled before the new text is applied, so stale
        // text cannot appear.
        if (pending != null && pending.anchor == view) {
            TooltipHandler.setPendingHandler(null);
        }
        // Empty or null text removes the tooltip, hides it if it is showing for this view, and
        // clears the long-click and hover listeners.
        if (TextUtils.isEmpty(text)) {
            TooltipHandler active = TooltipHandler.activeHandler;
            if (active != null && active.anchor == view) {
                active.hide();
            }
            // Clearing both listeners and long-clickability undoes the wiring a handler set up, so
            // the view no longer reacts to long presses or hover for tooltips.
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        // The new handler is not kept here.
        new TooltipHandler(view, text);
    }

    /**
     * Starts the coroutine through its interceptor. If creation or the first resume throws,
     * completion first receives the failure and the throwable is then rethrown, so callers see it
     * twice.
     */
    public static void startCoroutineCancellable(SuspendFunction block, Continuation receiver,
            Continuation completion) {
        // The cast to ContinuationImpl sits inside the try, so a block of another type also sends
        // its ClassCastException to completion before it is rethrown.
        try {
            // create is called with completion and then receiver, and its result goes through
            // KotlinHelpers.intercepted before resumeCancellableWith starts it with
            // EmptyCallback.INSTANCE.
            DispatchedContinuationKt.resumeCancellableWith(
                    KotlinHelpers.intercepted(((ContinuationImpl) block).create(completion, receiver)),
                    EmptyCallback.INSTANCE);
            return;
        } catch (Throwable e) {
            completion.resumeWith(new FailureResult(e));
            // Rethrowing the caught Throwable compiles without a throws clause because the try
            // body throws only unchecked types.
            throw e;
        }
    }

    /**
     * Ordinals 0 to 5 map to the same number, so ordinal 3 gives 3. Any other ordinal throws
     * UnknownStateException.
     */
    public static final int stateToInt(int state) {
        EnumParams.requireValue(state, "state");
        int ordinal = EnumOrdinals.ordinal(state);
        // value holds the count of comparisons that failed so far; the first comparison that
        // matches drops out to return it, so ordinal 2 leaves value at 2 and ordinal 0 skips to
        // return 0.
        if (ordinal != 0) {
            int value = 1;
            if (ordinal != 1) {
                value = 2;
                if (ordinal != 2) {
                    value = 3;
                    if (ordinal != 3) {
                        value = 4;
                        if (ordinal != 4) {
                            if (ordinal != 5) {
                                throw new UnknownStateException();
                            }
                            return 5;
                        }
                    }
                }
            }
            return value;
        }
        return 0;
    }

    /**
     * No tasks gives an already completed task with an empty list. A null element throws before
     * any listener is attached.
     */
    public static Task whenAllSuccess(Task... tasks) {
        if (tasks.length == 0) {
            return forResult(Collections.EMPTY_LIST);
        }
        // Arrays.asList wraps the array without copying, so the listener count, the listener loop
        // and the continuation all see the same tasks in argument order.
        Collection<Task> collection = Arrays.asList(tasks);
        if (collection != null && !collection.isEmpty()) {
            Task combined;
            if (collection.isEmpty()) {
                combined = forResult(null);
            } else {
                // Every element is checked before the first listener is added, so a null in any
                // position leaves all the given tasks untouched.
                for (Task task : collection) {
                    if (task == null) {
                        throw new NullPointerException("null tasks are not accepted");
                    }
                }
                combined = new Task();
                // One listener, sized to the task count, is registered for success, failure and
                // cancellation on each task, using the direct executor.
                TaskCountListener listener = new TaskCountListener(collection.size(), combined);
                for (Task task : collection) {
                    TaskExecutor direct = TaskExecutors.direct;
                    task.addOnSuccessListener(direct, listener);
                    task.addOnFailureListener(direct, listener);
                    task.addOnCanceledListener(direct, listener);
                }
            }
            // The continuation holds the original collection so it can read each task's result
            // once combined completes; continueWithTask returns a new task, and that task, not
            // combined, is what the caller gets.
            ResultsContinuation continuation = new ResultsContinuation(collection);
            // The result list is built on the main-thread executor after the combined task
            // completes.
            return combined.continueWithTask(TaskExecutors.mainThread, continuation);
        }
        return forResult(Collections.EMPTY_LIST);
    }

    /**
     * A null bundle writes nothing, so the field is absent; otherwise the bundle sits between the
     * two-int header from beginObjectHeader and the size patch from finishVariableData.
     */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeBundle(bundle);
        finishVariableData(parcel, start);
    }

    /**
     * Same header, payload and patch layout as writeBundle, with the binder written as a strong
     * binder; null writes nothing.
     */
    public static void writeIBinder(Parcel parcel, int id, IBinder binder) {
        if (binder == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeStrongBinder(binder);
        finishVariableData(parcel, start);
    }

    /**
     * flags go straight to writeToParcel; the object's own bytes become the payload whose length
     * finishVariableData records.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        finishVariableData(parcel, start);
    }

    /**
     * Only null is skipped; an empty string is still written with a full header, so a reader can
     * tell an absent field from an empty one.
     */
    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeString(value);
        finishVariableData(parcel, start);
    }

    /**
     * Null entries are written as a single 0 int and non-null entries as a size int followed by
     * the item's bytes. The element count comes first so a reader knows how many slots to expect.
     */
    public static void writeTypedArray(Parcel parcel, int id, Parcelable[] parcelables, int flags) {
        // A null array writes nothing, not even a header. This is the same rule as the other write
        // helpers, so a reader sees the field as absent rather than empty.
        if (parcelables == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        int length = parcelables.length;
        // The count includes null slots, so an array of three with one null still writes 3 and the
        // reader expects three entries.
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // Write a size placeholder, the item, then patch in the item's size
                int sizePosition = parcel.dataPosition();
                parcel.writeInt(1);
                int itemStart = parcel.dataPosition();
                parcelable.writeToParcel(parcel, flags);
                int itemEnd = parcel.dataPosition();
                // Jump back to the placeholder, overwrite it with the item's byte length, then
                // return to the end so later writes follow the item. If an item writes 24 bytes,
                // the placeholder 1 becomes 24.
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(itemEnd - itemStart);
                parcel.setDataPosition(itemEnd);
            }
        }
        // The outer size covers the count, every per-item size int and the bytes of every item.
        finishVariableData(parcel, start);
    }

    /** Writes a header with a size placeholder and returns the position after it. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // The upper 16 bits all set mean the size is not packed into this int. The size follows in
        // the next int as a placeholder that finishVariableData overwrites.
        parcel.writeInt(id | 0xffff0000);
        // This 0 is the size placeholder; it sits 4 bytes before the returned position, which is
        // where finishVariableData writes the real size.
        parcel.writeInt(0);
        // The returned position marks where the payload starts, and callers must pass it unchanged
        // to finishVariableData.
        return parcel.dataPosition();
    }

    /**
     * Only meaningful for a completed task. Cancellation becomes CancellationException, and
     * failure wraps the task's exception in ExecutionException.
     */
    public static Object getResultOrThrow(Task task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        // canceled is read as a field, not through a method; a task that is neither successful nor
        // canceled counts as failed and reaches the ExecutionException below.
        if (task.canceled) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * start must be the value returned by beginObjectHeader. The size placeholder sits in the 4
     * bytes just before it. With the header at 0 and the placeholder at 4, start is 8; after 20
     * bytes of payload end is 28, and 20 is written at position 4.
     */
    public static void finishVariableData(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        // The recorded size counts only payload bytes from start to end, not the header ints
        // before them.
        parcel.writeInt(end - start);
        // Restore the write position to the end of the payload so the next field is appended after
        // it, not over it.
        parcel.setDataPosition(end);
    }

    /**
     * Unlike beginObjectHeader, this writes a size known in advance and writes no payload, so
     * nothing needs to be patched afterwards.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        // Sizes below 65535 are packed into the upper 16 bits of the id int. 0xffff itself is the
        // marker for a separate size int, so 65535 and above take the two-int form. id 3 with size
        // 8 packs to 0x00080003.
        if (size >= 65535) {
            parcel.writeInt(id | 0xffff0000);
            parcel.writeInt(size);
            return;
        }
        // id is expected to fit in the lower 16 bits; a larger id would mix with the shifted size
        // bits.
        parcel.writeInt(id | size << 16);
    }

    /**
     * Blocks the calling thread, so it is rejected on the main thread. A task that is already
     * complete returns without registering listeners.
     */
    public static Object await(Task task) throws InterruptedException, ExecutionException {
        // Both checks run before isComplete, so even a task that has already finished is rejected
        // on the main thread.
        Preconditions.checkNotMainThread("Must not be called on the main application thread");
        Preconditions.checkNotNull(task, "Task must not be null");
        if (task.isComplete()) {
            return getResultOrThrow(task);
        }
        // The adapter's value is used as a CountDownLatch below; adding the one adapter for all
        // three outcomes lets whichever outcome comes first end the wait.
        CallbackAdapter listener = new CallbackAdapter(7);
        TaskExecutor direct = TaskExecutors.direct;
        task.addOnSuccessListener(direct, listener);
        task.addOnFailureListener(direct, listener);
        task.addOnCanceledListener(direct, listener);
        ((CountDownLatch) listener.value).await();
        // Reached only after the latch opens, so the task is complete here; an interrupt during
        // the wait throws InterruptedException out of this method instead.
        return getResultOrThrow(task);
    }

    /**
     * Same as await but bounded. If the latch does not open in time, TimeoutException is thrown
     * even though the task may still finish later.
     */
    public static Object await(Task task, long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // The same main-thread and null checks as the unbounded version, plus a non-null unit.
        Preconditions.checkNotMainThread("Must not be called on the main application thread");
        Preconditions.checkNotNull(task, "Task must not be null");
        Preconditions.checkNotNull(unit, "TimeUnit must not be null");
        if (task.isComplete()) {
            return getResultOrThrow(task);
        }
        CallbackAdapter listener = new CallbackAdapter(7);
        TaskExecutor direct = TaskExecutors.direct;
        task.addOnSuccessListener(direct, listener);
        task.addOnFailureListener(direct, listener);
        task.addOnCanceledListener(direct, listener);
        // The timed await returns false when the time runs out before the latch opens; a timeout
        // of 0 only checks the latch's current state.
        if (!((CountDownLatch) listener.value).await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        // The registered listeners stay on the task after a timeout, since nothing here removes
        // them.
        return getResultOrThrow(task);
    }

    /**
     * build() runs before the size check so the size reflects the built map. An empty result
     * returns the shared EMPTY set, not the caller's instance.
     */
    public static BuilderSet buildSet(BuilderSet set) {
        // backing is the map that holds the set's contents, and building it fixes the size read on
        // the next line.
        BuilderMap backing = set.backing;
        backing.build();
        if (backing.size > 0) {
            return set;
        }
        return BuilderSet.EMPTY;
    }

    /**
     * The format is an int count, then a UTF string and a boolean for each entry. An empty array
     * gives an empty set without opening a stream.
     */
    public static final LinkedHashSet readContentUriTriggers(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        // The LinkedHashSet keeps entries in stream order and drops any trigger equal to one
        // already added.
        LinkedHashSet triggers = new LinkedHashSet<>();
        if (bytes.length != 0) {
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            try {
                try {
                    // The stream header is read here, so a malformed header also lands in the
                    // IOException handler below.
                    ObjectInputStream objectStream = new ObjectInputStream(stream);
                    try {
                        // A negative count runs the loop zero times; a count larger than the data
                        // ends in an EOFException from readUTF or readBoolean, which is an
                        // IOException.
                        int count = objectStream.readInt();
                        for (int i = 0; i < count; i++) {
                            Uri uri = Uri.parse(objectStream.readUTF());
                            boolean triggerForDescendants = objectStream.readBoolean();
                            // checkNotNullExpressionValue throws with the name "uri" if Uri.parse
                            // returns null, before a trigger is built.
                            Intrinsics.checkNotNullExpressionValue(uri, "uri");
                            triggers.add(new ContentUriTrigger(uri, triggerForDescendants));
                        }
                    } catch (Throwable e) {
                        // closeFinally closes the object stream while keeping e as the main
                        // exception, and e is then rethrown to the handlers outside.
                        KotlinHelpers.closeFinally(objectStream, e);
                        throw e;
                    }
                    objectStream.close();
                } catch (IOException e) {
                    // An IOException from the header, the count or an entry is printed and
                    // swallowed, so the triggers read so far are returned; a stream cut off after
                    // two of three entries gives a set of two.
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                KotlinHelpers.closeFinally(stream, e);
                throw e;
            }
            try {
                // The byte stream is closed in its own try; an IOException there is rethrown
                // unchecked through sneakyThrow.
                stream.close();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return triggers;
    }

    /**
     * The returned task is completed by the runnable on the given executor. A null executor is
     * rejected.
     */
    public static Task call(Executor executor, Callable callable) {
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Task task = new Task();
        // The task is made before scheduling so the runnable always has it; on an executor that
        // runs work at once on the calling thread, the task is already complete when it is
        // returned.
        executor.execute(new TaskRunnable(task, 17, callable));
        return task;
    }

    /**
     * Null is ignored and close errors are discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a RuntimeException from close still reaches the
                // caller.
                closeable.close();
            } catch (IOException e) {}
        }
    }

    /**
     * The resource stream is closed even when copying fails. An unknown id throws from
     * openRawResource before any file is touched.
     */
    public static boolean copyToFile(File file, Resources resources, int id) {
        // stream starts as null so the finally block can pass it to closeQuietly even when
        // openRawResource throws.
        InputStream stream = null;
        try {
            stream = resources.openRawResource(id);
            return copyToFile(file, stream);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Overwrites the file, not appending. Disk writes are allowed under StrictMode only for this
     * call, and the previous policy is restored in finally. The input stream stays open for the
     * caller to close.
     */
    public static boolean copyToFile(File file, InputStream stream) {
        // allowThreadDiskWrites returns the policy in force before relaxing it, and that saved
        // policy is the one restored in finally.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            // Passing false opens the file for overwrite, so an existing file is truncated before
            // the first write.
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                // Copies in 1 KB chunks; a 2500-byte stream can take reads of 1024, 1024 and 452
                // bytes before read returns -1.
                int read = stream.read(buffer);
                if (read == -1) {
                    // Returning inside the loop still runs finally, so the output is closed and
                    // the policy restored on success as well.
                    return true;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On failure the file may hold a partial copy.
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            // Closing the output happens before the policy is restored, so the close itself also
            // runs under the relaxed policy.
            closeQuietly(output);
            StrictMode.setThreadPolicy(policy);
        }
    }

    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        WeakHashMap viewMap = UnhandledKeyDispatch.viewMap;
        // Only runs below API 28; on newer releases this always returns false.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList listenerViews = UnhandledKeyEventManager.listenerViews;
            // The manager is kept per view under R.id.tag_unhandled_key_event_manager, so two
            // views never share capture state.
            UnhandledKeyEventManager unhandledKeyEventManager =
                    (UnhandledKeyEventManager) view.getTag(R.id.tag_unhandled_key_event_manager);
            Reference reference = null;
            // The manager is created lazily and stored in the view's tag, so each view keeps its
            // own capture state across events.
            if (unhandledKeyEventManager == null) {
                unhandledKeyEventManager = new UnhandledKeyEventManager();
                unhandledKeyEventManager.viewsWithListeners = null;
                unhandledKeyEventManager.capturedKeys = null;
                unhandledKeyEventManager.lastDispatchedEvent = null;
                view.setTag(R.id.tag_unhandled_key_event_manager, unhandledKeyEventManager);
            }
            Reference lastEvent = unhandledKeyEventManager.lastDispatchedEvent;
            // The same KeyEvent object is processed only once. A repeat call with that event
            // returns false. The reference is weak so the stored event does not keep it alive.
            if (lastEvent == null || lastEvent.get() != keyEvent) {
                unhandledKeyEventManager.lastDispatchedEvent = new WeakReference<>(keyEvent);
                if (unhandledKeyEventManager.capturedKeys == null) {
                    unhandledKeyEventManager.capturedKeys = new SparseArray<>();
                }
                SparseArray capturedKeys = unhandledKeyEventManager.capturedKeys;
                // Action 1 is ACTION_UP. The key's capture entry is removed on release, so the key
                // is no longer tracked once it is lifted.
                if (keyEvent.getAction() == 1) {
                    // indexOfKey returns a negative number when the key code has no entry, so
                    // nothing is removed for a key that was never captured.
                    int indexOfKey = capturedKeys.indexOfKey(keyEvent.getKeyCode());
                    if (indexOfKey >= 0) {
                        reference = (WeakReference) capturedKeys.valueAt(indexOfKey);
                        capturedKeys.removeAt(indexOfKey);
                    }
                }
                if (reference == null) {
                    // For actions other than up, or an up with no stored entry, the capture is
                    // looked up without being removed.
                    reference = (WeakReference) capturedKeys.get(keyEvent.getKeyCode());
                }
                if (reference != null) {
                    View capturingView = (View) reference.get();
                    // A capturing view that was collected or is detached from its window skips the
                    // listener lookup, but the method still returns true below.
                    if (capturingView != null && capturingView.isAttachedToWindow()) {
                        ArrayList listeners = (ArrayList) capturingView.getTag(R.id.tag_unhandled_key_listeners);
                        if (listeners != null) {
                            int last = listeners.size() - 1;
                            if (last >= 0) {
                                listeners.get(last).getClass();
                                throw new ClassCastException();
                            }
                        }
                    }
                    // Returns true whenever a capture entry existed for the key code, even if the
                    // capturing view was collected or is detached.
                    return true;
                }
            }
        }
        // Reached on API 28 and later, for a KeyEvent already seen by this view, or when no
        // capture exists for the key code.
        return false;
    }

    public static boolean dispatchKeyEvent(KeyEventCallback keyEventCallback, View view, Window.Callback callback,
            KeyEvent keyEvent) {
        // A null keyEventCallback always yields false.
        boolean menuHandled = false;
        if (keyEventCallback != null) {
            // From API 28 the platform dispatches unhandled key events itself. Only older releases
            // take the manual route below.
            if (Build.VERSION.SDK_INT >= 28) {
                return keyEventCallback.superDispatchKeyEvent(keyEvent);
            }
            // Activities are tested before dialogs; a callback that is neither takes the general
            // path at the end.
            boolean isActivity = callback instanceof Activity;
            KeyEvent.DispatcherState state = null;
            // handled starts true, so every return after a consumer took the key reports true;
            // only keyEvent.dispatch can make it false.
            boolean handled = true;
            if (isActivity) {
                Activity activity = (Activity) callback;
                // Called first so the activity sees the interaction even when a later stage
                // consumes the key.
                activity.onUserInteraction();
                Window window = activity.getWindow();
                // Feature 8 is Window.FEATURE_ACTION_BAR and key code 82 is KEYCODE_MENU. The menu
                // key goes to the action bar before the window.
                if (window.hasFeature(8)) {
                    ActionBar actionBar = activity.getActionBar();
                    if (keyEvent.getKeyCode() == 82 && actionBar != null) {
                        // The reflective lookup runs at most once. The flag is set even when the
                        // method is missing, so a failed lookup is not retried, and a null method
                        // skips this step.
                        if (!menuKeyMethodFetched) {
                            try {
                                AudioUtil.menuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent",
                                        KeyEvent.class);
                            } catch (NoSuchMethodException e) {}
                            menuKeyMethodFetched = true;
                        }
                        Method method = AudioUtil.menuKeyEventMethod;
                        if (method != null) {
                            try {
                                // invoke returns the boxed boolean result; a null result leaves
                                // menuHandled false, so the key goes on to the window.
                                Object result = method.invoke(actionBar, keyEvent);
                                if (result != null) {
                                    menuHandled = (Boolean) result;
                                }
                            } catch (IllegalAccessException | InvocationTargetException e) {}
                        }
                        // handled is still true here, so a menu key the action bar consumed
                        // returns true without reaching the window.
                        if (menuHandled) {
                            return handled;
                        }
                    }
                }
                // The window hierarchy gets the key first. Only if it declines do the
                // unhandled-key listeners and then the activity's own key callbacks run.
                if (!window.superDispatchKeyEvent(keyEvent)) {
                    View decorView = window.getDecorView();
                    // The decor view's unhandled-key listeners run next; a true result skips
                    // keyEvent.dispatch and the method returns true.
                    if (!UnhandledKeyDispatch.dispatchBeforeHierarchy(decorView, keyEvent)) {
                        // state is always null, so a missing decor view dispatches with no
                        // dispatcher state.
                        handled = keyEvent.dispatch(activity,
                                decorView != null ? decorView.getKeyDispatcherState() : state, activity);
                    }
                }
                return handled;
            }
            if (callback instanceof Dialog) {
                Dialog dialog = (Dialog) callback;
                // mOnKeyListener is private in Dialog and is read by reflection, cached once like
                // the menu method. When the field or its value cannot be read, the listener is
                // treated as absent.
                if (!keyListenerFieldFetched) {
                    try {
                        (keyListenerField = Dialog.class.getDeclaredField("mOnKeyListener")).setAccessible(true);
                    } catch (NoSuchFieldException e) {}
                    keyListenerFieldFetched = true;
                }
                Field field = keyListenerField;
                DialogInterface.OnKeyListener listener;
                if (field != null) {
                    try {
                        // field.get reads this dialog's own listener through the shared Field, so
                        // each dialog's listener is found separately.
                        listener = (DialogInterface.OnKeyListener) field.get(dialog);
                    } catch (IllegalAccessException e) {
                        listener = null;
                    }
                } else {
                    listener = null;
                }
                // A dialog's OnKeyListener gets the first chance. A true return ends dispatch and
                // the method reports handled.
                if (listener == null || !listener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
                    Window window = dialog.getWindow();
                    // After the dialog listener, the order matches the activity path: window
                    // hierarchy, unhandled-key listeners, then keyEvent.dispatch with the dialog
                    // as receiver.
                    if (!window.superDispatchKeyEvent(keyEvent)) {
                        View decorView = window.getDecorView();
                        if (!UnhandledKeyDispatch.dispatchBeforeHierarchy(decorView, keyEvent)) {
                            handled = keyEvent.dispatch(dialog,
                                    decorView != null ? decorView.getKeyDispatcherState() : state, dialog);
                        }
                    }
                }
                return handled;
            }
            // For any other callback, the view's unhandled-key listeners run before the callback's
            // own dispatch. Either one returning true counts as handled.
            if (view != null && UnhandledKeyDispatch.dispatchBeforeHierarchy(view, keyEvent)
                    || keyEventCallback.superDispatchKeyEvent(keyEvent)) {
                return true;
            }
        }
        // Reached when keyEventCallback is null, or on the general path when neither the view's
        // listeners nor the callback took the key; since && binds before ||, a null view skips the
        // listener step and goes straight to superDispatchKeyEvent.
        return false;
    }

    public static Task forResult(Object result) {
        Task task = new Task();
        // The task is completed with result before it is returned, so await on it returns through
        // its isComplete check without adding listeners.
        task.setResult(result);
        return task;
    }

    /**
     * Bit index is split into word index>>5 and bit index&31. Index 37 tests bit 5 of bits[1]. A
     * negative index throws out of bounds.
     */
    public static boolean isBitSet(int[] bits, int index) {
        // 1 << (index & 31) stays inside one int, and bit 31 sets the sign bit, which the != 0
        // test still catches; an index past the array's end throws out of bounds like a negative
        // one.
        return (bits[index >> 5] & 1 << (index & 0x1f)) != 0;
    }

    public static ConstantValue toConstant(Object value) {
        if (value == null) {
            // null and the two booleans map to shared instances, so no new object is made for
            // them.
            return NullValue.INSTANCE;
        }
        if (value instanceof Boolean) {
            if ((Boolean) value) {
                return BooleanValue.TRUE;
            }
            return BooleanValue.FALSE;
        }
        if (value instanceof Byte) {
            byte byteValue = (Byte) value;
            return new ByteValue(byteValue);
        }
        if (value instanceof Character) {
            char charValue = (Character) value;
            return new CharValue(charValue);
        }
        // Doubles and floats are kept as raw bits, so NaN payloads and -0.0 survive unchanged.
        if (value instanceof Double) {
            long doubleToLongBits = Double.doubleToLongBits((Double) value);
            return new DoubleValue(doubleToLongBits);
        }
        if (value instanceof Float) {
            int floatToIntBits = Float.floatToIntBits((Float) value);
            return new FloatValue(floatToIntBits);
        }
        if (value instanceof Integer) {
            // Integers go through IntValue.of, while the other numeric types always build a new
            // value object.
            return IntValue.of((Integer) value);
        }
        if (value instanceof Long) {
            long longValue = (Long) value;
            return new LongValue(longValue);
        }
        if (value instanceof Short) {
            short shortValue = (Short) value;
            return new ShortValue(shortValue);
        }
        if (value instanceof String) {
            return new StringValue((String) value);
        }
        if (value instanceof Class) {
            // TypeId.of turns the Class into its descriptor, so a Class and the matching TypeId
            // give ClassValues with the same descriptor.
            return new ClassValue(TypeId.of((Class) value).descriptor);
        }
        // Classes and TypeIds both become a ClassValue by descriptor. Any other type throws.
        if (!(value instanceof TypeId)) {
            throw new UnsupportedOperationException("Not a constant: " + value);
        }
        return new ClassValue(((TypeId) value).descriptor);
    }

    /**
     * Names combine pid and tid, so threads and processes do not pick the same name, giving for
     * example ".font1234-5678-0". Up to 100 suffixes are tried. Returns null when the cache dir is
     * missing or all 100 names exist.
     */
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        // Suffixes 0 to 99 are tried in order, and the first name that does not exist yet is used.
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile fails on an existing name instead of reusing it, so a returned
                // file is always newly created.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {}
        }
        return null;
    }

    public abstract void onFailure(Throwable throwable);

    public abstract void onStateChanged(WorkInfoState workInfoState);

    public abstract void putNext(QueueNode queueNode, QueueNode next);

    public abstract void putThread(QueueNode queueNode, Thread thread);

    @Override
    public Object get(Class cls) {
        // A missing provider gives null instead of an exception; otherwise each call asks the
        // provider again, so the provider decides whether instances are shared.
        Provider provider = getProvider(cls);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    @Override
    public Set setOf(Class cls) {
        // The set comes from the provider that setOfProvider returns, and its value is cast to
        // Set.
        return (Set) setOfProvider(cls).get();
    }

    public abstract boolean casListeners(QueueHead queueHead, NodeRef expect, NodeRef update);

    public abstract boolean casValue(QueueHead queueHead, Object expect, Object update);

    public abstract boolean casWaiters(QueueHead queueHead, QueueNode expect, QueueNode update);

    /**
     * The receiver must be a ScheduleController. Work that is already enqueued is only logged and
     * never handed to the task executor again.
     */
    public void enqueue(WorkRequest workRequest) {
        List list = Collections.singletonList(workRequest);
        // The cast comes before any other step, so a receiver that is not a ScheduleController
        // throws ClassCastException before the request is looked at.
        ScheduleController controller = (ScheduleController) this;
        if (list.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        EnqueueOperation operation = new EnqueueOperation(controller, list);
        // The operation's enqueued flag picks between handing the work on and only logging it.
        if (!operation.enqueued) {
            EnqueueTask task = new EnqueueTask(operation);
            // The work runs through the controller's task executor and not on the calling thread.
            controller.taskExecutor.executeOnTaskThread(task);
        } else {
            Logger logger = Logger.get();
            // allIds are joined with ", ", so ids a and b give "Already enqueued work ids (a, b)".
            String message = "Already enqueued work ids (" + TextUtils.join(", ", operation.allIds) + ")";
            logger.warning(EnqueueOperation.TAG, message);
        }
    }

    /** Throws a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The type parameter is inferred as an unchecked type at the call site, so
        // `throw sneakyThrow(e)` compiles for checked exceptions.
        throw (T) thrown;
    }
}
