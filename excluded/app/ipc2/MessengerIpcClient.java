/*
 * A single class whose four untyped fields (state, extra, payload, mode) mean different things
 * depending on which constructor built the object. In IPC mode, state is the current connection
 * and extra is the executor. In register mode, state is an int[] reverse map, extra a Muxer,
 * payload a list of LocalEntry and mode a change count. The remaining constructors make an
 * image-format descriptor or a result that holds an exception, a Uri or a Bitmap. Methods cast the
 * fields without checking the mode, so each one only works on an object built for it.
 * releaseRegister depends on growRegisters to size the arrays before it indexes them.
 */
package app.ipc2;

import registers.Muxer;
import registers.RegSpec;
import tasks.PendingTask;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import locals.LocalEntry;
import strings.StringUtils;
import types.ValueType;
import util.NamedThreadFactory;

// Moved out of app/ipc2/MessengerIpcClient: the GMS cloud-messaging MessengerIpcClient members (enqueue, getInstance, IPC constructor), the dx register-allocator members (growRegisters, releaseRegister, normalizeSpec, constructor(int)) and the image-format and Android-Image-Cropper result constructors; no app code calls them.
final class MessengerIpcClient {
    /**
     * Shared IPC-mode object. getInstance creates it on first use, under the class lock, and
     * returns the same object afterwards.
     */
    public static MessengerIpcClient instance;

