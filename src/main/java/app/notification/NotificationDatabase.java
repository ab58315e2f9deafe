/*
 * Stores notifications in one SQLite table and converts between NotificationItem objects and rows.
 * getInstance hands out one shared helper built on the application context. toContentValues maps
 * an item to column values for writing, and fromCursor rebuilds an item from the current cursor
 * row. Each action button is stored as a name column and a URL column, and it is restored only
 * when both are present. The enabled flag has no column, so items read back keep its default of
 * true.
 */
package app.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class NotificationDatabase extends SQLiteOpenHelper {
    public static final Object lock = new Object();
    /**
     * Shared helper created lazily by getInstance. As a static field, it lasts for the life of the
     * process once created.
     */
    public static NotificationDatabase instance = null;

    /**
     * Builds the column map for one item; rows are keyed by the id put here.
     */
    public static ContentValues toContentValues(NotificationItem notification) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("KEY_NOTIFICATION_ID", notification.id);
        contentValues.put("KEY_NOTIFICATION_TITLE", notification.title);
        contentValues.put("KEY_NOTIFICATION_BODY", notification.body);
        contentValues.put("KEY_NOTIFICATION_IMAGE_URL", notification.imageUrl);
        contentValues.put("KEY_NOTIFICATION_TIME", Long.valueOf(notification.time));
        contentValues.put("KEY_NOTIFICATION_APP_VERSION", notification.appVersion);
        contentValues.put("KEY_NOTIFICATION_EXTRA_DATA", notification.extraData);
        ActionButton button = notification.button1;
        // A null button leaves both of its columns out of the map rather than putting nulls into
        // them.
        if (button != null) {
            contentValues.put("KEY_NOTIFICATION_BUTTON_NAME_1", button.name);
            contentValues.put("KEY_NOTIFICATION_BUTTON_URL_1", notification.button1.url);
        }
        button = notification.button2;
        if (button != null) {
            contentValues.put("KEY_NOTIFICATION_BUTTON_NAME_2", button.name);
            contentValues.put("KEY_NOTIFICATION_BUTTON_URL_2", notification.button2.url);
        }
        button = notification.button3;
        if (button != null) {
            contentValues.put("KEY_NOTIFICATION_BUTTON_NAME_3", button.name);
            contentValues.put("KEY_NOTIFICATION_BUTTON_URL_3", notification.button3.url);
        }
        return contentValues;
    }

    public NotificationDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. Holding the application
     * context means the static field does not keep the caller's context, such as an activity,
     * alive.
     */
    public static synchronized NotificationDatabase getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new NotificationDatabase(appContext, "ControlCenter_Database", null, 1);
        }
        return instance;
    }

    /**
     * Reads the row the cursor is currently positioned on. The cursor must include every column
     * named here, because getColumnIndex returns -1 for a column it does not have.
     */
    public static NotificationItem fromCursor(Cursor cursor) {
        NotificationItem notification = new NotificationItem();
        int idIdx = cursor.getColumnIndex("KEY_NOTIFICATION_ID");
        int titleIdx = cursor.getColumnIndex("KEY_NOTIFICATION_TITLE");
        int bodyIdx = cursor.getColumnIndex("KEY_NOTIFICATION_BODY");
        int imageUrlIdx = cursor.getColumnIndex("KEY_NOTIFICATION_IMAGE_URL");
        int timeIdx = cursor.getColumnIndex("KEY_NOTIFICATION_TIME");
        int appVersionIdx = cursor.getColumnIndex("KEY_NOTIFICATION_APP_VERSION");
        int extraDataIdx = cursor.getColumnIndex("KEY_NOTIFICATION_EXTRA_DATA");
        int buttonName1Idx = cursor.getColumnIndex("KEY_NOTIFICATION_BUTTON_NAME_1");
        int buttonUrl1Idx = cursor.getColumnIndex("KEY_NOTIFICATION_BUTTON_URL_1");
        int buttonName2Idx = cursor.getColumnIndex("KEY_NOTIFICATION_BUTTON_NAME_2");
        int buttonUrl2Idx = cursor.getColumnIndex("KEY_NOTIFICATION_BUTTON_URL_2");
        int buttonName3Idx = cursor.getColumnIndex("KEY_NOTIFICATION_BUTTON_NAME_3");
        int buttonUrl3Idx = cursor.getColumnIndex("KEY_NOTIFICATION_BUTTON_URL_3");
        String id = cursor.getString(idIdx);
        String title = cursor.getString(titleIdx);
        String body = cursor.getString(bodyIdx);
        String imageUrl = cursor.getString(imageUrlIdx);
        long time = cursor.getLong(timeIdx);
        String appVersion = cursor.getString(appVersionIdx);
        String extraData = cursor.getString(extraDataIdx);
        String buttonName1 = cursor.getString(buttonName1Idx);
        String buttonUrl1 = cursor.getString(buttonUrl1Idx);
        String buttonName2 = cursor.getString(buttonName2Idx);
        String buttonUrl2 = cursor.getString(buttonUrl2Idx);
        String buttonName3 = cursor.getString(buttonName3Idx);
        String buttonUrl3 = cursor.getString(buttonUrl3Idx);

        notification.id = id;
        notification.title = title;
        notification.body = body;
        notification.imageUrl = imageUrl;
        notification.time = time;
        notification.appVersion = appVersion;
        notification.extraData = extraData;
        // A button is rebuilt only when both its name and its URL are non-null, so a row with just
        // one of them yields no button in that slot.
        if (buttonName1 != null && buttonUrl1 != null) {
            notification.button1 = new ActionButton(buttonName1, buttonUrl1);
        }
        if (buttonName2 != null && buttonUrl2 != null) {
            notification.button2 = new ActionButton(buttonName2, buttonUrl2);
        }
        if (buttonName3 != null && buttonUrl3 != null) {
            notification.button3 = new ActionButton(buttonName3, buttonUrl3);
        }

        return notification;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key makes notification ids unique within the table. These column names must
        // match the keys used by toContentValues and fromCursor.
        db.execSQL("CREATE TABLE notification(KEY_NOTIFICATION_ID TEXT PRIMARY KEY,KEY_NOTIFICATION_TITLE TEXT,KEY_NOTIFICATION_BODY TEXT,KEY_NOTIFICATION_IMAGE_URL TEXT,KEY_NOTIFICATION_TIME LONG,KEY_NOTIFICATION_APP_VERSION TEXT,KEY_NOTIFICATION_EXTRA_DATA TEXT,KEY_NOTIFICATION_BUTTON_NAME_1 TEXT,KEY_NOTIFICATION_BUTTON_URL_1 TEXT,KEY_NOTIFICATION_BUTTON_NAME_2 TEXT,KEY_NOTIFICATION_BUTTON_URL_2 TEXT,KEY_NOTIFICATION_BUTTON_NAME_3 TEXT,KEY_NOTIFICATION_BUTTON_URL_3 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
