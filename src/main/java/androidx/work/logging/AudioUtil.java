package androidx.work.logging;

import keyevents.KeyEventCallback;
import keyevents.UnhandledKeyDispatch;
import keyevents.UnhandledKeyEventManager;

import prefs.PanelPreferences;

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
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.StrictMode;
import android.service.quicksettings.TileService;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.velnedor.controlcenter.R;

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
import java.util.ArrayList;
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

import tiles.QuickTile;

import app.tiles.SettingTile;

import panel.SettingKey;
import panel.PanelItem;

import panel.items.QuickTileItem;

import calvovo.volumebrightness.BrightnessVolumeAction;
import calvovo.volumebrightness.VolumeBrightnessCocktail;

import wifiap.ConnectionGroupItem;
import wifiap.WifiHotspotTile;

import flashlight.FlashlightPanel;

import app.timeout.TimeoutUtils;

import app.autolock.AutoLockTile;

import app.valneria.QrScannerTile;

import note.NoteSettingItem;
import powersaving.ConnectionItem;
import ai.AiSettingItem;
import calculator.CalculatorSettingItem;
import timer.TimerSettingItem;
import translate.TranslateSettingItem;
import calendar.CalendarSettingItem;
import camera.CameraSettingItem;

import app.voice.VoiceRecorderHelper;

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

public abstract class AudioUtil implements ComponentContainer {
    public static boolean menuKeyMethodFetched;
    public static Method menuKeyEventMethod;
    public static boolean keyListenerFieldFetched;
    public static Field keyListenerField;

