/*
 * Back-button tile that sets its ID, the same back icon for both styles, a one-cell single layout
 * and a press action, and relies on SettingBase's generic rendering.
 */
package com.velnedor.controlcenter.settings.back;

import android.content.Context;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingBack extends SettingBase {
    public SettingBack() {
        setId(125);
        setName(R.string.title_setting_back);
        setResourceIconIOS(R.drawable.ic_back);
        setResourceIconONE_UI(R.drawable.ic_back);
        setSingle(true);
        setHeight(1);
        // No long-press action is set, so SettingBase attaches no long-click handler to this tile.
        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_BACK");

        clearRemoteViewsCache();
    }

    @Override
    public void updateStatus(Context context, RemoteViews rv) {

    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }
}
