/*
 * Defines a two-cell tile that shows brightness and music volume as level backgrounds and icons.
 * updateStatus reads current values from SettingBR and SettingVolume on each refresh and picks IOS
 * or ONE_UI level resources from the inherited cacheType. A static toggle adds or removes a small
 * overlay window. Its state lives in two static fields shared by all callers, so successive
 * attachView calls alternate between showing and removing the overlay.
 */
package com.velnedor.controlcenter.settings.volume_br;

import android.content.Context;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.controller.Constants;
import com.velnedor.controlcenter.settings.base.SettingBase;
import com.velnedor.controlcenter.settings.lockscreen.SettingLockscreen;

public class SettingVolumeBR extends SettingBase {

	private static WindowManager windowManager;
	private static ViewGroup mParentView;

	public SettingVolumeBR() {
		setId(102);
		setName(R.string.title_setting_volume_br);

		setResourceIconIOS(R.drawable.ic_brightness_2_36dp);
		setResourceIconONE_UI(R.drawable.ic_brightness_2_36dp);

		setHeight(2);
		setSingle(false);

		clearRemoteViewsCache();
	}

	@Override
	public void updateStatus(Context context, RemoteViews remoteViews) {
		int[] levelViewIds;
		if (cacheType == CACHE_TYPE_IOS) {
			levelViewIds = Constants.PROGESS_LEVEL_VIEW_ID_IOS;
		} else {
			levelViewIds = Constants.PROGESS_LEVEL_VIEW_ID_ONEUI;
		}

		//auto brightness
		if (SettingBR.isBrightnessAuto(context)) {
			remoteViews.setViewVisibility(R.id.txt_br_auto, View.VISIBLE);
		} else {
			remoteViews.setViewVisibility(R.id.txt_br_auto, View.GONE);
		}

		//brightness
		int brLevel = SettingBR.getBrightnessValue(context) / 17;
		if (brLevel >= levelViewIds.length) {
			brLevel = levelViewIds.length - 1;
		}

		remoteViews.setInt(R.id.layout_brigness, "setBackgroundResource", levelViewIds[brLevel]);
		remoteViews.setImageViewResource(R.id.img_br, Constants.ARR_BG_IMG_BR_ID[brLevel]);

		//volume
		int volumeLevel = SettingVolume.getVolume(context, AudioManager.STREAM_MUSIC);
		if (volumeLevel >= levelViewIds.length) {
			volumeLevel = levelViewIds.length - 1;
		}

		remoteViews.setInt(R.id.layout_volume, "setBackgroundResource", levelViewIds[volumeLevel]);
		remoteViews.setImageViewResource(R.id.img_volume, Constants.ARR_BG_IMG_VOLUME_ID[volumeLevel]);
	}

	@Override
	public void onPress(Context context) {
		//do nothing
	}

	@Override
	public void onLongpress(Context context) {
	}

	/**
	 * mParentView is cleared even when removal throws, so the next attachView builds a new view
	 * rather than trying to remove again.
	 */
	private static void removeView() {
		if (windowManager != null && mParentView != null) {
			try {
				windowManager.removeViewImmediate(mParentView);
				mParentView.removeAllViews();
			} catch ( Exception e ) {
			}
		}
		mParentView = null;
	}

	public static void attachView(final Context context) {

		// A null view means no overlay is shown, so this call adds one; otherwise it removes the
		// current one.
		if ( mParentView == null ) {
			// Stored statically so removeView can later detach the view from the same manager.
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			params.gravity = Gravity.TOP|Gravity.LEFT;

			mParentView = new FrameLayout(context);
			mParentView.setBackgroundColor(0xffff0000);
			mParentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the overlay calls lockScreenP and consumes the event.
					SettingLockscreen.lockScreenP(context);
					return true;
				}
			});
			DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
			int screenHeight = displayMetrics.heightPixels;
			int screenWidth = displayMetrics.widthPixels;

			// Replaces the earlier TOP|LEFT gravity, so the 200 by 500 pixel overlay is anchored
			// at the bottom centre.
			params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			params.width = 200;
			params.height = 500;

			// addView needs overlay permission for this window type and throws without it;
			// mParentView is then cleared, so the next call tries adding again.
			try {
				windowManager.addView(mParentView, params);
			} catch ( Exception e ) {
				mParentView = null;
			}
		} else {
			removeView();
		}
	}
}
