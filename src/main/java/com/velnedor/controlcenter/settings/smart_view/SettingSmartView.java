/*
 * Defines a screen-mirroring tile that, unlike the other tiles here, is built with
 * setSingle(false). Its status update only writes the tile's label into a description text view. A
 * static helper opens a fixed casting dialog in another package.
 */
package com.velnedor.controlcenter.settings.smart_view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingSmartView extends SettingBase {
	public SettingSmartView() {
		this.setId(108);

		this.setName(R.string.title_setting_smartview);

		this.setResourceIconIOS(R.drawable.ic_screen_ios);
		
		this.setResourceIconONE_UI(R.drawable.ic_smartview_oneui);
		
		this.setHeight(1);
		
		this.setSingle(false);

		this.setAction_Press(
				"com.velnedor.controlcenter.INTENT_ACTION_SMART_VIEW");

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
		// The label is set again on every update, so the description always shows the current
		// localized name.
		remoteView.setTextViewText(
				R.id.txt_des,
				context.getText(this.getName()));
	}

	public static void openScreenMirrror(Context context){
		try {
			final Intent intent = new Intent();
			// An explicit component targets one activity in one package. On a device without that
			// package, startActivity throws, and the catch below silently ignores it.
			intent.setComponent(
					new ComponentName(
							"com.samsung.android.smartmirroring",
							"com.samsung.android.smartmirroring.CastingDialog"
					)
			);
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception ex) {}
	}
}
