/*
 * Defines a one-cell voice-assist tile that only sets its id, name, icon and press action. Static
 * helpers check for, and start, any activity handling the platform voice-assist intent. isAvailabe
 * queries the package manager and logs what resolved, and startVoiceAssist fires the same intent.
 */
package com.velnedor.controlcenter.settings.voice_assist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.settings.base.SettingBase;

import java.util.List;

public class SettingVoiceAssist extends SettingBase {

	public SettingVoiceAssist() {
		setId(132);
		setName(R.string.title_setting_voice_assist);

		setResourceIconIOS(R.drawable.voiceassist);
		setResourceIconONE_UI(R.drawable.voiceassist);

		setSingle(true);
		setHeight(1);

		setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_VOICE_ASSIST");

		clearRemoteViewsCache();
	}

	@Override
	public void updateStatus(Context context, RemoteViews remoteViews) {
    }


	@Override
	public void onPress(Context context) {
	}
	
	@Override
	public void onLongpress(Context context) {
	}

	public static String packageName = "com.google.android.googlequicksearchbox";

	public static void startVoiceAssist( Context context ) {
		try {

			Intent intent = new Intent(Intent.ACTION_VOICE_ASSIST);

			// NEW_TASK is needed because the context may not be an activity; a failed start is
			// swallowed, so callers get no error.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch ( Exception ignored ) {
		}
	}

	public static boolean isAvailabe( Context context ) {

		Intent queryIntent = new Intent(Intent.ACTION_VOICE_ASSIST);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(queryIntent,
				PackageManager.GET_RESOLVED_FILTER);
		// An empty match list means no installed app handles the intent, so the tile reports it
		// unavailable.
		if ( apps.isEmpty() ) {
			Log.i(SettingVoiceAssist.class.getSimpleName(), "No Activities");
			return false;
		}
		Log.i(SettingVoiceAssist.class.getSimpleName(),
			"There are activities: " + apps.toString());

		return true;
	}
}
