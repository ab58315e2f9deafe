/*
 * Describes the recent-apps tile as metadata only: an id, a name, icons, its size and the press
 * action string. None of its overrides update views or react to presses.
 */
package com.velnedor.controlcenter.settings.recent;

import android.content.Context;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingRecent extends SettingBase {
    public SettingRecent() {
        setId(127);
        setName(R.string.title_setting_recent);
        setResourceIconIOS(R.drawable.ic_recent);
        setResourceIconONE_UI(R.drawable.ic_recent);
        setSingle(true);
        setHeight(1);

        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_RECENT");

        clearRemoteViewsCache();
    }

    @Override
    public void updateStatus(Context context, RemoteViews views) {

    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }
}
