/*
 * Defines a search tile with a press action but no long-press action. A static helper opens
 * whatever app handles a web-search request. The instance hooks are empty.
 */
package com.velnedor.controlcenter.settings.search;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingSearch extends SettingBase {
	public SettingSearch() {
		this.setId(135);

		this.setName(R.string.title_setting_search);

		this.setResourceIconIOS(R.drawable.ic_search);

		this.setResourceIconONE_UI(R.drawable.ic_search);

		this.setSingle(true);

		this.setHeight(1);

		this.setAction_Press(
				"com.velnedor.controlcenter.INTENT_ACTION_SEARCH");

		this.clearRemoteViewsCache();
	}

	//////////////////////////////////////////////////////////////////////
	// Override on Press
	@Override
	public void onPress(final Context context) {
	}

	///////////////////////////////////////////////////////////////////////////
	// override onLongpress
	@Override
	public void onLongpress(Context context) {
	}

	//////////////////////////////////////////////////////////////////////
	// Override update Status
	@Override
	public void updateStatus(Context context, RemoteViews remoteView) {
	}

	public static void startSearchCommand(Context context) {
		try {
			// NEW_TASK is required because the caller's Context may not be an activity. Any
			// failure, such as no app handling ACTION_WEB_SEARCH, is caught and dropped, so the
			// caller gets no signal.
			context.startActivity(
					new Intent(Intent.ACTION_WEB_SEARCH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			);
		} catch (Exception e) {

		}
	}
}
