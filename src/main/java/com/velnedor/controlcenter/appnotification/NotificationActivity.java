/*
 * Lists the stored notifications in a vertical RecyclerView. onCreate reads every row of the
 * notification table under NotificationDatabase.lock inside a transaction, turns each row into an
 * item with NotificationDatabase.fromCursor, and hands the list to NotificationAdapter before
 * attaching the adapter.
 */
package com.velnedor.controlcenter.appnotification;

import app.notification.NotificationItem;
import app.notification.NotificationDatabase;
import app.notification.NotificationAdapter;

import app.ControlUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnedor.controlcenter.R;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public NotificationAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notifications);

        setTitle(R.string.action_whats_new);
        ControlUtils.applyStatusBarStyle(this, true, true);

        recyclerView = findViewById(R.id.recycler_view_notifications);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new NotificationAdapter(getApplicationContext());

        SQLiteOpenHelper helper = NotificationDatabase.getInstance(this);
        ArrayList<NotificationItem> notifications = null;
        // read all stored notifications, newest first; on error keep what was read so far
        synchronized (NotificationDatabase.lock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = helper.getWritableDatabase();
                database.beginTransaction();
                // The cast makes the time column sort as a number rather than as text: in
                // descending text order "900" would come before "1000", while in numeric order
                // 1000 comes first.
                cursor = database.rawQuery("SELECT  * FROM notification ORDER BY CAST (KEY_NOTIFICATION_TIME AS LONG) DESC",
                        null);
                if (cursor.moveToFirst()) {
                    do {
                        NotificationItem item = NotificationDatabase.fromCursor(cursor);
                        // The list is created only when the first row is read, so an empty table
                        // leaves notifications null.
                        if (notifications == null) {
                            notifications = new ArrayList<>();
                        }
                        notifications.add(item);
                    } while (cursor.moveToNext());
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.toString();
                e.printStackTrace();
            } finally {
                // The cursor is closed, and the transaction ended and the database closed, even
                // after an error; endTransaction runs whether or not setTransactionSuccessful was
                // reached.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
        // The adapter gets null, not an empty list, when nothing was read.
        adapter.notifications = notifications;
        recyclerView.setAdapter(adapter);

        // super.onCreate runs last, after the layout, list and adapter are set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home goes through onBackPressed, and the superclass result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
