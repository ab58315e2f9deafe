/*
 * Shows a location tile whose highlight follows the system location setting, read again on every
 * updateStatus call. It also offers static helpers that open the system location settings screen
 * and report whether the active network is mobile data; updateStatus calls neither of them.
 */
package com.velnedor.controlcenter.settings.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.base.SettingBase;

public class SettingLocation extends SettingBase {
    public SettingLocation() {
        setId(129);
        setName(R.string.title_setting_location);
        setResourceIconIOS(R.drawable.location);
        setResourceIconONE_UI(R.drawable.ic_location_oneui);
        setSingle(true);
        setHeight(1);
        setAction_Press("com.velnedor.controlcenter.INTENT_ACTION_LOCATION");
        clearRemoteViewsCache();
    }

    @Override
    public void updateStatus(Context context, RemoteViews view) {
        boolean state = isLocationOn(context);
        int resPadding,resColor = Color.WHITE;
        if (cacheType == CACHE_TYPE_IOS) {
            resPadding = R.drawable.border_rect_single_bg;
            if (state) {//on
                resPadding = R.drawable.border_rect_single_white;
                // When the single-color preference is set, the on tint uses the user's accent
                // color instead of the fixed blue.
                if (AppPrefs.isUseSingleColor(context)) {
                    resColor = AppPrefs.getAccentColor(context);
                } else {
                    resColor = Color.parseColor("#1581ee");
                }
            }
            view.setInt(R.id.img_bg, "setBackgroundResource", resPadding);
            view.setInt(R.id.img_icon, "setColorFilter", resColor);
            view.setViewPadding(R.id.img_bg, 5, 5, 5, 5);
        } else {
            // The One UI style keeps the icon white in both states, so only the circle background
            // marks the on state.
            resColor = Color.WHITE;
            resPadding = R.drawable.border_circle_single_bg;
            if (state) {
                resPadding = R.drawable.border_circle_single_blue;
            }
            view.setInt(R.id.img_bg, "setBackgroundResource", resPadding);
            view.setInt(R.id.img_icon, "setColorFilter", resColor);
        }
    }

    @Override
    public void onPress(Context context) {

    }

    @Override
    public void onLongpress(Context context) {

    }
    private boolean isLocationOn(Context context) {
        // From KitKat the LOCATION_MODE setting is read; any mode other than off counts as on, and
        // a missing setting counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Before KitKat, location counts as on when the allowed-providers list is non-empty;
            // null or empty means off.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static boolean openLocation(Context context) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; any failure,
            // such as no screen matching the intent, returns false.
            context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static boolean getConnectivityStatusString(Context context) {
        String status = null;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The network type is only logged and does not affect the result.
        int netType = tm.getNetworkType();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                status = "Wifi enabled";
            } else {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    status = "Mobile data enable";
                }
            }
        } else {
            status = "No internet is available";
        }

        Log.d(SettingLocation.class.getSimpleName(), "Mobile data: " + netType + " - Network: " + status);
        // True only when the active network is mobile; Wi-Fi, no network, or any other type
        // (status left null) give false.
        return "Mobile data enable".equalsIgnoreCase(status);
    }
}
