package app.notification2;

public abstract class FirebaseNotifications implements lifecycle.Observer {
    public static constraints.ConstraintState constraintState;
    public static callbacks.CallbackTask callbackTask;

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
            sb.append(((java.lang.Character) obj).charValue());
        } else {
            sb.append((java.lang.CharSequence) obj.toString());
        }
    }

    public static app.notification.NotificationItem handleNotificationIntent(android.content.ContextWrapper contextWrapper, android.content.Intent intent) {
        app.notification.NotificationItem notificationItem;
        android.content.Context applicationContext;
        java.lang.String str2;
        java.lang.String str3;
        android.os.Handler handler;
        // Returns null when the remote flag is off, the intent has no extras, or no notification
        // id is present.
        if (isFirebaseNotificationEnabled()) {
            applicationContext = contextWrapper.getApplicationContext();
            notificationItem = null;
            if (intent == null || intent.getExtras() == null) {
                java.util.Objects.toString(intent);
            } else {
                android.os.Bundle extras = intent.getExtras();
                java.lang.String string = extras.getString("key_data_notification_id");
                if (string != null) {
                    java.lang.String string2 = extras.getString("key_data_notification_title");
                    java.lang.String string3 = extras.getString("key_data_notification_body");
                    java.lang.String string4 = extras.getString("key_data_notification_image_url");
                    java.lang.String string5 = extras.getString("key_data_notification_time");
                    java.lang.String string6 = extras.getString("key_data_notification_app_version");
                    java.lang.String string7 = extras.getString("key_data_notification_is_saved");
                    java.lang.String string8 = extras.getString("key_data_notification_extra");
                    app.notification.NotificationItem notificationItem2 = new app.notification.NotificationItem();
                    notificationItem2.id = string;
                    notificationItem2.title = string2;
                    notificationItem2.body = string3;
                    notificationItem2.imageUrl = string4;
                    // An unparseable time is ignored and leaves the item's default.
                    if (string5 != null) {
                        try {
                            notificationItem2.time = java.lang.Long.parseLong(string5);
                        } catch (java.lang.Exception unused) {
                        }
                    }
                    if (string7 != null) {
                        try {
                            // parseBoolean does not throw; any value other than "true", ignoring
                            // case, gives false.
                            notificationItem2.enabled = java.lang.Boolean.parseBoolean(string7);
                        } catch (java.lang.Exception unused2) {
                        }
                    }
                    notificationItem2.appVersion = string6;
                    notificationItem2.extraData = string8;
                    java.lang.String string9 = extras.getString("key_data_notification_btn_name_1");
                    java.lang.String string10 = extras.getString("key_data_notification_btn_url_1");
                    // Buttons are always created, even with null name and URL; the dialog later
                    // skips those without a URL.
                    notificationItem2.button1 = new app.notification.ActionButton(string9, string10);
                    java.lang.String string11 = extras.getString("key_data_notification_btn_name_2");
                    java.lang.String string12 = extras.getString("key_data_notification_btn_url_2");
                    notificationItem2.button2 = new app.notification.ActionButton(string11, string12);
                    java.lang.String string13 = extras.getString("key_data_notification_btn_name_3");
                    java.lang.String string14 = extras.getString("key_data_notification_btn_url_3");
                    notificationItem2.button3 = new app.notification.ActionButton(string13, string14);
                    notificationItem = notificationItem2;
                }
            }
            if (notificationItem != null) {
                // Only items whose is_saved extra was true are written to the database; the item
                // is returned either way.
                if (notificationItem.enabled) {
                    android.database.sqlite.SQLiteOpenHelper notificationDatabase = app.notification.NotificationDatabase.getInstance(applicationContext);
                    java.lang.Object obj = app.notification.NotificationDatabase.lock;
                    // The shared lock serializes writers to the notification database across
                    // threads.
                    synchronized (obj) {
                        android.database.sqlite.SQLiteDatabase sQLiteDatabase = null;
                        try {
                            sQLiteDatabase = notificationDatabase.getWritableDatabase();
                            sQLiteDatabase.beginTransaction();
                            android.content.ContentValues contentValues = app.notification.NotificationDatabase.toContentValues(notificationItem);
                            long j = -1;
                            try {
                                j = sQLiteDatabase.insert("notification", null, contentValues);
                            } catch (java.lang.Error | java.lang.Exception unused3) {
                            }
                            // insert returns -1 on failure, for example a constraint conflict;
                            // replace then overwrites the existing row.
                            if (j == -1) {
                                try {
                                    sQLiteDatabase.replace("notification", null, contentValues);
                                } catch (java.lang.Error | java.lang.Exception unused4) {
                                }
                            }
                            // Marked successful even if both writes failed, since their errors are
                            // swallowed.
                            sQLiteDatabase.setTransactionSuccessful();
                        } catch (java.lang.Exception e) {
                            e.toString();
                            e.printStackTrace();
                        } catch (java.lang.Throwable th) {
                            if (sQLiteDatabase != null) {
                                sQLiteDatabase.endTransaction();
                                sQLiteDatabase.close();
                            }
                            throw th;
                        }
                        // Ends and closes on the normal and Exception paths; the Throwable branch
                        // above does the same before rethrowing.
                        if (sQLiteDatabase != null) {
                            sQLiteDatabase.endTransaction();
                            sQLiteDatabase.close();
                        }
                    }
                }
                str3 = getNotificationIconKey(notificationItem);
                // The icon key is non-null here because an id was required; the image is saved
                // only when a URL was sent, and the work is posted to the main thread.
                if (str3 != null && (str2 = notificationItem.imageUrl) != null) {
                    app.notification.NotificationImageSaver notificationImageSaver = new app.notification.NotificationImageSaver(applicationContext, str3, notificationItem);
                    handler = new android.os.Handler(android.os.Looper.getMainLooper());
                    handler.post(new app.tasks.TaskDispatcher(str2, 4, notificationImageSaver));
                }
                return notificationItem;
            }
        }
        return null;
    }

    /**
     * Example: id "42" gives "NotificationIcon_42"; the dialog loads the stored bitmap under this
     * same key.
     */
    public static java.lang.String getNotificationIconKey(app.notification.NotificationItem notificationItem) {
        if (notificationItem.id == null) {
            return null;
        }
        return "NotificationIcon_" + notificationItem.id;
    }

    public static final void insertImageToMediaStore(android.content.Context context, java.lang.String str, java.lang.String str2, java.lang.String str3, java.lang.String str4, java.util.Date date, android.graphics.Point point) {
        runtime.Intrinsics.checkNotNullParameter(str4, "mimeType");
        // MediaStore dates are in seconds: 5_500 ms becomes 5. date and point must not be null.
        long time = date.getTime() / 1000;
        android.content.ContentValues contentValues = new android.content.ContentValues();
        contentValues.put("title", str2);
        contentValues.put("description", str3);
        contentValues.put("mime_type", str4);
        contentValues.put("date_added", java.lang.Long.valueOf(time));
        contentValues.put("date_modified", java.lang.Long.valueOf(time));
        int i = point.x;
        // Width and height are written only when both are positive.
        if (i > 0 && point.y > 0) {
            contentValues.put("width", java.lang.Integer.valueOf(i));
            contentValues.put("height", java.lang.Integer.valueOf(point.y));
        }
        // _data holds the file path of the image.
        contentValues.put("_data", str);
        android.content.ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }

    public static final boolean deleteDocumentIfFile(android.content.Context context, android.net.Uri uri) {
        java.lang.String queryColumn = app.helpers.ViewAnimator.queryColumn(context, uri, "mime_type");
        // Directories and documents with a null or empty MIME type are never deleted; any deletion
        // failure returns false.
        boolean z = "vnd.android.document/directory".equals(queryColumn) || android.text.TextUtils.isEmpty(queryColumn);
        if (!z) {
            try {
                return android.provider.DocumentsContract.deleteDocument(context.getContentResolver(), uri);
            } catch (java.lang.Exception e) {
                return false;
            }
        }
        return false;
    }

    public static java.lang.String describeMediaController(android.media.session.MediaController mediaController) {
        if (mediaController == null) {
            return "";
        }
        java.lang.StringBuilder sb = new java.lang.StringBuilder(" Package: ");
        sb.append(mediaController.getPackageName());
        sb.append(" Flags: ");
        sb.append(java.lang.Long.toHexString(mediaController.getFlags()));
        // State, metadata and session activity are added only when the flag with value 2 is set;
        // flags are printed in hex.
        if ((mediaController.getFlags() & 2) != 0) {
            sb.append(" State: ");
            sb.append(mediaController.getPlaybackState());
            sb.append(" Metadata: ");
            android.media.MediaMetadata metadata = mediaController.getMetadata();
            sb.append(metadata == null ? "null" : java.lang.String.valueOf(metadata.getDescription()));
            sb.append(" ButtonReceiver: ");
            android.app.PendingIntent sessionActivity = mediaController.getSessionActivity();
            sb.append(sessionActivity == null ? "null" : java.lang.String.valueOf(sessionActivity));
        }
        return sb.toString();
    }

    // Links each component to the providers of its direct dependencies; throws on duplicate providers or a dependency cycle.
    public static void sortByDependencies(java.util.ArrayList arrayList) {
        java.util.ArrayList arrayList2;
        int size = arrayList.size();
        java.util.HashMap hashMap = new java.util.HashMap(size);
        java.util.Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            components.ComponentInfo componentInfo = (components.ComponentInfo) it.next();
            components.ComponentNode componentNode = new components.ComponentNode(componentInfo);
            java.util.Iterator it2 = componentInfo.interfaces.iterator();
            while (it2.hasNext()) {
                java.lang.Class cls = (java.lang.Class) it2.next();
                // Scope 0 providers get a key of their own and must be unique per interface; other
                // scopes share a separate key that may hold many providers.
                boolean z = componentInfo.scope == 0;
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
        int i2 = 0;
        // Removing a node releases its providers, which become ready once all their consumers are
        // processed. The input list itself is never reordered.
        while (!hashSet2.isEmpty()) {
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
            cArr[3 - i2] = java.lang.Character.forDigit(i & 15, 16);
            i >>= 4;
        }
        return new java.lang.String(cArr);
    }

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
            cArr[15 - i] = java.lang.Character.forDigit(((int) j) & 15, 16);
            j >>= 4;
        }
        return new java.lang.String(cArr);
    }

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
                runtime.CoroutineProbes.probeCreated(suspendFunction);
                // The scope coroutine is passed as the continuation, so a later resume completes
                // it; a throw from the block becomes a failed state instead of escaping here.
                result = suspendFunction.invoke(scopedCoroutine2, scopedCoroutine);
            } catch (java.lang.Throwable th) {
                result = new coroutines.FailedState(th);
            }
            suspended = intrinsics.CoroutineMarkers.COROUTINE_SUSPENDED;
            // makeCompletingOnce returns UNDECIDED while child jobs are still running; the result
            // then arrives through the scope coroutine.
            if (result == suspended || (result = scopedCoroutine.makeCompletingOnce(result)) == jobs.Markers.UNDECIDED) {
                return suspended;
            }
            if (result instanceof coroutines.FailedState) {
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

    public static app.notification.NotificationItem loadSavedNotification(android.content.Context context) {
        java.lang.String string;
        app.notification.NotificationItem notificationItem = null;
        try {
            // Any read or parse failure yields null.
            string = context.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0).getString("key_saved_notification", null);
            if (string != null) {
                notificationItem = (app.notification.NotificationItem) new json.JsonConverter().fromJson((java.lang.Class) app.notification.NotificationItem.class, string);
            }
        } catch (java.lang.Exception unused) {
        }
        return notificationItem;
    }

    public static boolean isFirebaseNotificationEnabled() {
        remoteconfig.RemoteConfig remoteConfig;
        // Defaults to false when loading fails or no remote config is present.
        app.helpers.ConfigManager configManager = app.helpers.ConfigManager.getInstance();
        try {
            configManager.load();
            remoteConfig = (remoteconfig.RemoteConfig) configManager.remoteConfig;
            if (remoteConfig != null) {
                return remoteConfig.getBoolean("enable_firebase_notification");
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static coroutines.CoroutineContextHolder plusContext(coroutines.CoroutineContextHolder coroutineContextHolder, coroutines.CoroutineContextHolder coroutineContextHolder2) {
        runtime.Intrinsics.checkNotNullParameter(coroutineContextHolder2, "context");
        // Adding the empty context returns the left context unchanged.
        if (coroutineContextHolder2 == coroutines.EmptyContext.INSTANCE) {
            return coroutineContextHolder;
        }
        return (coroutines.CoroutineContextHolder) coroutineContextHolder2.fold(coroutineContextHolder, new lifecycle.Listener(3));
    }

    // Reads the font's "meta" table and positions a table reader on its "Emji"/"emji" entry.
    public static metadata.MetadataTable findMetadataTable(java.nio.MappedByteBuffer mappedByteBuffer) throws java.io.IOException {
        java.nio.ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(java.nio.ByteOrder.BIG_ENDIAN);
        // Skips the 4-byte sfnt version; the next unsigned 16-bit value is the number of table
        // records.
        duplicate.position(duplicate.position() + 4);
        int i2 = duplicate.getShort() & 65535;
        // A directory claiming more than 100 tables is rejected rather than scanned.
        if (i2 > 100) {
            throw new java.io.IOException("Cannot read metadata.");
        }
        // Skips searchRange, entrySelector and rangeShift, three 16-bit fields.
        duplicate.position(duplicate.position() + 6);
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
            long j4 = ((long) duplicate.getInt()) & 4294967295L;
            while (i3 < j4) {
                // Each data map is tag, offset from the start of the meta table, and a length that
                // is read and discarded.
                int i6 = duplicate.getInt();
                long j5 = ((long) duplicate.getInt()) & 4294967295L;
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

    public static void saveNotification(android.content.Context context, app.notification.NotificationItem notificationItem) {
        java.lang.String json;
        try {
            android.content.SharedPreferences.Editor edit = context.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0).edit();
            if (notificationItem != null) {
                json = new json.JsonConverter().toJson(notificationItem);
            } else {
                json = null;
            }
            // A null item stores null, which clears the saved notification; commit writes
            // synchronously.
            edit.putString("key_saved_notification", json);
            edit.commit();
        } catch (java.lang.Exception unused) {
        }
    }

    public static void showNotificationDialog(final com.velnedor.controlcenter.activity.MainActivity mainActivity) {
        android.app.Dialog dialog;
        android.graphics.Bitmap loadBitmapFromLocal;
        app.notification.NotificationItem loadSavedNotification = loadSavedNotification(mainActivity);
        if (loadSavedNotification == null) {
            return;
        }
        // Only one notification dialog is kept in the shared field; one that is showing is closed
        // first.
        dialog = app.helpers.ViewAnimator.dialog;
        if (dialog != null && dialog.isShowing()) {
            app.helpers.ViewAnimator.dialog.dismiss();
        }
        android.graphics.drawable.BitmapDrawable bitmapDrawable = null;
        java.lang.String iconKey = getNotificationIconKey(loadSavedNotification);
        if (iconKey != null && (loadBitmapFromLocal = app.screenshot.util.IntentUtils.loadBitmapFromLocal(mainActivity, iconKey)) != null) {
            bitmapDrawable = new android.graphics.drawable.BitmapDrawable(mainActivity.getResources(), loadBitmapFromLocal);
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
        builder.setTitle(loadSavedNotification.title);
        // Converting the HTML body through String.valueOf yields plain text, so links and styling
        // are dropped.
        builder.setMessage(java.lang.String.valueOf(android.text.Html.fromHtml(loadSavedNotification.body, 1)));
        if (bitmapDrawable != null) {
            builder.setIcon(bitmapDrawable);
        }
        builder.setPositiveButton(mainActivity.getString(com.velnedor.controlcenter.R.string.firebase_notification_btn_name_got_it), new app.listener.NavigationClickListener(mainActivity, 2));
        final java.util.ArrayList arrayList = new java.util.ArrayList();
        if (loadSavedNotification.button1 != null) {
            arrayList.add(loadSavedNotification.button1);
        }
        if (loadSavedNotification.button2 != null) {
            arrayList.add(loadSavedNotification.button2);
        }
        if (loadSavedNotification.button3 != null) {
            arrayList.add(loadSavedNotification.button3);
        }
        if (arrayList.size() > 0) {
            boolean z = false;
            boolean z2 = false;
            // The first button with a URL takes the negative slot and the second the neutral slot;
            // any further one is not shown, since the positive slot holds the got-it button.
            for (int i = 0; i < arrayList.size(); i++) {
                final app.notification.ActionButton actionButton = (app.notification.ActionButton) arrayList.get(i);
                if (actionButton != null && actionButton.url != null) {
                    java.lang.String str = actionButton.name;
                    if (!z) {
                        if (str == null) {
                            str = mainActivity.getString(com.velnedor.controlcenter.R.string.firebase_notification_btn_name_detail);
                        }
                        builder.setNegativeButton(str, new app.notification.ActionClickListener(actionButton, mainActivity, 0));
                        z = true;
                    } else if (!z2) {
                        if (str == null) {
                            str = mainActivity.getString(com.velnedor.controlcenter.R.string.firebase_notification_btn_name_detail);
                        }
                        builder.setNeutralButton(str, new app.notification.ActionClickListener(actionButton, mainActivity, 1));
                        z2 = true;
                    }
                }
            }
        }
        app.helpers.ViewAnimator.dialog = null;
        android.app.AlertDialog create = builder.create();
        app.helpers.ViewAnimator.dialog = create;
        // Touches outside the dialog do not close it.
        create.setCanceledOnTouchOutside(false);
        app.helpers.ViewAnimator.dialog.show();
    }

    @Override // lifecycle.Observer
    public void onStart() {
    }

    @Override // lifecycle.Observer
    public void onStop() {
    }

    public abstract void handleSuppressed(java.lang.Throwable th, java.lang.Throwable th2);

    // Rethrows any throwable without declaring it.
    private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable thrown) throws T {
        throw (T) thrown;
    }
}
