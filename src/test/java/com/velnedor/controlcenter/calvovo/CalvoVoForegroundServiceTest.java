/*
 * Robolectric test that the service's SET_VOLUME command changes a stream's volume only after a
 * PANEL_SHOW command has reached it. One ServiceController keeps the same service instance across
 * three startCommand calls with start ids 1 to 3, so state set by the second call is seen by the
 * third.
 */
package com.velnedor.controlcenter.calvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CalvoVoForegroundServiceTest {

    /**
     * Level 7 differs from the preset level of 2, so any change is visible.
     */
    private static Intent volume(int level) {
        return new Intent("com.velnedor.controlcenter.calvovo.action.SET_VOLUME").putExtra("extra_stream_type", AudioManager.STREAM_MUSIC).putExtra("extra_volume", level);
    }

    @Test
    public void setsTheVolumeOnlyWhileThePanelIsShown() {
        ServiceController<CalvoVoForegroundService> controller = Robolectric.buildService(CalvoVoForegroundService.class).create();
        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

        controller.withIntent(volume(7)).startCommand(0, 1);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // While the panel is not shown, the command is dropped and the service stops itself.
        assertTrue(Shadows.shadowOf(controller.get()).isStoppedBySelf());

        controller.withIntent(new Intent("com.velnedor.controlcenter.calvovo.action.PANEL_SHOW")).startCommand(0, 2);
        controller.withIntent(volume(7)).startCommand(0, 3);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