    /**
     * Stream 3 is AudioManager.STREAM_MUSIC. Returns -1 when the service is missing or the call
     * throws.
     */
    public static int getMusicVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                return audioManager.getStreamVolume(3);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return -1;
    }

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
        throw new IllegalArgumentException("Could not convert " + i + " to BackoffPolicy");
    }

    /**
     * Maps stored 0 to 4 onto 1 to 5. Stored 5 maps to 6 only on API 30 and later; older releases
     * throw for it.
     */
    public static final int intToNetworkType(int i) {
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
        if (Build.VERSION.SDK_INT >= 30 && i == 5) {
            return 6;
        }
        throw new IllegalArgumentException("Could not convert " + i + " to NetworkType");
    }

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

    public static boolean isAtLeastApi37() {
        return Build.VERSION.SDK_INT >= 37;
    }

    /** Keys that only exist as parts of a group are not offered on their own. */
    public static boolean isSelectable(SettingKey settingKey) {
        // The loop bound 6 matches the length of this array, so both change together.
        SettingKey[] groupedKeys = {SettingKey.SETTING_WIFI, SettingKey.SETTING_BLUETOOTH,
                SettingKey.SETTING_AIRPLANE_MODE, SettingKey.DIV_ID, SettingKey.SETTING_VOLUME, SettingKey.SETTING_BR};
        for (int i = 0; i < 6; i++) {
            if (groupedKeys[i] == settingKey) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when the collapsing launch worked. A fallback plain startActivity also
     * returns false, even when it succeeds, and so do null arguments.
     */
    public static boolean launchAndCollapse(TileService service, Intent intent) {
        if (service != null && intent != null) {
            // Flags are added to a copy, so the caller's intent is left unchanged.
            Intent launchIntent = new Intent(intent);
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK. It is needed to start an activity from a
            // service context.
            if ((launchIntent.getFlags() & 0x10000000) == 0) {
                launchIntent.addFlags(268435456);
            }
            RuntimeException error;
            try {
                // From API 34 only the PendingIntent overload is accepted. 201326592 is
                // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. With request code 0, each call replaces
                // the extras of the same pending intent.
                if (Build.VERSION.SDK_INT >= 34) {
                    service.startActivityAndCollapse(PendingIntent.getActivity(service, 0, launchIntent, 201326592));
                    return true;
                }
                service.startActivityAndCollapse(launchIntent);
                return true;
            } catch (UnsupportedOperationException | SecurityException | IllegalStateException
                    | NullPointerException e) {
                error = e;
            }
            // The listed runtime failures fall through to a plain launch that does not collapse
            // the panel. Any other exception propagates.
            Log.e("TileLaunchCompat", "launchAndCollapse() failed", error);
            try {
                service.startActivity(launchIntent);
                return false;
            } catch (RuntimeException e) {
                Log.e("TileLaunchCompat", "launchAndCollapse() fallback startActivity failed", e);
                return false;
            }
        }
        return false;
    }

    /**
     * first must be as long as second or exactly one longer; otherwise it throws. "ace" and "bd"
     * give "abcde", and two empty strings give "".
     */
    public static String interleave(String first, String second) {
        int difference = first.length() - second.length();
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        int length = first.length();
        int capacity = second.length() + length;
        StringBuilder builder = new StringBuilder(capacity);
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
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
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
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        // The new handler is not kept here.
        new TooltipHandler(view, text);
    }

    public static void setVolume(Context context, int streamType, int volume) {
        // Flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume popup shows only when the
        // preference is on. The preference defaults to off.
        int flags = PanelPreferences.getDefault(context)
                .getBoolean(context.getString(R.string.key_show_volume_popup), false) ? 1 : 0;
        // Failures are swallowed, and a missing AudioManager leaves the volume unchanged.
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                audioManager.setStreamVolume(streamType, volume, flags);
                return;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Starts the coroutine through its interceptor. If creation or the first resume throws,
     * completion first receives the failure and the throwable is then rethrown, so callers see it
     * twice.
     */
    public static void startCoroutineCancellable(SuspendFunction block, Continuation receiver,
            Continuation completion) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(
                    KotlinHelpers.intercepted(((ContinuationImpl) block).create(completion, receiver)),
                    EmptyCallback.INSTANCE);
            return;
        } catch (Throwable e) {
            completion.resumeWith(new FailureResult(e));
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
        Collection<Task> collection = Arrays.asList(tasks);
        if (collection != null && !collection.isEmpty()) {
            Task combined;
            if (collection.isEmpty()) {
                combined = forResult(null);
            } else {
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
            ResultsContinuation continuation = new ResultsContinuation(collection);
            // The result list is built on the main-thread executor after the combined task
            // completes.
            return combined.continueWithTask(TaskExecutors.mainThread, continuation);
        }
        return forResult(Collections.EMPTY_LIST);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeBundle(bundle);
        finishVariableData(parcel, start);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder binder) {
        if (binder == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcel.writeStrongBinder(binder);
        finishVariableData(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }
        int start = beginObjectHeader(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        finishVariableData(parcel, start);
    }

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
        finishVariableData(parcel, start);
    }

    /** Writes a header with a size placeholder and returns the position after it. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // The upper 16 bits all set mean the size is not packed into this int. The size follows in
        // the next int as a placeholder that finishVariableData overwrites.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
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
        parcel.writeInt(end - start);
        // Restore the write position to the end of the payload so the next field is appended after
        // it, not over it.
        parcel.setDataPosition(end);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // Sizes below 65535 are packed into the upper 16 bits of the id int. 0xffff itself is the
        // marker for a separate size int, so 65535 and above take the two-int form. id 3 with size
        // 8 packs to 0x00080003.
        if (size >= 65535) {
            parcel.writeInt(id | 0xffff0000);
            parcel.writeInt(size);
            return;
        }
        parcel.writeInt(id | size << 16);
    }

    /**
     * Blocks the calling thread, so it is rejected on the main thread. A task that is already
     * complete returns without registering listeners.
     */
    public static Object await(Task task) throws InterruptedException, ExecutionException {
        Preconditions.checkNotMainThread("Must not be called on the main application thread");
        Preconditions.checkNotNull(task, "Task must not be null");
        if (task.isComplete()) {
            return getResultOrThrow(task);
        }
        CallbackAdapter listener = new CallbackAdapter(7);
        TaskExecutor direct = TaskExecutors.direct;
        task.addOnSuccessListener(direct, listener);
        task.addOnFailureListener(direct, listener);
        task.addOnCanceledListener(direct, listener);
        ((CountDownLatch) listener.value).await();
        return getResultOrThrow(task);
    }

    /**
     * Same as await but bounded. If the latch does not open in time, TimeoutException is thrown
     * even though the task may still finish later.
     */
    public static Object await(Task task, long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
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
        if (!((CountDownLatch) listener.value).await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return getResultOrThrow(task);
    }

    /**
     * build() runs before the size check so the size reflects the built map. An empty result
     * returns the shared EMPTY set, not the caller's instance.
     */
    public static BuilderSet buildSet(BuilderSet set) {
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
        LinkedHashSet triggers = new LinkedHashSet<>();
        if (bytes.length != 0) {
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            try {
                try {
                    // The stream header is read here, so a malformed header also lands in the
                    // IOException handler below.
                    ObjectInputStream objectStream = new ObjectInputStream(stream);
                    try {
                        int count = objectStream.readInt();
                        for (int i = 0; i < count; i++) {
                            Uri uri = Uri.parse(objectStream.readUTF());
                            boolean triggerForDescendants = objectStream.readBoolean();
                            Intrinsics.checkNotNullExpressionValue(uri, "uri");
                            triggers.add(new ContentUriTrigger(uri, triggerForDescendants));
                        }
                    } catch (Throwable e) {
                        KotlinHelpers.closeFinally(objectStream, e);
                        throw e;
                    }
                    objectStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                KotlinHelpers.closeFinally(stream, e);
                throw e;
            }
            try {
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
        executor.execute(new TaskRunnable(task, 17, callable));
        return task;
    }

    /**
     * Null is ignored and close errors are discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {}
        }
    }

    /**
     * The resource stream is closed even when copying fails. An unknown id throws from
     * openRawResource before any file is touched.
     */
    public static boolean copyToFile(File file, Resources resources, int id) {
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
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    return true;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On failure the file may hold a partial copy.
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Builds the panel item for a key from its ordinal. Ordinals with no case, including 0 and 33
     * to 38, return null. So does any item whose isAvailable(context) is false.
     */
    public static PanelItem createItem(Context context, SettingKey settingKey) {
        int ordinal = settingKey.ordinal();
        PanelItem item;
        switch (ordinal) {
            case 1:
                item = new QuickTileItem(1);
                item.settingKey = SettingKey.SETTING_MUSIC;
                item.titleRes = R.string.title_setting_music;
                item.iconRes = R.drawable.ic_play;
                item.oneUiIconRes = R.drawable.ic_play;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_MUSIC_BUTTON";
                item.viewType = 2;
                item.toggleable = false;
                break;
            case 2: {
                // This group holds the volume and brightness actions. Both keys are excluded by
                // isSelectable, so they are only reachable through this item.
                VolumeBrightnessCocktail volumeBrightness = new VolumeBrightnessCocktail();
                item = volumeBrightness;
                BrightnessVolumeAction volumeAction = new BrightnessVolumeAction(1);
                volumeAction.level = 0;
                volumeAction.settingKey = SettingKey.SETTING_VOLUME;
                volumeAction.titleRes = R.string.title_setting_volume_change;
                volumeAction.iconRes = R.drawable.ic_volume_2_2;
                volumeAction.oneUiIconRes = R.drawable.ic_volume_2_2;
                volumeAction.viewType = 2;
                volumeAction.toggleable = false;
                volumeAction.extra = null;
                volumeAction.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME";
                BrightnessVolumeAction brightnessAction = new BrightnessVolumeAction(0);
                brightnessAction.level = 0;
                brightnessAction.settingKey = SettingKey.SETTING_BR;
                brightnessAction.titleRes = R.string.title_setting_br_change;
                brightnessAction.iconRes = R.drawable.ic_brightness_2_36dp;
                brightnessAction.oneUiIconRes = R.drawable.ic_brightness_2_36dp;
                brightnessAction.viewType = 2;
                brightnessAction.toggleable = false;
                brightnessAction.extra = null;
                brightnessAction.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BR";
                item.settingKey = SettingKey.SETTING_VOLUME_BR;
                item.titleRes = R.string.title_setting_volume_br;
                item.iconRes = R.drawable.ic_brightness_2_36dp;
                item.oneUiIconRes = R.drawable.ic_brightness_2_36dp;
                item.viewType = 2;
                item.toggleable = false;
                item.extra = null;
                volumeBrightness.addItem(volumeAction);
                volumeBrightness.addItem(brightnessAction);
                break;
            }
            case 3: {
                // Each child is both stored in its named field and added to the group in display
                // order: Wi-Fi, airplane mode, hotspot, Bluetooth.
                ConnectionGroupItem connectionGroupItem = new ConnectionGroupItem();
                item = connectionGroupItem;
                QuickTile wifiTile = new QuickTile(7);
                wifiTile.settingKey = SettingKey.SETTING_WIFI;
                wifiTile.titleRes = R.string.title_setting_wifi;
                wifiTile.iconRes = R.drawable.ic_wifi;
                wifiTile.oneUiIconRes = R.drawable.ic_wifi;
                wifiTile.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_WIFI";
                wifiTile.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_WIFI";
                wifiTile.toggleable = true;
                wifiTile.viewType = 1;
                wifiTile.extra = null;
                connectionGroupItem.wifiItem = wifiTile;
                QuickTileItem airplaneItem = new QuickTileItem(6);
                airplaneItem.settingKey = SettingKey.SETTING_AIRPLANE_MODE;
                airplaneItem.titleRes = R.string.title_setting_airplane_mode;
                airplaneItem.iconRes = R.drawable.ic_airplanemode;
                airplaneItem.oneUiIconRes = R.drawable.ic_airplanemode_oneui;
                airplaneItem.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_AIRPLANEMODE";
                airplaneItem.toggleable = true;
                airplaneItem.viewType = 1;
                airplaneItem.extra = null;
                connectionGroupItem.airplaneItem = airplaneItem;
                WifiHotspotTile wifiHotspotTile = new WifiHotspotTile();
                wifiHotspotTile.settingKey = SettingKey.SETTING_HOTSPOT;
                wifiHotspotTile.titleRes = R.string.title_setting_mobile_hotspot;
                wifiHotspotTile.iconRes = R.drawable.ic_wifiap;
                wifiHotspotTile.oneUiIconRes = R.drawable.ic_wifiap_oneui;
                wifiHotspotTile.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_WIFI_AP";
                wifiHotspotTile.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_WIFIAP";
                wifiHotspotTile.toggleable = true;
                wifiHotspotTile.viewType = 1;
                wifiHotspotTile.extra = null;
                connectionGroupItem.hotspotItem = wifiHotspotTile;
                SettingTile bluetoothTile = new SettingTile(7);
                bluetoothTile.settingKey = SettingKey.SETTING_BLUETOOTH;
                bluetoothTile.titleRes = R.string.title_setting_bluetooth;
                bluetoothTile.iconRes = R.drawable.ic_bluetooth;
                bluetoothTile.oneUiIconRes = R.drawable.ic_bluetooth;
                bluetoothTile.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_BLUETOOTH";
                bluetoothTile.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BLUETOOTH";
                bluetoothTile.toggleable = true;
                bluetoothTile.viewType = 1;
                bluetoothTile.extra = null;
                connectionGroupItem.bluetoothItem = bluetoothTile;
                item.settingKey = SettingKey.SETTING_CONNECTION;
                item.titleRes = R.string.title_setting_connection;
                item.iconRes = R.drawable.ic_wifi;
                item.oneUiIconRes = R.drawable.ic_wifi;
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_OPEN_CONNECTION";
                item.toggleable = false;
                item.viewType = 2;
                connectionGroupItem.addItem(wifiTile);
                connectionGroupItem.addItem(airplaneItem);
                connectionGroupItem.addItem(wifiHotspotTile);
                connectionGroupItem.addItem(bluetoothTile);
                break;
            }
            case 4: {
                FlashlightPanel flashlightPanel = new FlashlightPanel();
                item = flashlightPanel;
                flashlightPanel.torchOn = false;
                flashlightPanel.strengthApplied = false;
                item.settingKey = SettingKey.SETTING_FLASH;
                item.titleRes = R.string.title_setting_flash;
                item.iconRes = R.drawable.ic_flash;
                item.oneUiIconRes = R.drawable.ic_flash_off_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_FLASH";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_FLASH";
                item.extra = null;
                break;
            }
            case 5:
                item = new SettingTile(6);
                item.settingKey = SettingKey.SETTING_DND;
                item.titleRes = R.string.title_setting_dnd;
                item.iconRes = R.drawable.ic_silent;
                item.oneUiIconRes = R.drawable.ic_silent_on_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_DND";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_DND";
                item.extra = null;
                break;
            case 6:
                item = new QuickTileItem(3);
                item.settingKey = SettingKey.SETTING_ROTATE;
                item.titleRes = R.string.title_setting_rotate;
                item.iconRes = R.drawable.ic_rotate_unlock_circle;
                item.oneUiIconRes = R.drawable.ic_rotate_unlock_circle_oneui;
                item.viewType = 1;
                item.toggleable = true;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_ROTATE";
                item.extra = null;
                break;
            case 7:
                item = new QuickTile(5);
                item.settingKey = SettingKey.SETTING_SYNC;
                item.titleRes = R.string.title_setting_sync;
                item.iconRes = R.drawable.ic_sync;
                item.oneUiIconRes = R.drawable.ic_sync_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SYNC";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SYNC";
                item.extra = null;
                break;
            case 8:
                item = new QuickTileItem(4);
                item.settingKey = SettingKey.SETTING_SMART_VIEW;
                item.titleRes = R.string.title_setting_smartview;
                item.iconRes = R.drawable.ic_smartview_ios;
                item.oneUiIconRes = R.drawable.ic_smartview_oneui;
                item.viewType = 1;
                item.toggleable = false;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SMART_VIEW";
                item.extra = null;
                break;
            case 9:
                item = new SettingTile(5);
                item.settingKey = SettingKey.SETTING_SOUND_MODE;
                item.titleRes = R.string.title_setting_sound_mode;
                item.iconRes = R.drawable.ic_sound_mode_sound_ios;
                item.oneUiIconRes = R.drawable.ic_sound_mode_sound;
                item.viewType = 1;
                item.toggleable = true;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SOUND_MODE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SOUND_MODE";
                item.extra = null;
                break;
            case 10:
                item = new CalculatorSettingItem();
                item.settingKey = SettingKey.SETTING_CALCULATOR;
                item.titleRes = R.string.title_setting_calculator;
                item.iconRes = R.drawable.ic_calculator;
                item.oneUiIconRes = R.drawable.ic_calculator_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CALCULATOR";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CALCULATOR";
                item.extra = null;
                break;
            case 11:
                item = new TimerSettingItem();
                item.settingKey = SettingKey.SETTING_TIMER;
                item.titleRes = R.string.title_setting_timer;
                item.iconRes = R.drawable.ic_clock;
                item.oneUiIconRes = R.drawable.ic_clock_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CLOCK";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CLOCK";
                item.extra = null;
                break;
            case 12:
                item = new VoiceRecorderHelper();
                item.settingKey = SettingKey.SETTING_VOICE_MEMO;
                item.titleRes = R.string.title_setting_voice;
                item.iconRes = R.drawable.ic_voice_memo;
                item.oneUiIconRes = R.drawable.ic_voice_memo_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_VOICE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOICEMEMO";
                item.extra = null;
                break;
            case 13:
                item = new QuickTile(3);
                item.settingKey = SettingKey.SETTING_SCREEN_RECORDING;
                item.titleRes = R.string.title_setting_recording_screen;
                item.iconRes = R.drawable.recorder_icon;
                item.oneUiIconRes = R.drawable.ic_screen_recorder_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREEN_RECORDER";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SCREEN_RECORDER";
                item.extra = null;
                break;
            case 14:
                item = new CameraSettingItem();
                item.settingKey = SettingKey.SETTING_CAMERA;
                item.titleRes = R.string.title_setting_camera;
                item.iconRes = R.drawable.ic_camera;
                item.oneUiIconRes = R.drawable.ic_camera_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CAMERA";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAMERA";
                item.extra = null;
                break;
            case 15:
                item = new SettingTile(1);
                item.settingKey = SettingKey.SETTING_LOCKSCREEN;
                item.titleRes = R.string.title_setting_lock_screen;
                item.iconRes = R.drawable.ic_power;
                item.oneUiIconRes = R.drawable.ic_power;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_LOCKSCREEN";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_POWER";
                item.extra = null;
                break;
            case 16:
                item = new QuickTile(2);
                item.settingKey = SettingKey.SETTING_OPEN_NOTIFICATION;
                item.titleRes = R.string.title_setting_notificaion;
                item.iconRes = R.drawable.ic_notification_ios;
                item.oneUiIconRes = R.drawable.ic_notification_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_NOTIFICATION";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_NOTIFICATION";
                item.extra = null;
                break;
            case 17:
                item = new SettingTile(4);
                item.settingKey = SettingKey.SETTING_SCREENSHOT_ENTIRE;
                item.titleRes = R.string.title_setting_screenshot_entire;
                item.iconRes = R.drawable.ic_screenshot_full;
                item.oneUiIconRes = R.drawable.ic_screenshot_full_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREENSHOT_ENTIRE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAPTURE_FULL";
                item.extra = null;
                break;
            case 18:
                item = new QuickTile(4);
                item.settingKey = SettingKey.SETTING_SCREENSHOT_PORTION;
                item.titleRes = R.string.title_setting_screenshot_portion;
                item.iconRes = R.drawable.ic_screenshot_crop;
                item.oneUiIconRes = R.drawable.ic_screenshot_crop;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREENSHOT_PORTION";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CAPTURE_PORTION";
                item.extra = null;
                break;
            case 19:
                item = new QuickTileItem(2);
                item.settingKey = SettingKey.SETTING_OPEN_QUICKSETTING;
                item.titleRes = R.string.title_setting_quicksetting;
                item.iconRes = R.drawable.ic_quicksetting_tiles_ios;
                item.oneUiIconRes = R.drawable.ic_quicksetting_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_QUICK_SETTING";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_QUICKSETTING";
                item.extra = null;
                break;
            case 20:
                item = new QuickTile(6);
                item.settingKey = SettingKey.SETTING_BACK;
                item.titleRes = R.string.title_setting_back;
                item.iconRes = R.drawable.ic_back_oneui;
                item.oneUiIconRes = R.drawable.ic_back_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_BACK";
                item.extra = null;
                break;
            case 21:
                item = new QuickTileItem(7);
                item.settingKey = SettingKey.SETTING_HOME;
                item.titleRes = R.string.title_setting_home;
                item.iconRes = R.drawable.ic_home_ios;
                item.oneUiIconRes = R.drawable.ic_home_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_HOME";
                item.extra = null;
                break;
            case 22:
                item = new SettingTile(3);
                item.settingKey = SettingKey.SETTING_RECENT;
                item.titleRes = R.string.title_setting_recent;
                item.iconRes = R.drawable.ic_recent_ios;
                item.oneUiIconRes = R.drawable.ic_recent_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_RECENT";
                item.extra = null;
                break;
            case 23:
                item = new QrScannerTile();
                item.settingKey = SettingKey.SETTING_QRCODE;
                item.titleRes = R.string.title_setting_qrcode;
                item.iconRes = R.drawable.ic_qrcode;
                item.oneUiIconRes = R.drawable.ic_qrcode_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_QR_CODE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_QR_CODE";
                item.extra = null;
                break;
            case 24:
                item = new SettingTile(8);
                item.settingKey = SettingKey.SETTING_LOCATION;
                item.titleRes = R.string.title_setting_location;
                item.iconRes = R.drawable.ic_location;
                item.oneUiIconRes = R.drawable.ic_location_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_LOCATION";
                item.extra = null;
                break;
            case 25:
                item = new TimeoutUtils();
                item.settingKey = SettingKey.SETTING_TIMEOUT;
                item.titleRes = R.string.title_setting_timeout;
                item.iconRes = R.drawable.ic_timeout;
                item.oneUiIconRes = R.drawable.ic_timeout;
                item.viewType = 1;
                item.toggleable = false;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SCREENTIMEOUT";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_TIMEOUT";
                item.extra = null;
                break;
            case 26:
                item = new QuickTile(0);
                item.settingKey = SettingKey.SETTING_VOICE_ASSIST;
                item.titleRes = R.string.title_setting_voice_assist;
                item.iconRes = R.drawable.voiceassist;
                item.oneUiIconRes = R.drawable.voiceassist;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_VOICE_ASSIST";
                item.extra = null;
                break;
            case 27:
                item = new QuickTileItem(0);
                item.settingKey = SettingKey.SETTING_VOICE_COMMAND;
                item.titleRes = R.string.title_setting_voice_command;
                item.iconRes = R.drawable.voice_command;
                item.oneUiIconRes = R.drawable.voice_command;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_VOICE_COMMAND";
                item.extra = null;
                break;
            case 28:
                item = new QuickTile(1);
                item.settingKey = SettingKey.SETTING_MOBILE_DATA;
                item.titleRes = R.string.title_setting_mobile_data;
                item.iconRes = R.drawable.mobile_data;
                item.oneUiIconRes = R.drawable.ic_mobiledata_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_MOBILE_DATA";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_MOBILE_DATA";
                item.extra = null;
                break;
            case 29:
                item = new SettingTile(0);
                item.settingKey = SettingKey.SETTING_SEARCH;
                item.titleRes = R.string.title_setting_search;
                item.iconRes = R.drawable.ic_search;
                item.oneUiIconRes = R.drawable.ic_search;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SEARCH";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SEARCH";
                item.extra = null;
                break;
            case 30:
                item = new QuickTileItem(5);
                item.settingKey = SettingKey.SETTING_SYSTEM_SETTING;
                item.titleRes = R.string.action_settings;
                item.iconRes = R.drawable.ic_system_setting_ios;
                item.oneUiIconRes = R.drawable.ic_system_setting;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_SYSTEM_SETTING";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_SYSTEM_SETTING";
                item.extra = null;
                break;
            case 31:
                item = new SettingTile(2);
                item.settingKey = SettingKey.SETTING_NFC;
                item.titleRes = R.string.title_setting_nfc;
                item.iconRes = R.drawable.ic_nfc_ios;
                item.oneUiIconRes = R.drawable.ic_nfc_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_NFC";
                item.extra = null;
                break;
            case 32:
                item = new ConnectionItem();
                item.settingKey = SettingKey.SETTING_POWERSAVING;
                item.titleRes = R.string.title_setting_powersaving;
                item.iconRes = R.drawable.ic_power_saving_ios;
                item.oneUiIconRes = R.drawable.ic_power_saving_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_POWER_SAVING";
                item.extra = null;
                break;
            case 39:
                item = new NoteSettingItem();
                item.settingKey = SettingKey.SETTING_NOTE;
                item.titleRes = R.string.title_setting_note;
                item.iconRes = R.drawable.ico_note;
                item.oneUiIconRes = R.drawable.ico_note_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_NOTE";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_NOTE";
                item.extra = null;
                break;
            case 40:
                item = new CalendarSettingItem();
                item.settingKey = SettingKey.SETTING_CALENDAR;
                item.titleRes = R.string.title_setting_calendar;
                item.iconRes = R.drawable.ic_calendar;
                item.oneUiIconRes = R.drawable.ic_calendar_oneui;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_CALENDAR";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_CALENDAR";
                item.extra = null;
                break;
            case 41:
                item = new AutoLockTile();
                item.settingKey = SettingKey.SETTING_AUTOLOCK;
                item.titleRes = R.string.title_setting_auto_lock;
                item.iconRes = R.drawable.ic_auto_lock;
                item.oneUiIconRes = R.drawable.ic_auto_lock;
                item.toggleable = false;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_AUTO_LOCK";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_AUTOLOCK";
                item.extra = null;
                break;
            case 42:
                item = new AiSettingItem();
                item.settingKey = SettingKey.SETTING_AI;
                item.titleRes = R.string.title_setting_ai;
                item.iconRes = R.drawable.ic_ai_ios;
                item.oneUiIconRes = R.drawable.ic_ai;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_AI";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_AI";
                item.extra = null;
                break;
            case 43:
                item = new TranslateSettingItem();
                item.settingKey = SettingKey.SETTING_TRANSLATE;
                item.titleRes = R.string.title_setting_trans;
                item.iconRes = R.drawable.ic_trans_ios;
                item.oneUiIconRes = R.drawable.ic_trans;
                item.toggleable = true;
                item.viewType = 1;
                item.clickAction = "com.velnedor.controlcenter.INTENT_ACTION_TRANS";
                item.longPressAction = "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_TRANS";
                item.extra = null;
                break;
            default:
                return null;
        }
        // Availability is decided by each item for this context. Callers must be ready for null
        // even with a valid key.
        if (item.isAvailable(context)) {
            return item;
        }
        return null;
    }

    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        WeakHashMap viewMap = UnhandledKeyDispatch.viewMap;
        // Only runs below API 28; on newer releases this always returns false.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList listenerViews = UnhandledKeyEventManager.listenerViews;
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
                    int indexOfKey = capturedKeys.indexOfKey(keyEvent.getKeyCode());
                    if (indexOfKey >= 0) {
                        reference = (WeakReference) capturedKeys.valueAt(indexOfKey);
                        capturedKeys.removeAt(indexOfKey);
                    }
                }
                if (reference == null) {
                    reference = (WeakReference) capturedKeys.get(keyEvent.getKeyCode());
                }
                if (reference != null) {
                    View capturingView = (View) reference.get();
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
            boolean isActivity = callback instanceof Activity;
            KeyEvent.DispatcherState state = null;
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
        return false;
    }

    public static Task forResult(Object result) {
        Task task = new Task();
        task.setResult(result);
        return task;
    }

    /**
     * Bit index is split into word index>>5 and bit index&31. Index 37 tests bit 5 of bits[1]. A
     * negative index throws out of bounds.
     */
    public static boolean isBitSet(int[] bits, int index) {
        return (bits[index >> 5] & 1 << (index & 0x1f)) != 0;
    }

    public static ConstantValue toConstant(Object value) {
        if (value == null) {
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
            return new ClassValue(TypeId.of((Class) value).descriptor);
        }
        // Classes and TypeIds both become a ClassValue by descriptor. Any other type throws.
        if (!(value instanceof TypeId)) {
            throw new UnsupportedOperationException("Not a constant: " + value);
        }
        return new ClassValue(((TypeId) value).descriptor);
    }

    /**
     * Keys are listed in enum declaration order.
     */
    public static ArrayList getSelectableKeys() {
        ArrayList list = new ArrayList<>();
        SettingKey[] enumConstants = (SettingKey[]) SettingKey.class.getEnumConstants();
        for (int i = 0; i < enumConstants.length; i++) {
            if (isSelectable(enumConstants[i])) {
                list.add(enumConstants[i]);
            }
        }
        return list;
    }

    public static ArrayList loadSelectedKeys(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0);
        // The list is stored as a count plus one int per index. A missing index entry defaults to
        // the index itself, and a missing count gives an empty list.
        int count = sharedPreferences.getInt("PREFIX_COUNTKEY_SELECTED_SETTING_LIST", 0);
        int[] storedIds = new int[count];
        for (int i = 0; i < count; i++) {
            storedIds[i] = sharedPreferences.getInt("PREFIXV_INIT_VALUEKEY_SELECTED_SETTING_LIST" + i, i);
        }
        ArrayList list = new ArrayList<>();
        SettingKey[] keys = SettingKey.values();
        for (int i = 0; i < count; i++) {
            int id = storedIds[i];
            // Stored ids are SettingKey ordinals. Ids past the end of the enum, and keys that only
            // exist inside a group, are skipped here.
            if (id < keys.length && isSelectable(keys[id])) {
                list.add(keys[storedIds[i]]);
            }
        }
        if (list.size() == 0) {
            // Fall back to the fixed ids from 101 upwards
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int id = storedIds[i];
                // Ids below 101 play no part in this pass. Ids in the table map to keys; ids with
                // no case, such as 111 or 131, are dropped. Stored [101, 104] with a shorter enum
                // yields MUSIC and FLASH.
                if (id >= 101) {
                    SettingKey none = SettingKey.DIV_ID;
                    SettingKey key;
                    switch (id) {
                        case 101:
                            key = SettingKey.SETTING_MUSIC;
                            break;
                        case 102:
                            key = SettingKey.SETTING_VOLUME_BR;
                            break;
                        case 103:
                            key = SettingKey.SETTING_CONNECTION;
                            break;
                        case 104:
                            key = SettingKey.SETTING_FLASH;
                            break;
                        case 105:
                            key = SettingKey.SETTING_DND;
                            break;
                        case 106:
                            key = SettingKey.SETTING_ROTATE;
                            break;
                        case 107:
                            key = SettingKey.SETTING_SYNC;
                            break;
                        case 108:
                            key = SettingKey.SETTING_SMART_VIEW;
                            break;
                        case 109:
                            key = SettingKey.SETTING_SOUND_MODE;
                            break;
                        case 110:
                            key = SettingKey.SETTING_CALCULATOR;
                            break;
                        case 112:
                            key = SettingKey.SETTING_VOICE_MEMO;
                            break;
                        case 114:
                            key = SettingKey.SETTING_TIMER;
                            break;
                        case 118:
                            key = SettingKey.SETTING_SCREEN_RECORDING;
                            break;
                        case 119:
                            key = SettingKey.SETTING_CAMERA;
                            break;
                        case 120:
                            key = SettingKey.SETTING_LOCKSCREEN;
                            break;
                        case 121:
                            key = SettingKey.SETTING_OPEN_NOTIFICATION;
                            break;
                        case 122:
                            key = SettingKey.SETTING_SCREENSHOT_ENTIRE;
                            break;
                        case 123:
                            key = SettingKey.SETTING_SCREENSHOT_PORTION;
                            break;
                        case 124:
                            key = SettingKey.SETTING_OPEN_QUICKSETTING;
                            break;
                        case 125:
                            key = SettingKey.SETTING_BACK;
                            break;
                        case 126:
                            key = SettingKey.SETTING_HOME;
                            break;
                        case 127:
                            key = SettingKey.SETTING_RECENT;
                            break;
                        case 128:
                            key = SettingKey.SETTING_QRCODE;
                            break;
                        case 129:
                            key = SettingKey.SETTING_LOCATION;
                            break;
                        case 130:
                            key = SettingKey.SETTING_TIMEOUT;
                            break;
                        case 132:
                            key = SettingKey.SETTING_VOICE_ASSIST;
                            break;
                        case 133:
                            key = SettingKey.SETTING_VOICE_COMMAND;
                            break;
                        case 134:
                            key = SettingKey.SETTING_MOBILE_DATA;
                            break;
                        case 135:
                            key = SettingKey.SETTING_SEARCH;
                            break;
                        case 136:
                            key = SettingKey.SETTING_SYSTEM_SETTING;
                            break;
                        case 137:
                            key = SettingKey.SETTING_NFC;
                            break;
                        case 138:
                            key = SettingKey.SETTING_POWERSAVING;
                            break;
                        default:
                            key = none;
                            break;
                    }
                    if (key != none) {
                        list.add(key);
                    }
                }
            }
        }
        // When neither pass yields a key, including when nothing was saved, a fixed default list
        // is returned. Nothing is written back to the preferences.
        if (list.size() == 0) {
            // The defaults are in display order. They include SETTING_NOTE, which the numeric
            // fallback table cannot produce.
            ArrayList defaults = new ArrayList<>();
            defaults.add(SettingKey.SETTING_MUSIC);
            defaults.add(SettingKey.SETTING_ROTATE);
            defaults.add(SettingKey.SETTING_DND);
            defaults.add(SettingKey.SETTING_SYNC);
            defaults.add(SettingKey.SETTING_SOUND_MODE);
            defaults.add(SettingKey.SETTING_CONNECTION);
            defaults.add(SettingKey.SETTING_FLASH);
            defaults.add(SettingKey.SETTING_LOCKSCREEN);
            defaults.add(SettingKey.SETTING_VOLUME_BR);
            defaults.add(SettingKey.SETTING_TIMEOUT);
            defaults.add(SettingKey.SETTING_LOCATION);
            defaults.add(SettingKey.SETTING_HOME);
            defaults.add(SettingKey.SETTING_BACK);
            defaults.add(SettingKey.SETTING_RECENT);
            defaults.add(SettingKey.SETTING_CALCULATOR);
            defaults.add(SettingKey.SETTING_TIMER);
            defaults.add(SettingKey.SETTING_VOICE_MEMO);
            defaults.add(SettingKey.SETTING_CAMERA);
            defaults.add(SettingKey.SETTING_NOTE);
            defaults.add(SettingKey.SETTING_SCREEN_RECORDING);
            defaults.add(SettingKey.SETTING_SCREENSHOT_ENTIRE);
            defaults.add(SettingKey.SETTING_SCREENSHOT_PORTION);
            defaults.add(SettingKey.SETTING_OPEN_NOTIFICATION);
            defaults.add(SettingKey.SETTING_OPEN_QUICKSETTING);
            defaults.add(SettingKey.SETTING_SMART_VIEW);
            return defaults;
        }
        return list;
    }

    /**
     * Keys that produce no item are skipped. The order of loadSelectedKeys is kept.
     */
    public static ArrayList loadSelectedItems(Context context) {
        ArrayList keys = loadSelectedKeys(context);
        ArrayList items = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            PanelItem item = createItem(context, (SettingKey) keys.get(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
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
        Provider provider = getProvider(cls);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

    @Override
    public Set setOf(Class cls) {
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
        ScheduleController controller = (ScheduleController) this;
        if (list.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        EnqueueOperation operation = new EnqueueOperation(controller, list);
        if (!operation.enqueued) {
            EnqueueTask task = new EnqueueTask(operation);
            controller.taskExecutor.executeOnTaskThread(task);
        } else {
            Logger logger = Logger.get();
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
