/*
 * Checks that a notification written with NotificationDatabase.toContentValues reads back through
 * fromCursor with its title, time and first button intact, while the unset second button comes
 * back null.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDatabaseTest {

    @Before
    public void freshDatabase() {
        // Clearing the static instance makes getInstance build a new helper for this test's
        // application instead of reusing one from an earlier test.
        NotificationDatabase.instance = null;
    }

    @Test
    public void storedRowComesBackWithOnlyCompleteButtons() {
        NotificationItem item = new NotificationItem();
        item.id = "7";
        item.title = "New";
        item.time = 1234L;
        // Only button1 gets both a label and a URL. button2 stays unset, and the last assertion
        // expects it to read back as null.
        item.button1 = new ActionButton("Open", "https://example.org");
        SQLiteDatabase db = NotificationDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert("notification", null, NotificationDatabase.toContentValues(item));

        try (Cursor cursor = db.query("notification", null, null, null, null, null, null)) {
            cursor.moveToFirst();
            NotificationItem read = NotificationDatabase.fromCursor(cursor);
            assertEquals("New", read.title);
            assertEquals(1234L, read.time);
            assertEquals("https://example.org", read.button1.url);
            assertNull(read.button2);
        }
    }
}
