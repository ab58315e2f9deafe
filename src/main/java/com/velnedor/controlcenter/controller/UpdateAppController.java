/*
 * Decides whether the installed app is behind a remotely configured list of release entries and,
 * if so, asks the user to open its store page. The list arrives as a JSON array string from
 * AppConfigs and is parsed with Gson into UpdateAppInfo entries each time it is needed;
 * generateJsonString builds such a string by appending one entry to the current list. checkUpdate
 * compares the installed versionCode with every entry, then checks per-version snooze and
 * never-ask flags kept in default SharedPreferences before showing the dialog. The dialog's
 * buttons write those flags back through updateLater and updateDontAsk, keyed by the last entry's
 * versionCode, so a choice made for one release does not apply to a newer one.
 */
package com.velnedor.controlcenter.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.velnedor.controlcenter.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UpdateAppController {
    private static String TAG = "ControlCenter_" + UpdateAppController.class.getSimpleName();

    /**
     * Key prefixes only: the target versionCode is appended, so for version 12 the snooze time is
     * stored under KEY_TIME_LATER__12 and the never-ask flag under KEY_NEVER_ASK_AGAIN__12.
     */
    private static final String KEY_TIME_LATER = "KEY_TIME_LATER__";
    private static final String KEY_NEVER_ASK_AGAIN = "KEY_NEVER_ASK_AGAIN__";

    /**
     * Result of checkUpdate; FORCED_UPDATE wins over NORMAL_UPDATE, and NONE_UPDATE is also
     * returned when an optional update is suppressed by the user's earlier choice.
     */
    public enum UPDATE_STATE {
        NONE_UPDATE,
        NORMAL_UPDATE,
        FORCED_UPDATE,
    }

    /**
     * Gson maps JSON keys onto these field names by reflection, so renaming a field changes the
     * expected config format; extra is carried through but never read here.
     */
    private static class UpdateAppInfo {
        public long versionCode;
        public boolean isForceUpdate;
        public String extra;
    }

    /**
     * Returns the configured list plus one new entry as a JSON array string; a versionCode of 0
     * means the installed app's own versionCode.
     */
    public static String generateJsonString(Context context, long versionCode, boolean isForceUpdate) {
        ArrayList<UpdateAppInfo> updateAppInfoList = getUpdateAppInfoList();
        if (updateAppInfoList == null) updateAppInfoList = new ArrayList<>();

        // If the package lookup fails, versionCode stays 0 and the next check skips the append, so
        // the output is just the existing list.
        if (versionCode == 0) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                versionCode = pInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Negative or unresolved codes add nothing, e.g. generateJsonString(ctx, -1, true)
        // re-serializes the current list unchanged, or "[]" when none is configured.
        if (versionCode > 0) {
            UpdateAppInfo updateAppInfo = new UpdateAppInfo();
            updateAppInfo.versionCode = versionCode;
            updateAppInfo.isForceUpdate = isForceUpdate;
            updateAppInfoList.add(updateAppInfo);
        }

        // Gson leaves out null fields by default, so entries without extra are written without
        // that key.
        Gson gson = new Gson();
        String json = gson.toJson(updateAppInfoList);

        return json;
    }

    public static String getUpdateURL(Context context) {
        return "https://apps.samsung.com/appquery/appDetail.as?appId=" + context.getPackageName();
    }

    /**
     * Treats the last list entry as the latest release and returns its versionCode, or 0 when the
     * list is missing, empty or ends in a null element.
     */
    public static long GetLatestVersion() {
        ArrayList<UpdateAppInfo> updateAppInfoList = getUpdateAppInfoList();
        if (updateAppInfoList != null && updateAppInfoList.size() > 0) {
            UpdateAppInfo updateAppInfo = updateAppInfoList.get(updateAppInfoList.size() - 1);
            if (updateAppInfo != null) {
                return updateAppInfo.versionCode;
            }
        }
        return 0;
    }

    /**
     * Returns the update state and, for an Activity context, shows the dialog unless an optional
     * update was snoozed or declined for the latest version.
     */
    public static UPDATE_STATE checkUpdate(final Context context) {
        String url = getUpdateURL(context);
        boolean isShowNotifyUpdate = true;
        long currentVersionCode = 0;
        long latestVersion = 0;

        ArrayList<UpdateAppInfo> updateAppInfoList = getUpdateAppInfoList();
        // An empty or unparseable config means no update, before any package lookup or preference
        // read.
        if (updateAppInfoList == null || updateAppInfoList.size() <= 0) {
            Log.d(TAG, "checkUpdate() have no update infos.");
            return UPDATE_STATE.NONE_UPDATE;
        }

        // If the lookup fails, currentVersionCode stays 0, so every positive entry counts as
        // newer.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            currentVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "checkUpdate() currentVersionCode: " + currentVersionCode);
        UPDATE_STATE updateState = UPDATE_STATE.NONE_UPDATE;
        // Scans in list order: any newer entry yields NORMAL_UPDATE and the first newer forced one
        // ends the scan. With current 10 and entries {11,false},{12,true} the result is FORCED;
        // with {9,true},{12,false} the forced entry is older, so it is NORMAL.
        for (int i = 0; i < updateAppInfoList.size(); ++i) {
            UpdateAppInfo updateAppInfo = updateAppInfoList.get(i);
            if (updateAppInfo != null) {
                Log.d(TAG, "checkUpdate() update " + (i + 1) + ": version: " + updateAppInfo.versionCode + ", isForce: " + updateAppInfo.isForceUpdate);
                if (currentVersionCode < updateAppInfo.versionCode) {
                    updateState = UPDATE_STATE.NORMAL_UPDATE;
                    if (updateAppInfo.isForceUpdate) {
                        updateState = UPDATE_STATE.FORCED_UPDATE;
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "checkUpdate() updateState: " + updateState);
        if (updateState == UPDATE_STATE.NONE_UPDATE) {
            Log.d(TAG, "checkUpdate() have no update");
            return UPDATE_STATE.NONE_UPDATE;
        }

        final boolean isForceUpdate = updateState == UPDATE_STATE.FORCED_UPDATE;

        // The version used for the preference keys and the dialog is the last entry, not
        // necessarily the entry that triggered the update.
        if (updateAppInfoList != null) {
            int size = updateAppInfoList.size();
            if (size > 0) {
                final UpdateAppInfo updateAppInfo = updateAppInfoList.get(size - 1);
                if (updateAppInfo != null) {
                    latestVersion = updateAppInfo.versionCode;
                }
            }
        }

        // Snooze and never-ask apply only to optional updates; a forced update is always shown.
        if (!isForceUpdate) {
            // Never-ask is checked first, so it suppresses the dialog whatever the snooze time
            // says.
            if (isNeverAskAgain(context, latestVersion)) {
                isShowNotifyUpdate = false;
            } else {
                if (isInLater(context, latestVersion)) {
                    isShowNotifyUpdate = false;
                } else {
                    isShowNotifyUpdate = true;
                }
            }
        }
        if (isShowNotifyUpdate) {
            final long finalLatestVersion = latestVersion;
            // An AlertDialog needs an Activity window; with any other context no dialog appears,
            // yet the state below is still returned.
            if (context instanceof Activity) {
                showUpdateDialog(context, isForceUpdate, url, finalLatestVersion);
            }
        } else {
            return UPDATE_STATE.NONE_UPDATE;
        }

        return updateState;
    }

    /**
     * Logs which kind of update was accepted, then opens the app's store page; NEW_TASK lets this
     * start from a non-Activity context. A failed launch is only logged.
     */
    public static void openUpdate(final Context context, final boolean isForceUpdate) {
        if (isForceUpdate) {
            FirebaseAnalytics.getInstance(context).logEvent("EVENT_UPDATE_APP_FORCE_UPDATE", null);
        } else {
            FirebaseAnalytics.getInstance(context).logEvent("EVENT_UPDATE_APP_UPDATE_NORMAL", null);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(UpdateAppController.getUpdateURL(context)));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.e(TAG, "showUpdateDialog exp: " + e.toString());
        }
    }

    /**
     * Stores the current epoch milliseconds for this version; isInLater measures the snooze from
     * it in calendar days.
     */
    public static void updateLater(final Context context, final long latestVersion) {
        FirebaseAnalytics.getInstance(context).logEvent("EVENT_UPDATE_APP_LATER", null);
        long time = Calendar.getInstance().getTimeInMillis();
        setLater(context, time, latestVersion);
    }

    /**
     * Persists the never-ask flag for this version only.
     */
    public static void updateDontAsk(final Context context, final long latestVersion) {
        FirebaseAnalytics.getInstance(context).logEvent("EVENT_UPDATE_APP_NEVER_ASK_AGAIN", null);
        long time = Calendar.getInstance().getTimeInMillis();
        setNeverAskAgain(context, true, latestVersion);
    }

    /**
     * Forced mode shows only the positive button and cannot be dismissed; normal mode adds snooze
     * and never-ask buttons. Null context or url logs and returns without a dialog.
     */
    public static void showUpdateDialog(final Context context, final boolean isForceUpdate, final String url,
                                        final long latestVersion) {
        Log.d(TAG, "showUpdateDialog() isForceUpdate: " + isForceUpdate + ", latestVersion: " + latestVersion);

        if (context == null) {
            Log.e(TAG, "showUpdateDialog() context is null");
            return;
        }

        if (url == null) {
            Log.e(TAG, "showUpdateDialog() url is null");
            return;
        }

        String title = context.getString(R.string.dialog_title_update_app_normal);
        String message = context.getString(R.string.dialog_message_update_app_normal);
        if (isForceUpdate) {
            title = context.getString(R.string.dialog_title_update_app_force);
            message = context.getString(R.string.dialog_message_update_app_force);
        }

        // The theme wrapper applies the app's dialog style without changing the caller's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme));
        builder.setTitle(title);
        builder.setMessage(message);
        // Same as !isForceUpdate: back press and outside taps are disabled only for forced
        // updates.
        builder.setCancelable(true ^ isForceUpdate);
        String btnPositive = context.getString(R.string.dialog_update_app_btn_positive);
        String btnNegative = context.getString(R.string.dialog_update_app_btn_negative);
        String btnNeutral = context.getString(R.string.dialog_update_app_btn_neutral);

        // Opens the store and closes the dialog without recording any preference, so a normal
        // update prompts again on the next check.
        builder.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openUpdate(context, isForceUpdate);
                dialog.cancel();
            }
        });

        if (!isForceUpdate) {
            builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    FirebaseAnalytics.getInstance(context).logEvent("EVENT_UPDATE_APP_CANCEL_UPDATE", null);
                    dialog.cancel();
                    // Recording the snooze is what makes isInLater hide the next prompt for this
                    // version.
                    updateLater(context, latestVersion);
                }
            });

            builder.setNeutralButton(btnNeutral, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    updateDontAsk(context, latestVersion);
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns null when the config string is null, when parsing throws, or when it yields no
     * entries; callers treat null and empty alike.
     */
    private static ArrayList<UpdateAppInfo> getUpdateAppInfoList() {
        ArrayList<UpdateAppInfo> retList = null;
        String updateAppInfoStr = null;
        // A failure to read the config is logged and handled as a missing config.
        try {
            updateAppInfoStr = AppConfigs.getInstance().getUpdateAppInfo();
        } catch (Exception e) {
            Log.e(TAG, "getUpdateAppInfoList() exp 1: " + e.toString());
            e.printStackTrace();
        }
        if (updateAppInfoStr == null) {
            return retList;
        }
        try {
            Gson gson = new Gson();
            UpdateAppInfo[] updateAppInfoArr = gson.fromJson(updateAppInfoStr, UpdateAppInfo[].class);
            List<UpdateAppInfo> updateAppInfos = Arrays.asList(updateAppInfoArr);
            // Copies into a new ArrayList because Arrays.asList returns a fixed-size view that
            // generateJsonString could not append to.
            if (updateAppInfos != null && updateAppInfos.size() > 0) {
                retList = new ArrayList<>();
                retList.addAll(updateAppInfos);
            }
        } catch (Exception e) {
            Log.e(TAG, "getUpdateAppInfoList() exp 2: " + e.toString());
            e.printStackTrace();
        }
        return retList;
    }

    /**
     * True while the snooze for this version is younger than the configured day count; false with
     * no context, no stored time or a config failure.
     */
    private static boolean isInLater(final Context context, long latestVersion) {
        if (context == null) return false;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTime = sharedPref.getLong(KEY_TIME_LATER + latestVersion, 0);
        if (lastTime == 0) return false;

        long daysElapse = getElapseDays(lastTime);
        try {
            // Example: snoozed two calendar days ago with a limit of 3 gives 2 < 3, so the prompt
            // stays hidden; on the third day 3 < 3 fails and it shows again.
            if (daysElapse < AppConfigs.getInstance().getLaterDayUpdate()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * commit writes synchronously, so the value is stored before the dialog callback returns; the
     * result is always true.
     */
    private static boolean setLater(final Context context, long time, long latestVersion) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_TIME_LATER + latestVersion, time);
        editor.commit();
        return true;
    }

    private static boolean setNeverAskAgain(final Context context, boolean isNeverAskAgain, long latestVersion) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_NEVER_ASK_AGAIN + latestVersion, isNeverAskAgain);
        editor.commit();
        return true;
    }

    /**
     * A missing key reads as false, so versions never declined are asked about.
     */
    private static boolean isNeverAskAgain(final Context context, long latestVersion) {
        if (context == null) return false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(KEY_NEVER_ASK_AGAIN + latestVersion, false);
    }

    /**
     * Returns -1 for a null context or when the key is absent.
     */
    private static long getLastTime(final Context context) {
        if (context == null) return -1;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong(KEY_TIME_LATER, -1);
    }

    /**
     * Counts calendar days between the timestamp and now, past or future, across years. Example:
     * day 365 of last year to day 2 of this year gives 2.
     */
    private static int getElapseDays(long lastTime) {
        // Compares by day-of-year, so time of day is ignored: late evening to the next morning
        // counts as one day.
        Calendar today = Calendar.getInstance();
        int currentYear = today.get(Calendar.YEAR);
        int currentDay = today.get(Calendar.DAY_OF_YEAR);

        Calendar date2 = Calendar.getInstance();
        date2.setTime(new Date(lastTime));

        // Within a year the absolute difference covers past and future timestamps alike.
        if (currentYear == date2.get(Calendar.YEAR)) {
            return Math.abs(currentDay - date2.get(Calendar.DAY_OF_YEAR));
        }

        // Starts from the day-of-year difference, which can be negative, then adds the full length
        // of each year stepped over.
        Calendar earlier = date2.before(today) ? date2 : today;
        Calendar later = date2.before(today) ? today : date2;
        int days = later.get(Calendar.DAY_OF_YEAR) - earlier.get(Calendar.DAY_OF_YEAR);
        while (earlier.get(Calendar.YEAR) < later.get(Calendar.YEAR)) {
            // getActualMaximum gives 366 for leap years, so a range starting in a leap year gains
            // one extra day. This advances earlier, which is one of the two Calendar objects
            // created here.
            days += earlier.getActualMaximum(Calendar.DAY_OF_YEAR);
            earlier.add(Calendar.YEAR, 1);
        }
        return days;
    }
}
