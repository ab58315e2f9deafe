/*
 * Checks the music tile and the notification listener through the panel host. With listener and
 * accessibility access granted and a playing media session registered, the shown panel must carry
 * the session's title. Without listener access, a music button must bring up the permission
 * prompt. Starting the listener service must set its static running flag and broadcast a music
 * refresh. Device state is set before the PanelHost is built, because the host shows the panel in
 * its constructor.
 */
package com.velnedor.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;

import com.velnedor.controlcenter.settings.music.NotificationListener;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The music tile shows what the active media session plays once the panel is shown. */
@RunWith(RobolectricTestRunner.class)
public class MusicTileTest {

    @Test
    public void nowPlayingShowsOnTheMusicTile() {
        Application app = RuntimeEnvironment.getApplication();
        PanelHost.enableAccessibilityService(app);
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationListenerAccessGranted(new ComponentName(app, NotificationListener.class), true);
        // The last used player and an empty stored title, as after an earlier session of that player.
        prefs.AppPrefs.putString(app, "KEY_LAST_MUSIC_PACKAGE_V2", app.getPackageName());
        prefs.AppPrefs.putString(app, "KEY_LAST_MUSIC_TITLE", "");
        // The session is created with this app as its context, so its controller reports the app's
        // own package, which matches the stored last player.
        MediaController player = new MediaSession(app, "player").getController();
        Shadows.shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Train")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Coltrane").build());
        // The session is marked STATE_PLAYING at speed 1 before the controller is registered, so
        // the panel finds a playing session when it is shown.
        Shadows.shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        Shadows.shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);

        // The host is built only now, after the session exists, and it clears the controller and
        // music state, so the title has to come from the live session.
        assertTrue(new PanelHost().shows("Blue Train"));
    }

    @Test
    public void withoutNotificationAccessAButtonShowsThePermissionPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        PanelHost host = new PanelHost();
        // No listener access is granted in this test, so the play/pause tap is expected to put the
        // permission prompt on the panel instead of acting on playback.
        host.tap("INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE");
        assertTrue(host.shows(app.getString(R.string.permission_notification_access)));
    }

    @Test
    public void runningListenerMarksItselfAndAsksForAMusicRefresh() {
        // create() then startCommand with flags 0 and start id 1 runs the listener's start path
        // without binding it as a real listener.
        Robolectric.buildService(NotificationListener.class).create().startCommand(0, 1);
        assertTrue(NotificationListener.running);
        // get(0) requires the refresh to be the first broadcast the application sent in this test.
        assertEquals("com.velnedor.controlcenter.UPDATE_MUSIC",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
