/*
 * Robolectric tests for the three places a pushed item is shown: the What's new list in
 * NotificationActivity, the dialog MainActivity opens on a broadcast, and the panel banner built
 * through PanelHost. Setup clears the NotificationDatabase singleton and
 * FirebaseNotifications.callbackTask, then turns the enable_firebase_notification flag on.
 * Teardown clears the task again and empties the defaults, so the flag does not carry into later
 * test classes. List rows are inserted directly with toContentValues, while the single saved item
 * goes through saveNotification and is read back with loadSavedNotification.
 */
package com.velnedor.controlcenter.appnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import app.notification.ActionButton;
import app.notification.NotificationDatabase;
import app.notification.NotificationItem;
import app.notification2.FirebaseNotifications;

import app.helpers.ConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velnedor.controlcenter.PanelHost;
import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.MainActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {
    /**
     * Context for the database, the saved item and the broadcasts; its shadow records which
     * activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void flagOnAndFreshDatabase() {
        NotificationDatabase.instance = null;
        FirebaseNotifications.callbackTask = null;
        // Loaded first, so the app's in-app defaults don't replace the values the test sets.
        ConfigManager.getInstance().load();
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("enable_firebase_notification", true));
    }

    @After
    public void flagOff() {
        FirebaseNotifications.callbackTask = null;
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.emptyMap());
    }

    /**
     * Builds an item whose body is derived from the title, so "Older" gets "Body of Older"; a
     * larger time means a newer item.
     */
    private static NotificationItem item(String id, String title, long time) {
        NotificationItem item = new NotificationItem();
        item.id = id;
        item.title = title;
        item.body = "Body of " + title;
        item.time = time;
        return item;
    }

    @Test
    public void whatsNewListsTheStoredRowsNewestFirst() {
        NotificationDatabase database = NotificationDatabase.getInstance(app);
        // The older row is inserted first, so a list kept in insertion order would fail the check
        // below that "Newer" (time 10000 against 9000) is on top.
        database.getWritableDatabase().insert("notification", null, NotificationDatabase.toContentValues(item("1", "Older", 9_000L)));
        NotificationItem newer = item("2", "Newer", 10_000L);
        newer.button1 = new ActionButton("Open", "https://example.com/new");
        database.getWritableDatabase().insert("notification", null, NotificationDatabase.toContentValues(newer));

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Runs work the activity posted during setup before the adapter is counted.
        ShadowLooper.idleMainLooper();

        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // findViewById returns the first match in the tree, which is the top row's title.
        TextView first = activity.recyclerView.findViewById(R.id.txt_notification_title);
        assertEquals("Newer", first.getText().toString());
        assertTrue(PanelHost.shows(activity.recyclerView, "Older"));

        // Clicks the first action button in the list; only the newer item has one, and the shadow
        // application records the ACTION_VIEW intent it starts.
        activity.recyclerView.findViewById(R.id.btn_notification_action_1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/new", opened.getDataString());
    }

    @Test
    public void dialogRequestShowsTheSavedItemAndGotItClearsIt() {
        FirebaseNotifications.saveNotification(app, item("7", "Version 2", 1L));
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();

        // MainActivity was set up first so that something receives this action; idling the looper
        // delivers the broadcast and shows the dialog.
        app.sendBroadcast(new Intent("com.velnedor.controlcenter.ACTION_REQUEST_SHOW_NOTIFICATION_DIALOG"));
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 2", shadowOf(dialog).getTitle().toString());
        // The positive button must both dismiss the dialog and delete the saved item, so
        // loadSavedNotification gives null afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(FirebaseNotifications.loadSavedNotification(app));
    }

    @Test
    public void panelShowsTheSavedItemAsABannerWhoseButtonOpensItsLinkAndGotItClearsIt() {
        NotificationItem news = item("8", "Panel news", 1L);
        news.button1 = new ActionButton("Open", "https://example.com/offer");
        FirebaseNotifications.saveNotification(app, news);
        // The saved item must appear in a newly built panel without any broadcast or activity.
        PanelHost host = new PanelHost();
        assertTrue(host.shows("Panel news"));
        assertEquals("https://example.com/offer", PanelHost.click(host.panel, R.id.btn_panel_notification_action_1).getDataString());
        PanelHost.click(host.panel, R.id.btn_panel_notification_got_it);
        assertNull(FirebaseNotifications.loadSavedNotification(app));
        // After got-it, the banner must be gone from the same panel, not only from storage.
        assertFalse(host.shows("Panel news"));
    }

    @Test
    public void anItemWithoutABodyShowsInThePanelTheDialogAndTheList() {
        NotificationItem untold = item("9", "No body", 1L);
        // With a null body, each of the three screens must still show the title.
        untold.body = null;
        FirebaseNotifications.saveNotification(app, untold);
        NotificationDatabase.getInstance(app).getWritableDatabase().insert("notification", null, NotificationDatabase.toContentValues(untold));
        assertTrue(new PanelHost().shows("No body"));

        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent("com.velnedor.controlcenter.ACTION_REQUEST_SHOW_NOTIFICATION_DIALOG"));
        ShadowLooper.idleMainLooper();
        assertEquals("No body", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(PanelHost.shows(activity.recyclerView, "No body"));
    }
}