    /**
     * If the current connection will not accept the request, it is replaced by a fresh connection
     * and the request is sent there.
     */
    public synchronized PendingTask enqueue(IpcRequest request) {
        // Synchronized, so that the failed send and the swap to a new connection happen as one
        // step; two callers cannot both replace the connection. The send result on the fresh
        // connection is not checked.
        PendingTask task;
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            String str = String.valueOf(request);
            // The 9 extra characters are the length of "Queueing ".
            StringBuilder sb = new StringBuilder(str.length() + 9);
            // Level 3 is Log.DEBUG, so the string is only built when debug logging is on for this
            // tag.
            sb.append("Queueing ");
            sb.append(str);
            Log.d("MessengerIpcClient", sb.toString());
        }
        if (!((IpcConnection) this.state).send(request)) {
            IpcConnection connection = new IpcConnection(this);
            this.state = connection;
            connection.send(request);
        }
        // The task comes from the request, not the connection, so the caller sees completion no
        // matter which connection carried the request.
        task = request.completionSource.task;
        return task;
    }

    /**
     * In this mode, state is the reverse register map (int[]) and extra is the matching Muxer.
     * Both are grown together so that indices up to reg are valid.
     */
    public void growRegisters(int insnPrefixReg, int reg) {
        // Casting state throws ClassCastException when this object was not built in register mode;
        // a null state means no map exists yet.
        int[] oldRegReverse = (int[]) this.state;
        boolean oldRegReverseIsEmpty = (oldRegReverse == null);
        // With insnPrefixReg 0 and a map already present, this returns at once, whatever reg is,
        // so neither array changes size on this path.
        if (insnPrefixReg == 0 && !oldRegReverseIsEmpty) {
            return;
        }

        if (insnPrefixReg < 0) {
            throw new RuntimeException("shouldn't happen");
        }

        // Example: with an old length of 8, reg 7 returns here, while reg 8 grows both arrays to 9
        // slots.
        if (!oldRegReverseIsEmpty && reg < oldRegReverse.length) {
            // current arrays are large enough
            return;
        }

        // New size is reg + 1 so that index reg fits; unused slots are filled with -1.
        Muxer newRangeSet = new Muxer(reg + 1);
        // The reverse map and the Muxer always get the same size, so an index that is valid in one
        // is valid in the other.
        int[] newRegReverse = new int[reg + 1];

        Arrays.fill(newRegReverse, -1);

        if (!oldRegReverseIsEmpty) {
            // copy the entries from the old values into the new

            Muxer oldRangeSet = (Muxer) this.extra;
            // Every old slot is visited, and each non-null spec is put back at its own register
            // number, so the old layout, wide pairs included, carries over into the larger set.
            int sz = oldRangeSet.specs.length;

            for (int i = 0; i < sz; i++) {
                RegSpec spec = oldRangeSet.get(i);
                if (spec != null) {
                    RegSpec[] specs = newRangeSet.specs;
                    newRangeSet.throwIfImmutable();
                    if (spec == null) {
                        throw new NullPointerException("spec == null");
                    }
                    // A cachedSize of -1 makes the Muxer recount its specs the next time the size
                    // is asked for.
                    newRangeSet.cachedSize = -1;
                    try {
                        int specReg = spec.reg;
                        specs[specReg] = spec;
                        // a wide value in the register below overlaps this one
                        if (specReg > 0) {
                            int prevReg = specReg - 1;
                            RegSpec prev = specs[prevReg];
                            // A category-2 (wide) spec takes two registers, so a wide spec just
                            // below this one is cleared.
                            if (prev != null && prev.getCategory() == 2) {
                                specs[prevReg] = null;
                            }
                        }
                        // A wide spec also occupies the next register, so that slot is cleared.
                        if (spec.getCategory() == 2) {
                            specReg++;
                            specs[specReg] = null;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // A spec whose register does not fit the new array is reported as a bad
                        // argument instead of an index error.
                        throw new IllegalArgumentException("spec.getReg() out of range");
                    }
                }
            }

            // Copies the old reverse map after the specs, so that new slots keep their -1.
            System.arraycopy(this.state, 0, newRegReverse, 0, oldRegReverse.length);
        }

        // Both fields are replaced only at the end, so a failure during the copy leaves the old
        // pair in place and consistent.
        this.extra = newRangeSet;
        this.state = newRegReverse;
    }

    /**
     * Looks up the reverse-map entry for the spec's register, normalizes the spec, and makes sure
     * the arrays cover that register. When the register has no entry, it then clears the
     * register's spec in the Muxer and counts the change in mode. A flags value of 1 is rejected
     * before any state is touched.
     */
    public void releaseRegister(int appAlignNow, int flags, RegSpec spec) {
        if (flags == 1) {
            throw new RuntimeException("shouldn't happen");
        }

        int[] regReverse = (int[]) this.state;
        int reg = spec.reg;
        // Absent map and out-of-range register both read as -1, the same value growRegisters puts
        // in fresh slots.
        int val = (regReverse == null || reg >= regReverse.length) ? -1 : regReverse[reg];

        if (val >= 0) {
            Objects.requireNonNull(((ArrayList<LocalEntry>) this.payload).get(val));
            if (appAlignNow == 0) {
                throw null;
            }
        }

        // Turns a null-typed spec into the default type before it is stored.
        spec = normalizeSpec(spec);
        // Must run before the next line, which indexes state by reg and would fail if the map were
        // missing or too short.
        growRegisters(appAlignNow, reg);
        // Read again because growRegisters may have replaced the array; in newly added slots this
        // value is -1.
        val = ((int[]) this.state)[reg];

        // release old value for this register number
        ArrayList<LocalEntry> freeInfo = (ArrayList<LocalEntry>) this.payload;

        if (val < 0) {
            // Scans payload from the end, skipping null entries. i ends at -1 when the list is
            // empty or holds only nulls.
            int i = freeInfo.size() - 1;
            while (i >= 0) {
                if (freeInfo.get(i) == null) {
                    i--;
                    continue;
                }
                if (appAlignNow != 0) {
                    new LocalEntry(appAlignNow, flags, spec);
                    throw null;
                }
                throw null;
            }

            // Written straight into the specs array, so the wide-register handling used in
            // growRegisters is not applied when a slot is cleared.
            Muxer rangeSet = (Muxer) this.extra;
            try {
                rangeSet.specs[spec.reg] = null;
                rangeSet.cachedSize = -1;
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalArgumentException("bogus reg");
            }

            // Clears the entry found at index i, if any, and bumps mode as a change count.
            if (i >= 0) {
                // A null in the list marks a freed slot, which is what the backward scan above
                // skips over.
                freeInfo.set(i, null);
            }
            mode++;

            for (int e = i - 1; e >= 0; e--) {
                if (freeInfo.get(e) != null) {
                    throw null;
                }
            }
        }
    }

    /**
     * Static and free of instance state, so it can be called in any mode.
     */
    public static RegSpec normalizeSpec(RegSpec spec) {
        // A spec of NULL_TYPE is replaced by one of DEFAULT_TYPE on the same register; a null spec
        // is returned unchanged.
        if (spec != null && spec.typeBearer.getType() == ValueType.NULL_TYPE) {
            spec = RegSpec.make(spec.reg, ValueType.DEFAULT_TYPE);
        }

        return spec;
    }

    /**
     * The executor has one named thread, and it is wrapped so its configuration cannot be changed
     * through the returned object. Concurrent first calls still build only one client, because the
     * method holds the class lock.
     */
    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(
                    1, new NamedThreadFactory("MessengerIpcClient"))));
        }
        return instance;
    }

    public MessengerIpcClient(int size) {
        // size only sets the list's starting capacity; state and extra stay null until the first
        // growRegisters call creates them.
        this.payload = new ArrayList(size);
        this.mode = 0;
        this.extra = null;
        this.state = null;
    }

    /**
     * In IPC mode, extra is the executor and payload is the application context.
     */
    public MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutor) {
        // Starting with a fresh connection means enqueue always has a connection to try before it
        // replaces one. The application context is kept rather than the given context.
        this.state = new IpcConnection(this);
        this.mode = 1;
        this.extra = scheduledExecutor;
        this.payload = context.getApplicationContext();
    }

    /**
     * Any extension other than "jpg" or "webp" falls back to PNG. On API 30 and above, quality 100
     * selects lossless WebP. state ends up as the MIME type, for example "image/png".
     */
    public MessengerIpcClient(int quality, String fileExtension) {
        // payload holds the extension that ends up in the MIME type. Example: "gif" is rewritten
        // to "png", giving PNG format and "image/png". "webp" below API 30 gives plain WEBP and
        // "image/webp".
        payload = fileExtension;
        mode = quality;
        Bitmap.CompressFormat compressFormat;
        if (fileExtension.equals("jpg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (fileExtension.equals("webp")) {
            if (Build.VERSION.SDK_INT >= 30) {
                if (quality == 100) {
                    compressFormat = Bitmap.CompressFormat.WEBP_LOSSLESS;
                } else {
                    compressFormat = Bitmap.CompressFormat.WEBP_LOSSY;
                }
            } else {
                compressFormat = Bitmap.CompressFormat.WEBP;
            }
        } else {
            payload = "png";
            compressFormat = Bitmap.CompressFormat.PNG;
        }
        extra = compressFormat;
        state = StringUtils.concat("image/", (String) payload);
    }

    public MessengerIpcClient(Exception exception) {
        // The error result keeps the exception in state and sets mode to 1, with no image data.
        state = exception;
        mode = 1;
        payload = null;
        extra = null;
    }

    public MessengerIpcClient(Uri uri, int value) {
        // Holds a Uri in extra, with mode taken from the caller's value.
        payload = null;
        extra = uri;
        state = null;
        mode = value;
    }

    public MessengerIpcClient(Bitmap bitmap, int value) {
        // Holds a Bitmap in payload, with mode taken from the caller's value.
        payload = bitmap;
        extra = null;
        state = null;
        mode = value;
    }
}
