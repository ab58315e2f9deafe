/*
 * Gathers static helpers that share no state: appending a value to a StringBuilder, checking a
 * component list for duplicate providers and dependency cycles, fixed-width hex formatting,
 * running a suspend block inside a scope coroutine, combining coroutine contexts, and finding
 * emoji metadata in a mapped font file. The dependency check builds a provider map keyed by
 * interface and scope, links consumers to providers, and then removes ready nodes one by one until
 * none are left. The class is abstract and implements lifecycle.Observer with empty start and stop
 * callbacks, leaving handleSuppressed to subclasses. Each helper reads only its arguments, so the
 * helpers can be called in any order.
 */
package app.notification2;

// Moved out of app/notification2/FirebaseNotifications: the library members (kotlin appendElement, Firebase components sortByDependencies, dx Hex, kotlinx.coroutines startUndispatched/plus, emoji2 MetadataListReader, the lifecycle.Observer instance part); no app code calls them.
public abstract class FirebaseNotifications implements lifecycle.Observer {
    public static constraints.ConstraintState constraintState;

    /**
     * A formatter takes precedence over the value's type; a null value is appended as "null" by
     * StringBuilder.
     */
    public static void appendValue(java.lang.StringBuilder sb, java.lang.Object obj, functions.ValueFormatter valueFormatter) throws java.io.IOException {
        if (valueFormatter != null) {
            sb.append((java.lang.CharSequence) valueFormatter.format(obj));
        } else if (obj == null || (obj instanceof java.lang.CharSequence)) {
            sb.append((java.lang.CharSequence) obj);
        } else if (obj instanceof java.lang.Character) {
            // A Character is appended as a single char rather than through toString, and the text
            // is the same either way.
            sb.append(((java.lang.Character) obj).charValue());
        } else {
            // Any other object goes in as its toString text. Example: an Integer 42 appends "42".
            sb.append((java.lang.CharSequence) obj.toString());
        }
    }

