/*
 * Registers a home-button tile with its id, name, icons and press action, while its status update
 * and press handlers do nothing.
 */
package com.velnedor.controlcenter.settings.home;

import android.content.Context;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingHome extends SettingBase {

    public SettingHome(){
        setId(126);
        setName(R.string.title_setting_home);
        setResourceIconIOS(R.drawable.ic_home);
        setResourceIconONE_UI(R.drawable.ic_home);
        setSingle(true);
        setHeight(1);
        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_HOME");
        clearRemoteViewsCache();

    }

    /**
     * Leaves the RemoteViews untouched, so the tile keeps whatever look its layout already has.
     */
    @Override
    public void updateStatus(Context context, RemoteViews view) {

    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }
}
