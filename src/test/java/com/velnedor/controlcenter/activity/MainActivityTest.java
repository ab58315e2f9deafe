/*
 * Robolectric tests for MainActivity's item list. Each test starts the activity with its main
 * looper drained, then checks the list's layout around the DIV_ID divider, or checks that a row
 * removal is saved and reloaded on the next launch.
 */
package com.velnedor.controlcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.work.logging.AudioUtil;

import com.velnedor.controlcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import panel.SettingKey;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Launches a fresh MainActivity and then drains the main looper, so work posted during setup
     * has filled items and the list adapter before a test reads them.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void listsTheDefaultItemsTheDividerAndTheRest() {
        MainActivity activity = start();
        assertEquals(SettingKey.SETTING_MUSIC, activity.items.get(0).settingKey);
        int divider = 0;
        // Items before the first DIV_ID entry are the saved selection, so the divider's index must
        // equal its size; for example, three saved keys put the divider at index 3.
        while (activity.items.get(divider).settingKey != SettingKey.DIV_ID) {
            divider++;
        }
        assertEquals(AudioUtil.loadSelectedItems(activity).size(), divider);
        assertTrue(activity.items.size() > divider + 1);
        ListView list = activity.findViewById(R.id.lv_include);
        // The adapter count includes the divider row, so it equals items.size().
        assertEquals(activity.items.size(), list.getAdapter().getCount());
    }

    @Test
    public void removingARowTakesItOffThePanelAndTheOrderSurvivesARestart() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.lv_include);
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        assertFalse(AudioUtil.loadSelectedKeys(activity).contains(SettingKey.SETTING_MUSIC));
        // A second start() reads the saved order again; with music gone, SETTING_ROTATE is
        // expected first.
        assertEquals(SettingKey.SETTING_ROTATE, start().items.get(0).settingKey);
    }
}