    // Links each component to the providers of its direct dependencies; throws on duplicate providers or a dependency cycle.
    public static void sortByDependencies(java.util.ArrayList arrayList) {
        java.util.ArrayList arrayList2;
        int size = arrayList.size();
        // Maps each ComponentKey to the set of nodes that provide it. It is presized to the number
        // of components.
        java.util.HashMap hashMap = new java.util.HashMap(size);
        java.util.Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            components.ComponentInfo componentInfo = (components.ComponentInfo) it.next();
            // One node is made per component even when it provides several interfaces, so every
            // key it provides points to the same node.
            components.ComponentNode componentNode = new components.ComponentNode(componentInfo);
            java.util.Iterator it2 = componentInfo.interfaces.iterator();
            while (it2.hasNext()) {
                java.lang.Class cls = (java.lang.Class) it2.next();
                // Scope 0 providers get a key of their own and must be unique per interface; other
                // scopes share a separate key that may hold many providers.
                boolean z = componentInfo.scope == 0;
                // Example: two scope 0 components both listing interface X throw on the second
                // one. Two components of another scope listing X share one set.
                components.ComponentKey componentKey = new components.ComponentKey(cls, !z);
                if (!hashMap.containsKey(componentKey)) {
                    hashMap.put(componentKey, new java.util.HashSet());
                }
                java.util.Set set = (java.util.Set) hashMap.get(componentKey);
                if (!set.isEmpty() && z) {
                    throw new java.lang.IllegalArgumentException("Multiple components provide " + cls + ".");
                }
                set.add(componentNode);
            }
        }
        // This second pass runs only after every provider is registered, so a dependency can find
        // a provider that appears later in the list.
        for (java.util.Set<components.ComponentNode> set2 : (java.util.Collection<java.util.Set<components.ComponentNode>>) hashMap.values()) {
            for (components.ComponentNode componentNode2 : set2) {
                for (components.Dependency dependency : (java.util.Set<components.Dependency>) componentNode2.info.dependencies) {
                    // Only kind 0 dependencies create edges; injection 2 looks up the key used by
                    // non-zero-scope providers, any other value the scope 0 key.
                    if (dependency.kind == 0) {
                        boolean z2 = dependency.injection == 2;
                        java.lang.Class<?> cls2 = dependency.type;
                        components.ComponentKey componentKey2 = new components.ComponentKey(cls2, z2);
                        java.util.Set<components.ComponentNode> set3 = (java.util.Set<components.ComponentNode>) hashMap.get(componentKey2);
                        // A dependency with no registered provider is skipped, not reported.
                        if (set3 == null) {
                            continue;
                        }
                        for (components.ComponentNode componentNode3 : set3) {
                            // Edges run consumer to provider: the consumer's dependents hold its
                            // providers, and each provider's pending holds its consumers.
                            componentNode2.dependents.add(componentNode3);
                            componentNode3.pending.add(componentNode2);
                        }
                    }
                }
            }
        }
        // A node can sit in several sets, one per interface it provides. The HashSet makes each
        // node appear once.
        java.util.HashSet hashSet = new java.util.HashSet();
        java.util.Iterator it3 = hashMap.values().iterator();
        while (it3.hasNext()) {
            hashSet.addAll((java.util.Set) it3.next());
        }
        java.util.HashSet hashSet2 = new java.util.HashSet();
        java.util.Iterator it4 = hashSet.iterator();
        while (it4.hasNext()) {
            components.ComponentNode componentNode4 = (components.ComponentNode) it4.next();
            // The walk starts from nodes that no other component depends on.
            if (componentNode4.pending.isEmpty()) {
                hashSet2.add(componentNode4);
            }
        }
        // Example: A depends on B. A has an empty pending set and starts the walk. Removing it
        // empties B's pending, so B follows and the count reaches 2. If A and B depend on each
        // other, neither starts, the count stays 0, and both are reported.
        int i2 = 0;
        // Removing a node releases its providers, which become ready once all their consumers are
        // processed. The input list itself is never reordered.
        while (!hashSet2.isEmpty()) {
            // The next node is taken in HashSet iteration order, which is arbitrary, but the final
            // count does not depend on that order.
            components.ComponentNode componentNode5 = (components.ComponentNode) hashSet2.iterator().next();
            hashSet2.remove(componentNode5);
            i2++;
            java.util.Iterator<components.ComponentNode> it5 = componentNode5.dependents.iterator();
            while (it5.hasNext()) {
                components.ComponentNode componentNode6 = (components.ComponentNode) it5.next();
                componentNode6.pending.remove(componentNode5);
                if (componentNode6.pending.isEmpty()) {
                    hashSet2.add(componentNode6);
                }
            }
        }
        // Each node is counted once however many interfaces it provides; a count below the input
        // size means some nodes never reached an empty pending set.
        if (i2 != arrayList.size()) {
            arrayList2 = new java.util.ArrayList();
            for (components.ComponentNode componentNode7 : (java.util.HashSet<components.ComponentNode>) hashSet) {
                // Only nodes still waiting and still linked to providers are listed, narrowing the
                // report to the blocked chain.
                if (!componentNode7.pending.isEmpty() && !componentNode7.dependents.isEmpty()) {
                    arrayList2.add(componentNode7.info);
                }
            }
            // The message lists each blocked component through its toString.
            throw new components.CycleException("Dependency cycle detected: " + java.util.Arrays.toString(arrayList2.toArray()));
        }
    }

    /**
     * Keeps only the low 16 bits as four lowercase digits, zero-padded: 0x1A gives "001a", -1
     * gives "ffff". The 8, 32 and 64-bit versions work the same with 2, 8 and 16 digits.
     */
    public static java.lang.String toHex16Bit(int i) {
        char[] cArr = new char[4];
        for (int i2 = 0; i2 < 4; i2++) {
            // Character.forDigit with radix 16 returns lowercase letters, and the string is filled
            // from the last character backward so the most significant digit comes first.
            cArr[3 - i2] = java.lang.Character.forDigit(i & 15, 16);
            // The arithmetic shift copies the sign bit in, but only the fixed number of low
            // nibbles is ever used, so negative input still gives exact two's-complement digits.
            i >>= 4;
        }
        return new java.lang.String(cArr);
    }

    /**
     * Example: 255 gives "000000ff" and -2 gives "fffffffe".
     */
    public static java.lang.String toHex32Bit(int i) {
        char[] cArr = new char[8];
        for (int i2 = 0; i2 < 8; i2++) {
            cArr[7 - i2] = java.lang.Character.forDigit(i & 15, 16);
            i >>= 4;
        }
        return new java.lang.String(cArr);
    }

    public static java.lang.String toHex64Bit(long j) {
        char[] cArr = new char[16];
        for (int i = 0; i < 16; i++) {
            // The cast to int keeps the low 32 bits, and the mask needs only the lowest 4 of them,
            // so no digit is lost.
            cArr[15 - i] = java.lang.Character.forDigit(((int) j) & 15, 16);
            j >>= 4;
        }
        return new java.lang.String(cArr);
    }

    /**
     * Bits above the low 8 are dropped. Example: 0x1234 gives "34".
     */
    public static java.lang.String toHex8Bit(int i) {
        char[] cArr = new char[2];
        for (int i2 = 0; i2 < 2; i2++) {
            cArr[1 - i2] = java.lang.Character.forDigit(i & 15, 16);
            i >>= 4;
        }
        return new java.lang.String(cArr);
    }

    // Runs the block directly in the scope coroutine; returns COROUTINE_SUSPENDED while it has not completed.
    public static final java.lang.Object runCoroutineBlocking(kotlinx.coroutines.internal.ScopeCoroutine scopedCoroutine, kotlinx.coroutines.internal.ScopeCoroutine scopedCoroutine2, functions.SuspendFunction suspendFunction) {
        java.lang.Object result;
        java.lang.Object suspended;
        try {
            try {
                // The probe is called with the block before it runs.
                runtime.CoroutineProbes.probeCreated(suspendFunction);
                // The scope coroutine is passed as the continuation, so a later resume completes
                // it; a throw from the block becomes a failed state instead of escaping here.
                result = suspendFunction.invoke(scopedCoroutine2, scopedCoroutine);
            } catch (java.lang.Throwable th) {
                result = new coroutines.FailedState(th);
            }
            // If the block suspends and returns the marker, the scope coroutine is not completed
            // here, and its later resumption finishes the work.
            suspended = intrinsics.CoroutineMarkers.COROUTINE_SUSPENDED;
            // makeCompletingOnce returns UNDECIDED while child jobs are still running; the result
            // then arrives through the scope coroutine.
            if (result == suspended || (result = scopedCoroutine.makeCompletingOnce(result)) == jobs.Markers.UNDECIDED) {
                return suspended;
            }
            if (result instanceof coroutines.FailedState) {
                // A failed state is turned back into the original throwable and rethrown.
                throw ((coroutines.FailedState) result).exception;
            }
            // A completed state wrapping a job state is unwrapped; any other value is returned as
            // is.
            coroutines.CompletedState completedState = result instanceof coroutines.CompletedState ? (coroutines.CompletedState) result : null;
            if (completedState != null) {
                coroutines.JobState state = completedState.state;
                if (state != null) {
                    return state;
                }
            }
            return result;
        } catch (java.lang.Throwable th2) {
            // Rethrows without wrapping, so callers see the block's own exception type.
            throw sneakyThrow(th2);
        }
    }

    public static coroutines.CoroutineContextHolder plusContext(coroutines.CoroutineContextHolder coroutineContextHolder, coroutines.CoroutineContextHolder coroutineContextHolder2) {
        // Only the right-hand context is null-checked. The left one is used as given.
        runtime.Intrinsics.checkNotNullParameter(coroutineContextHolder2, "context");
        // Adding the empty context returns the left context unchanged.
        if (coroutineContextHolder2 == coroutines.EmptyContext.INSTANCE) {
            return coroutineContextHolder;
        }
        // fold starts from the left context as the accumulator and combines each element of the
        // right context into it, using the combining function given as the second argument.
        return (coroutines.CoroutineContextHolder) coroutineContextHolder2.fold(coroutineContextHolder, new lifecycle.Listener(3));
    }

    // Reads the font's "meta" table and positions a table reader on its "Emji"/"emji" entry.
    public static metadata.MetadataTable findMetadataTable(java.nio.MappedByteBuffer mappedByteBuffer) throws java.io.IOException {
        // Working on a duplicate keeps the caller's buffer position and byte order unchanged,
        // while the content is still shared.
        java.nio.ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(java.nio.ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte sfnt version; the next unsigned 16-bit value is the number of table
        // records.
        duplicate.position(duplicate.position() + 4);
        // The mask reads the count as unsigned, so a stored value above 32767 does not become
        // negative.
        int i2 = duplicate.getShort() & 65535;
        // A directory claiming more than 100 tables is rejected rather than scanned.
        if (i2 > 100) {
            throw new java.io.IOException("Cannot read metadata.");
        }
        // Skips searchRange, entrySelector and rangeShift, three 16-bit fields.
        duplicate.position(duplicate.position() + 6);
        // i3 counts the data maps visited inside the meta table, and i4 counts the table records.
        int i3 = 0;
        int i4 = 0;
        long j;
        while (true) {
            if (i4 >= i2) {
                // -1 marks that no "meta" record was found, which ends in the IOException below.
                j = -1;
                break;
            }
            // Each 16-byte record is tag, checksum, offset and length; only tag and offset are
            // kept, and the offset is masked to an unsigned 32-bit value.
            int i5 = duplicate.getInt();
            duplicate.position(duplicate.position() + 4);
            // Masking keeps offsets from 2^31 up positive as a long instead of sign-extending
            // them.
            j = ((long) duplicate.getInt()) & 4294967295L;
            duplicate.position(duplicate.position() + 4);
            // "meta"
            if (1835365473 == i5) {
                break;
            }
            i4++;
        }
        if (j != -1) {
            // Net effect is an absolute move to offset j, the start of the meta table.
            int position = (int) (j - duplicate.position());
            duplicate.position(duplicate.position() + position);
            // Skips the meta header's version, flags and reserved fields; the next int is the
            // number of data maps.
            duplicate.position(duplicate.position() + 12);
            // The number of data maps is read as an unsigned 32-bit count, and the loop compares
            // the int counter against that long.
            long j4 = ((long) duplicate.getInt()) & 4294967295L;
            while (i3 < j4) {
                // Each data map is tag, offset from the start of the meta table, and a length that
                // is read and discarded.
                int i6 = duplicate.getInt();
                long j5 = ((long) duplicate.getInt()) & 4294967295L;
                // The length is read only to advance the position to the next data map record.
                duplicate.getInt();
                // "Emji" or "emji"
                if (1164798569 != i6 && 1701669481 != i6) {
                    i3++;
                    continue;
                }
                // Data map offsets are relative to the meta table, so the table's own offset is
                // added; sums above Integer.MAX_VALUE do not fit the int cast.
                duplicate.position((int) (j5 + j));
                metadata.MetadataTable metadataTable = new metadata.MetadataTable();
                // The payload is read little-endian, unlike the big-endian font tables; the
                // returned table keeps this buffer in that order.
                duplicate.order(java.nio.ByteOrder.LITTLE_ENDIAN);
                // The first int is the distance from here to the root; the root's first int is
                // subtracted to reach the base whose short is read as count. Example: payload at
                // 1000 holding 12 gives root 1012; if 1012 holds 6, the base is 1006.
                int i7 = duplicate.getInt(duplicate.position());
                int position2 = duplicate.position() + i7;
                metadataTable.buffer = duplicate;
                metadataTable.position = position2;
                int i8 = position2 - duplicate.getInt(position2);
                metadataTable.tableBase = i8;
                metadataTable.count = ((java.nio.ByteBuffer) metadataTable.buffer).getShort(i8);
                return metadataTable;
            }
        }
        throw new java.io.IOException("Cannot read metadata.");
    }

    /**
     * The observer callbacks do nothing, so subclasses override only the ones they need.
     */
    @Override // lifecycle.Observer
    public void onStart() {
    }

    @Override // lifecycle.Observer
    public void onStop() {
    }

    public abstract void handleSuppressed(java.lang.Throwable th, java.lang.Throwable th2);

    // Rethrows any throwable without declaring it.
    private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // declared RuntimeException is never returned, which only lets callers write throw
        // sneakyThrow(...) to end a method.
        throw (T) thrown;
    }
}
