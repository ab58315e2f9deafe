/*
 * Describes the screen-timeout tile and converts between system SCREEN_OFF_TIMEOUT values in
 * milliseconds and short labels. nextTimeout cycles through the timeouts the user picked, as
 * stored in AppPrefs as strings. setTimeout writes an exact value. getSelectedTime maps those
 * stored strings onto the fixed list of offered timeouts for a picker.
 */
package com.velnedor.controlcenter.settings.screen_timeout;

import android.content.Context;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingScreenTimeout extends SettingBase {

    public SettingScreenTimeout() {
        setId(130);
        setName(R.string.title_setting_timeout);
        setResourceIconIOS(R.drawable.ic_timeout);
        setResourceIconONE_UI(R.drawable.ic_timeout);
        setHeight(1);
        setSingle(false);

        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_SCREENTIMEOUT");
        setAction_Longpress("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_TIMEOUT");

        clearRemoteViewsCache();
    }

    /**
     * 30 s in milliseconds. It also serves as the fallback when the system has no stored timeout.
     */
    private static final int DELAY = 1000 * 30;

    /**
     * Eleven offered timeouts in ascending milliseconds, from 15 s up to 5 h.
     */
    private static int[] times  = new int[]{
             1000 * 15,
             DELAY,
             1000 * 60,
             1000 * 60 * 2,
             1000 * 60 * 5,
             1000 * 60 * 10,
             1000 * 60 * 15,
             1000 * 60 * 30,
             1000 * 60 * 60,
             1000 * 60 * 60 * 2,
             1000 * 60 * 60 * 5
    };

    /**
     * A shorter four-value list (30 s, 1 min, 5 min, 10 min) handed out by getTimeArrayDefault.
     */
    private static int[] times_default  = new int[]{
            DELAY,
            1000 * 60,
            1000 * 60 * 5,
            1000 * 60 * 10
    };

    public static int[] getTimeArray(Context context) {
        return times;

    }


    public static int[] getTimeArrayDefault(Context context) {
        return times_default;

    }

    /**
     * Returns one flag per entry in times. An entry counts as selected when its millisecond value,
     * written as text, equals a stored string. If nothing is stored, every flag is false.
     */
    public static boolean[] getSelectedTime(Context context){
        String[] selectedStrings = AppPrefs.getScreenTimeoutSelect(context);

        boolean[] selecteds = new boolean[times.length];
        for (int i = 0; i < times.length; i++) {
            String item = String.valueOf(times[i]);
            boolean isSelect = false;
            if (selectedStrings != null){
                for (int j = 0; j < selectedStrings.length; j++) {
                    if (item.equalsIgnoreCase(selectedStrings[j])){
                        isSelect = true;
                        break;
                    }

                }
            }
            selecteds[i] = isSelect;
        }

        return selecteds;
    }

    /**
     * Picks the largest unit that fits and truncates by integer division. For example, 90000 ms is
     * 90 s, which becomes "1 minute"; 7200000 ms becomes "2 hours"; 15000 ms becomes "15 seconds".
     */
    public static String getTimeString(int time) {

        String _time = "";
        int t = time / 1000;

        if (t >= 60 * 60){
            //hour
            t = t / (60 * 60);
            _time = " hour";
        }else if (t >= 60){
            //minute
            t = t / 60;
            _time = " minute";

        }else {
            //second
            _time = " second";
        }


        // Plural only above 1, so both 0 and 1 keep the singular unit.
        if (t > 1){
            _time = _time + "s";
        }

        _time = t + _time;

        return _time;
    }


    /**
     * Returns the first stored value greater than the current one, in stored order, and otherwise
     * wraps to the first stored value. With stored ["30000","60000","300000"], 60000 gives 300000
     * and 300000 gives 30000. An entry that fails to parse stays 0.
     */
    private static int getNextValue(Context context, int value) {

        String[] selectedStrings = AppPrefs.getScreenTimeoutSelect(context);
        int[] selecteds = new int[selectedStrings.length];
        for (int j = 0; j < selecteds.length; j++) {
            try {
                selecteds[j] = Integer.parseInt(selectedStrings[j]);
            }catch (Exception e){

            }
        }

        for (int i = 0; i < selecteds.length; i++) {
            if (selecteds[i] > value) {
                return selecteds[i];
            }
        }

        return selecteds[0];
    }

    @Override
    public void updateStatus(Context context, RemoteViews views) {
        // Shows the current system timeout as a label under the tile, e.g. "30 seconds".
        int value = getTimeout(context);


        views.setTextViewText(R.id.txt_des, getTimeString(value));
    }


    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }


    public static int getTimeout(Context context) {
        // Reads the raw millisecond value and returns DELAY when the setting is absent.
        int timeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, DELAY);
        return timeout;
    }


    public static String nextTimeout(Context context) {
        // Writes the next selected timeout to the system setting and returns its label for
        // display.
        int value = getTimeout(context);
        int new_timeout = getNextValue(context, value);


        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, new_timeout);

        return getTimeString(new_timeout);
    }


    public static String setTimeout(Context context, int value) {

        int new_timeout = value;

        // Stores the caller's value unchanged, with no check against the offered lists.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, new_timeout);

        return getTimeString(new_timeout);
    }

}
