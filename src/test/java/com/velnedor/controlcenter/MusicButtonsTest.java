/*
 * Drives the panel through PanelHost taps and checks the effect on a fake media session. Setup
 * grants accessibility and notification listener access, stores this app as the last music
 * package, and registers one playing session whose controller is shadowed to record media keys.
 * The tests then compare the recorded key codes, or the next started activity, with what they
 * expect.
 */
package com.velnedor.controlcenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.view.KeyEvent;

import app.PanelController;
import app.media.MusicStateHolder;

import com.velnedor.controlcenter.activity.DialogActivity;
import com.velnedor.controlcenter.settings.music.NotificationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;

/** The music tile's buttons drive the active media session; its long press picks the music app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicButtonsTest.ShadowPlayerController.class)
public class MusicButtonsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric's sessions drop media buttons: this shadow records the key-down codes sent to a controller. */
    @Implements(MediaController.class)
    public static class ShadowPlayerController extends ShadowMediaController {
        /**
         * The list is static so that the shadow Robolectric creates for the controller and the
         * test share it; playSomething clears it before each test.
         */
        static final List<Integer> keysDown = new ArrayList<>();

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // Only the down half of each key press is recorded, so one tap adds one code even if
            // both down and up events are dispatched.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keysDown.add(event.getKeyCode());
            }
            // Returning true reports the event as handled.
            return true;
        }
    }

    /**
     * The method runs both before and after each test, so these statics are cleared when a test
     * starts and again when it ends.
     */
    @Before
    @After
    public void newProcess() {
        // No panel controller or player state kept from another test.
        PanelController.instance = null;
        MusicStateHolder.INSTANCE = null;
    }

    @Before
    public void playSomething() {
        PanelHost.enableAccessibilityService(app);
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationListenerAccessGranted(new ComponentName(app, NotificationListener.class), true);
        // Stores the test app's own package under KEY_LAST_MUSIC_PACKAGE_V2 before any tap
        // happens.
        prefs.AppPrefs.putString(app, "KEY_LAST_MUSIC_PACKAGE_V2", app.getPackageName());
        ShadowPlayerController.keysDown.clear();
        // The session is created only to obtain a controller. Its metadata and playing state are
        // set on the controller's shadow, not through the session.
        MediaController player = new MediaSession(app, "player").getController();
        Shadows.shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Train").build());
        Shadows.shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        // Adding the controller to the session manager's shadow makes it appear among the active
        // sessions.
        Shadows.shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
    }

    @Test
    public void playPauseNextPreviousSendTheirMediaKeys() {
        PanelHost host = new PanelHost();
        host.tap("INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE");
        host.tap("INTENT_EXTRA_MUSIC_BUTTON_NEXT");
        host.tap("INTENT_EXTRA_MUSIC_BUTTON_PREVIOUST");
        // The key codes must arrive in tap order: play/pause, then next, then previous.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS),
                ShadowPlayerController.keysDown);
    }

    @Test
    public void longPressOpensTheMusicAppChooser() {
        new PanelHost().tap("INTENT_ACTION_LONGPRESS_MUSIC");
        // getNextStartedActivity returns the oldest activity start not yet consumed, so
        // DialogActivity must be the first activity the long press starts.
        assertEquals(DialogActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
