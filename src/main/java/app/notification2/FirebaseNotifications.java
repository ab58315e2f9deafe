/*
 * Turns incoming notification intents into NotificationItem objects and shows a saved item as a
 * dialog. handleNotificationIntent checks the remote-config switch from
 * isFirebaseNotificationEnabled, reads the item's fields from the intent extras and, if the item's
 * saved flag is set, writes it to the notification table under NotificationDatabase.lock. It then
 * posts an image task keyed by getNotificationIconKey. saveNotification and loadSavedNotification
 * keep one item as JSON in shared preferences, and showNotificationDialog reads it back and finds
 * its stored icon under the same key. The class also holds unrelated helpers for MediaStore
 * inserts, document deletion and media-session descriptions.
 */
package app.notification2;

/**
 * Only static members are used, and being abstract it cannot be instantiated directly.
 */
public abstract class FirebaseNotifications {
    public static callback.CallbackTask callbackTask;

    public static app.notification.NotificationItem handleNotificationIntent(android.content.ContextWrapper contextWrapper, android.content.Intent intent) {
        app.notification.NotificationItem notificationItem;
        android.content.Context applicationContext;
        java.lang.String str2;
        java.lang.String str3;
        android.os.Handler handler;
        // When the remote switch is off, the intent is not read and null is returned.
        if (isFirebaseNotificationEnabled()) {
            applicationContext = contextWrapper.getApplicationContext();
            notificationItem = null;
            if (intent == null || intent.getExtras() == null) {
                java.util.Objects.toString(intent);
            } else {
                android.os.Bundle extras = intent.getExtras();
                java.lang.String string = extras.getString("key_data_notification_id");
                // An intent without a notification id yields no item, so the method returns null;
                // the id is the only required extra.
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
                    // A missing or unparsable time or saved flag leaves the field at its default
                    // instead of failing the whole item.
                    if (string5 != null) {
                        try {
                            notificationItem2.time = java.lang.Long.parseLong(string5);
                        } catch (java.lang.Exception unused) {
                        }
                    }
                    if (string7 != null) {
                        try {
                            notificationItem2.enabled = java.lang.Boolean.parseBoolean(string7);
                        } catch (java.lang.Exception unused2) {
                        }
                    }
                    notificationItem2.appVersion = string6;
                    notificationItem2.extraData = string8;
                    java.lang.String string9 = extras.getString("key_data_notification_btn_name_1");
                    java.lang.String string10 = extras.getString("key_data_notification_btn_url_1");
                    // Each button is always created, even when its name and url extras are both
                    // null; showNotificationDialog later skips buttons whose url is null.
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
                // Only items whose saved flag parsed as true are written to the database; the
                // others are still returned and still get the image step.
                if (notificationItem.enabled) {
                    android.database.sqlite.SQLiteOpenHelper notificationDatabase = app.notification.NotificationDatabase.getInstance(applicationContext);
                    java.lang.Object obj = app.notification.NotificationDatabase.lock;
                    // The shared lock serialises writers that share this helper, so this
                    // transaction does not interleave with other code that takes the same lock.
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
                            // insert returns -1 when the row could not be added, for example on a
                            // key clash, so replace is tried next and overwrites the existing row.
                            if (j == -1) {
                                try {
                                    sQLiteDatabase.replace("notification", null, contentValues);
                                } catch (java.lang.Error | java.lang.Exception unused4) {
                                }
                            }
                            // Without this call, endTransaction below would roll back the insert;
                            // an exception before it skips it, so nothing is kept.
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
                        // The transaction is ended and the database closed on the normal path and
                        // on the caught-exception path, and also in the Throwable handler before
                        // rethrowing.
                        if (sQLiteDatabase != null) {
                            sQLiteDatabase.endTransaction();
                            sQLiteDatabase.close();
                        }
                    }
                }
                // The id is non-null at this point, so the key is non-null too; the image step
                // therefore depends only on imageUrl being present.
                str3 = getNotificationIconKey(notificationItem);
                if (str3 != null && (str2 = notificationItem.imageUrl) != null) {
                    app.notification.NotificationImageSaver notificationImageSaver = new app.notification.NotificationImageSaver(applicationContext, str3, notificationItem);
                    // The image task is posted to the main looper, so it runs after this method
                    // has returned the item.
                    handler = new android.os.Handler(android.os.Looper.getMainLooper());
                    handler.post(new app.tasks.TaskDispatcher(str2, 4, notificationImageSaver));
                }
                return notificationItem;
            }
        }
        return null;
    }

    public static java.lang.String getNotificationIconKey(app.notification.NotificationItem notificationItem) {
        // Example: id "42" gives the key "NotificationIcon_42"; showNotificationDialog uses the
        // same key to load the icon bitmap.
        if (notificationItem.id == null) {
            return null;
        }
        return "NotificationIcon_" + notificationItem.id;
    }

    /**
     * Builds MediaStore image columns for a file path and inserts them into the external images
     * collection; title and description may be null, but a null mimeType is rejected at once.
     */
    public static final void insertImageToMediaStore(android.content.Context context, java.lang.String str, java.lang.String str2, java.lang.String str3, java.lang.String str4, java.util.Date date, android.graphics.Point point) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str4, "mimeType");
        // MediaStore date columns are in seconds while Date.getTime is in milliseconds; for
        // example 5,500 ms becomes 5 s after integer division.
        long time = date.getTime() / 1000;
        android.content.ContentValues contentValues = new android.content.ContentValues();
        contentValues.put("title", str2);
        contentValues.put("description", str3);
        contentValues.put("mime_type", str4);
        contentValues.put("date_added", java.lang.Long.valueOf(time));
        contentValues.put("date_modified", java.lang.Long.valueOf(time));
        int i = point.x;
        // Width and height are written only when both are positive, so a Point of (0, 0) leaves
        // the size columns unset.
        if (i > 0 && point.y > 0) {
            contentValues.put("width", java.lang.Integer.valueOf(i));
            contentValues.put("height", java.lang.Integer.valueOf(point.y));
        }
        contentValues.put("_data", str);
        android.content.ContentResolver contentResolver = context.getContentResolver();
        // With no resolver nothing is inserted, and the method reports no failure to the caller.
        if (contentResolver != null) {
            contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }

    public static final boolean deleteDocumentIfFile(android.content.Context context, android.net.Uri uri) {
        java.lang.String queryColumn = app.helpers.ViewAnimator.queryColumn(context, uri, "mime_type");
        // A directory, or a null or empty mime type from the query, counts as not a file, and the
        // method returns false without deleting.
        boolean z = "vnd.android.document/directory".equals(queryColumn) || android.text.TextUtils.isEmpty(queryColumn);
        if (!z) {
            try {
                // Any exception from the provider turns into false, so callers cannot tell a
                // refused delete from a failed one.
                return android.provider.DocumentsContract.deleteDocument(context.getContentResolver(), uri);
            } catch (java.lang.Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns "" for a null controller; otherwise the package name and flags in hex, e.g. flags 3
     * shows "3".
     */
    public static java.lang.String describeMediaController(android.media.session.MediaController mediaController) {
        if (mediaController == null) {
            return "";
        }
        java.lang.StringBuilder sb = new java.lang.StringBuilder(" Package: ");
        sb.append(mediaController.getPackageName());
        sb.append(" Flags: ");
        sb.append(java.lang.Long.toHexString(mediaController.getFlags()));
        // Extra details are appended only when the flag bit with value 2 is set; with flags 1 the
        // text ends after the hex flags.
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

    /**
     * Returns null when nothing is stored or when reading or parsing the JSON throws, so callers
     * see both cases the same way.
     */
    public static app.notification.NotificationItem loadSavedNotification(android.content.Context context) {
        java.lang.String string;
        app.notification.NotificationItem notificationItem = null;
        try {
            string = context.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0).getString("key_saved_notification", null);
            if (string != null) {
                notificationItem = (app.notification.NotificationItem) new com.google.gson.Gson().fromJson(string, (java.lang.Class) app.notification.NotificationItem.class);
            }
        } catch (java.lang.Exception unused) {
        }
        return notificationItem;
    }

    /**
     * The config is reloaded on every call; a null remote config or any exception makes the result
     * false, so notifications stay off by default.
     */
    public static boolean isFirebaseNotificationEnabled() {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
        app.helpers.ConfigManager configManager = app.helpers.ConfigManager.getInstance();
        try {
            configManager.load();
            remoteConfig = (com.google.firebase.remoteconfig.FirebaseRemoteConfig) configManager.remoteConfig;
            if (remoteConfig != null) {
                return remoteConfig.getBoolean("enable_firebase_notification");
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Passing null stores a null string, which removes the saved entry, so loadSavedNotification
     * then returns null.
     */
    public static void saveNotification(android.content.Context context, app.notification.NotificationItem notificationItem) {
        java.lang.String json;
        try {
            android.content.SharedPreferences.Editor edit = context.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0).edit();
            if (notificationItem != null) {
                json = new com.google.gson.Gson().toJson(notificationItem);
            } else {
                json = null;
            }
            edit.putString("key_saved_notification", json);
            // commit writes synchronously, so the saved item can be read right after this call
            // returns.
            edit.commit();
        } catch (java.lang.Exception unused) {
        }
    }

    /**
     * Shows the saved item in an AlertDialog kept in the shared ViewAnimator.dialog field; it does
     * nothing if no item is saved.
     */
    public static void showNotificationDialog(final com.velnedor.controlcenter.activity.MainActivity mainActivity) {
        android.app.Dialog dialog;
        android.graphics.Bitmap loadBitmapFromLocal;
        app.notification.NotificationItem loadSavedNotification = loadSavedNotification(mainActivity);
        if (loadSavedNotification == null) {
            return;
        }
        dialog = app.helpers.ViewAnimator.dialog;
        // Any dialog already showing from the shared field is dismissed first, so at most one of
        // these dialogs is visible.
        if (dialog != null && dialog.isShowing()) {
            app.helpers.ViewAnimator.dialog.dismiss();
        }
        android.graphics.drawable.BitmapDrawable bitmapDrawable = null;
        java.lang.String iconKey = getNotificationIconKey(loadSavedNotification);
        // The icon is used only if a bitmap was stored locally under the item's key; otherwise the
        // dialog has no icon.
        if (iconKey != null && (loadBitmapFromLocal = app.screenshot.util.IntentUtils.loadBitmapFromLocal(mainActivity, iconKey)) != null) {
            bitmapDrawable = new android.graphics.drawable.BitmapDrawable(mainActivity.getResources(), loadBitmapFromLocal);
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
        builder.setTitle(loadSavedNotification.title);
        builder.setMessage(loadSavedNotification.body == null ? null : java.lang.String.valueOf(android.text.Html.fromHtml(loadSavedNotification.body, 1)));
        if (bitmapDrawable != null) {
            builder.setIcon(bitmapDrawable);
        }
        builder.setPositiveButton(mainActivity.getString(com.velnedor.controlcenter.R.string.firebase_notification_btn_name_got_it), new app.listener.NavigationClickListener(mainActivity, 2));
        // Buttons are collected in order 1, 2, 3; a null button, possible in an item restored from
        // JSON, is skipped here.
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
            // The first button with a url fills the negative slot and the second fills the neutral
            // slot; any later one is dropped. Example: button1 with no url and buttons 2 and 3
            // with urls give button 2 as negative and button 3 as neutral.
            for (int i = 0; i < arrayList.size(); i++) {
                final app.notification.ActionButton actionButton = (app.notification.ActionButton) arrayList.get(i);
                if (actionButton != null && actionButton.url != null) {
                    java.lang.String str = actionButton.name;
                    if (!z) {
                        if (str == null) {
                            // A button with a url but no name gets the localized detail label.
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
        // The field is cleared before create and then set to the new dialog, so it only ever
        // refers to a dialog built by this method.
        app.helpers.ViewAnimator.dialog = null;
        android.app.AlertDialog create = builder.create();
        app.helpers.ViewAnimator.dialog = create;
        // Touching outside does not close the dialog, so it is closed through its buttons.
        create.setCanceledOnTouchOutside(false);
        app.helpers.ViewAnimator.dialog.show();
    }
}
