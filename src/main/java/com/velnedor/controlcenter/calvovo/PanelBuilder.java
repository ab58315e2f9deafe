/*
 * Builds the RemoteViews trees for a side panel widget and the provider's help screens. The main
 * paged panel, the list panel, the forced update and license screens, the permission and guide
 * help views and the flashlight level view are built here. Every screen picks a light or dark
 * variant from the panel background preference and the system night mode, with light-mode layouts
 * used only on Android R and up. Every click is a broadcast PendingIntent to
 * CocktailListAdapterProvider, told apart by its action string. getMainView must get the same page
 * number the provider tracks, because buildPanel recomputes where page 2 starts from the current
 * settings list on every call.
 */
package com.velnedor.controlcenter.calvovo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.controller.Constants;
import com.velnedor.controlcenter.controller.Controller;
import com.velnedor.controlcenter.controller.Log;
import prefs.AppPrefs;
import com.velnedor.controlcenter.settings.base.SettingBase;
import com.velnedor.controlcenter.settings.flash.SettingFlash;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PanelBuilder {

    private static final String TAG = "IOSPanelBuilder";
    /**
     * Row budget per panel page, in the same units as SettingBase.getHeight(); both paging passes
     * stop adding settings once their running sum would exceed it.
     */
    public static final int MAX_HEIGHT = 9;
    /**
     * Indexed by battery level rounded up to tens, so index n is the n*10 percent icon and the
     * array must keep exactly 11 entries for the clamp to 0..10 in buildBatteryViewIOS.
     */
    static int[] BATTERY_RESOURCE_IOS = new int[]{
            R.drawable.ic_battery_0,R.drawable.ic_battery_10,R.drawable.ic_battery_20,R.drawable.ic_battery_30,
            R.drawable.ic_battery_40,R.drawable.ic_battery_50,R.drawable.ic_battery_60,R.drawable.ic_battery_70,
            R.drawable.ic_battery_80,R.drawable.ic_battery_90,R.drawable.ic_battery_100
    };
    /**
     * Same 11-slot layout as BATTERY_RESOURCE_IOS, read by buildBatteryONEUI.
     */
    static int[] BATTERY_RESOURCE_ONEUI = new int[]{
            R.drawable.ic_battery_0_oneui,R.drawable.ic_battery_10_oneui,R.drawable.ic_battery_20_oneui,R.drawable.ic_battery_30_oneui,
            R.drawable.ic_battery_40_oneui,R.drawable.ic_battery_50_oneui,R.drawable.ic_battery_60_oneui,R.drawable.ic_battery_70_oneui,
            R.drawable.ic_battery_80_oneui,R.drawable.ic_battery_90_oneui,R.drawable.ic_battery_100_oneui
    };



    /**
     * Only UI_MODE_NIGHT_YES counts as dark; both undefined and any unexpected masked value fall
     * through to false, so callers treat an unknown mode as light.
     */
    public static boolean isDarkMode(Context context){
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;

            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
        }
        return false;
    }
    public static boolean isAndroidR_UP(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
    /**
     * The iOS light-mode color is also used for the arrow tint and the status bar text in both
     * styles, not only for iOS battery views.
     */
    public static int getTextColorLightModeIOS(Context context){
        return context.getColor(R.color.panel_text_light_mode_ios);
    }
    public static int getTextColorLightModeONEUI(Context context){
        return context.getColor(R.color.panel_text_light_mode_oneui);
    }

    /**
     * The context is ignored; every caller gets the fixed MAX_HEIGHT.
     */
    public static int getMaxHeight(Context context) {
        return MAX_HEIGHT;
    }

    /**
     * The stored background key is compared case-insensitively against the transparent option's
     * string resource.
     */
    public static boolean isTranfarentTheme(Context context) {
        String key_background = AppPrefs.getPanelBackground(context);
        return key_background.equalsIgnoreCase(context.getString(R.string.panel_background_trans));
    }

    /**
     * True for the explicit light background, and for the auto background while the system is not
     * in night mode; dark and transparent backgrounds return false.
     */
    public static boolean isLightTheme(Context context){
        String key_background = AppPrefs.getPanelBackground(context);
        if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_light)))
            return  true;
        if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_auto)) && !isDarkMode(context)){
            return  true;
        }
        return false;
    }

    /**
     * Replays buildPanel's page 1 layout without building views, so the index it returns is the
     * first setting page 1 could not fit. Both loops must keep the same height and pairing rules
     * or pages would overlap or skip items.
     */
    private static int getPage2StartIndex(Context context, ArrayList<SettingBase> selectedSettings){
        int currentHeight = 0;
        int page2StartIndex = 0;
        int maxHeight = PanelBuilder.getMaxHeight(context);
        for (int i = 0; i < selectedSettings.size(); i++) {
            /**
             * Check current heigth
             */
            currentHeight = currentHeight + selectedSettings.get(i).getHeight();
            // The item that pushes the sum over the limit is not counted, so page2StartIndex stays
            // at that item's index.
            if(currentHeight > maxHeight)
                break;
            /**
             * If current and next are single, they share one row
             */
            int nextIndex = i + 1;
            // Two consecutive single settings share one row, and only the first one's height is
            // added to the sum. Example with heights double 4, single 2, single 2, double 4: sums
            // are 4 then 6 with the pair consumed, then 10 breaks, so page 2 starts at index 3.
            if(selectedSettings.get(i).isSingle() && nextIndex < selectedSettings.size()
                    && selectedSettings.get(nextIndex).isSingle()){
                i = nextIndex;
            }
            // The loop's own i++ then moves past the consumed partner as well.
            page2StartIndex = i + 1;
        }
        return page2StartIndex;
    }

    /**
     * Fills layoutRoot of a panel already inflated by getMainView with rows of settings for one
     * page and sets the arrow button's icon, visibility and tint. The page passed in may fall back
     * to 1 here, but that change stays local.
     */
    private static void buildPanel(Context context, RemoteViews view, int page){
        //Default packddings
        int padddings = Constants.PANEL_PADDING[2];
        //Get user settings
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored size index picks one of Constants.PANEL_PADDING; an index outside the array
        // leaves the default entry 2 in place.
        int paddingIndex = sharedPreferences.getInt(context.getString(R.string.key_preference_panel_size), 2);
        if(paddingIndex >= 0 && paddingIndex < Constants.PANEL_PADDING.length)
            padddings = Constants.PANEL_PADDING[paddingIndex];
        //Clear rootlayout
        view.removeAllViews(R.id.layoutRoot);
        //Add padding
        view.setViewPadding(R.id.layoutRoot,padddings,0,padddings,0);

        /**
         * Get enabled settings
         */
        ArrayList<SettingBase> selectedSettings = Controller.getInstance(context).getSelectedSettings(context);

        // Page 1 always starts at the first selected setting.
        int startIndex = 0;
        if(page == 2){
            startIndex = getPage2StartIndex(context,selectedSettings);
        }

        // page here is still the requested page; the fallback to page 1 happens just after this
        // log.
        Log.d(TAG, "buildPanel start Index: " + startIndex + " page: " + page);
        /**
         * If start index is same or great than list size
         * It means that there are no 2nd page to display
         * Then set to 1st page
         */
        if(startIndex >= selectedSettings.size()){
            // Covers both a page 2 request when everything already fits on page 1 and an empty
            // settings list, where 0 >= 0 also forces page 1.
            startIndex = 0;
            page = 1;
        }
        /**
         * Build each panel settings if satisfy max height condition
         */
        int currentHeight = 0;
        // Starts at 0, so with no rows built index 0 still counts as shown for the arrow check
        // below.
        int currentIndex = 0;

        int maxHeight = PanelBuilder.getMaxHeight(context);
        // Uses the same height sum, break and single pairing as getPage2StartIndex, so page 2
        // renders from the first unrendered item until the budget runs out again.
        for (int i = startIndex; i < selectedSettings.size(); i++) {
            /**
             * Check current heigth
             */
            currentHeight = currentHeight + selectedSettings.get(i).getHeight();
            if(currentHeight > maxHeight)
                break;
            /**
             * Build double settings
             */
            RemoteViews itemSetting;
            // Non-single settings supply their own full-width row; single ones are wrapped into a
            // shared double-row layout.
            if(!selectedSettings.get(i).isSingle()){
                itemSetting = selectedSettings.get(i).getRemoteViews(context);
            }else{
                // The wrapper is cleared before use so only the left item, a vertical spacer and
                // the right item end up in double_layout, in that order.
                itemSetting = new RemoteViews(context.getPackageName(),R.layout.panel_item_double_setting);
                itemSetting.removeAllViews(R.id.double_layout);
                itemSetting.addView(R.id.double_layout,selectedSettings.get(i).getRemoteViews(context));

                RemoteViews margin_vert = new RemoteViews(context.getPackageName(),R.layout.panel_item_margin_vertical);
                //Check next to join
                int nextIndex = i + 1;
                // The right half is an empty placeholder when this single is the last item or is
                // followed by a non-single setting, so a lone single still occupies half a row.
                RemoteViews nextView = null;
                if (nextIndex >= selectedSettings.size()
                        || !selectedSettings.get(nextIndex).isSingle()) {
                    nextView = new RemoteViews(context.getPackageName(),R.layout.panel_dynamic_item_single_empty);
                }else{
                    // Consuming the partner here keeps the loop's i++ from rendering it a second
                    // time.
                    i = nextIndex;
                    nextView = selectedSettings.get(nextIndex).getRemoteViews(context);
                }
                itemSetting.addView(R.id.double_layout,margin_vert);
                itemSetting.addView(R.id.double_layout,nextView);
            }
            /**
             * Save current index for finding out to display bottom arrow or not
             */
            currentIndex = i;
            // currentIndex is the last index rendered, including a consumed right-hand partner, so
            // the arrow test sees the true end of this page.
            view.addView(R.id.layoutRoot,itemSetting);
            //Check margin horizontal
            int nextIndex = i+1;
            // No spacer after the last setting in the list.
            if(nextIndex >= selectedSettings.size())
                continue;
            int nextHeight = selectedSettings.get(nextIndex).getHeight();
            // A horizontal spacer is added only when the next item's height still fits. Example:
            // current sum 6, max 9, next height 4 gives 10, so no trailing spacer is added before
            // the break.
            if(nextHeight + currentHeight <= maxHeight){
                RemoteViews hoyizontal = new RemoteViews(context.getPackageName(),R.layout.panel_item_margin_horizontal);
                view.addView(R.id.layoutRoot,hoyizontal);
            }
        }
        Log.d(TAG, "Build Panel: page = " + page + " currentIndex = " + currentIndex + " listSize = " + selectedSettings.size());
        /**
         * Configure bottom arrow layout
         */
        boolean setTintColor = true;
        // On page 1 the down arrow shows only if some setting lies beyond currentIndex. Page 2
        // always shows the up arrow, so there is never a third page.
        if(page == 1){
            if((currentIndex + 1) < selectedSettings.size()) {
                view.setImageViewResource(R.id.btnDown, R.drawable.downarrow);
                view.setViewVisibility(R.id.btnDown, View.VISIBLE);
            }
            else{
                view.setViewVisibility(R.id.btnDown, View.GONE);
                // A hidden arrow is not tinted.
                setTintColor = false;
            }
        }else{
            view.setViewVisibility(R.id.btnDown, View.VISIBLE);
            view.setImageViewResource(R.id.btnDown,R.drawable.uparrow);
        }
        /**
         * Configure arrow color
         */
        if(setTintColor){
            // Dark tint on a light background, and on a transparent background over light system
            // mode on R and up; every other case gets the translucent white tint.
            if(isLightTheme(context) || (isTranfarentTheme(context) && isAndroidR_UP() && !isDarkMode(context))){
                view.setInt(R.id.btnDown,"setColorFilter",context.getColor(R.color.panel_text_light_mode_ios));
            }else{
                view.setInt(R.id.btnDown,"setColorFilter",context.getColor(R.color.white_trans));
            }
        }

    }

    /**
     * Builds a help card asking for one permission, with both the permission name and the feature
     * name in bold. The button broadcasts INTENT_ACTION_PERMISSION carrying the permission name as
     * an extra.
     */
    public static RemoteViews getHelpViewPermission(Context context,String permission,String string){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission);
        // Light variant only on R and up outside night mode; older versions always get the default
        // layout.
        if(isAndroidR_UP() && !isDarkMode(context))
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission_lightmode);

        SpannableStringBuilder ssb = new SpannableStringBuilder("Please allow ");
        ssb.append(permission);
        ssb.append(" permission to use ");
        ssb.append(string);
        // 13 is the length of the fixed prefix, so this span covers exactly the appended
        // permission name.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 13, 13+permission.length(), 0);
        // The fixed middle text is 19 characters, so the feature name starts at 13 + 19 +
        // permission length, which gives the 32 + permission length offset used here.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 32+permission.length(), 32+permission.length()+string.length(), 0);
        remoteViews.setTextViewText(R.id.txtPermissionDes,ssb);
        // PendingIntent identity ignores extras, so with request code 0 and FLAG_UPDATE_CURRENT
        // the most recently built view's permission extra replaces the earlier ones for this
        // action.
        remoteViews.setOnClickPendingIntent(R.id.btn_permission,
                getPendingSelfIntentForPermisison(context, "com.velnedor.controlcenter.INTENT_ACTION_PERMISSION",permission));
        return remoteViews;
    }

    /**
     * Like getHelpViewPermission, but names the app's accessibility service and relabels the
     * button; it sends the same permission action and extra.
     */
    public static RemoteViews getHelpViewPermissionForAccessibility(Context context,String permission,String string){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission);
        if(isAndroidR_UP() && !isDarkMode(context))
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission_lightmode);

        String app_name = context.getString(R.string.app_name);
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please enable ");
        ssb.append(app_name);
        ssb.append(" service in Accessibility Settings (Installed services) to use ");
        ssb.append(string);
        // The prefix is 14 characters, so the app name is bolded from 14 to 14 + its length.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 14, 14+app_name.length(), 0);
        // The fixed text after the app name is 63 characters, so the feature name starts at 14 +
        // 63 + app name length, the 77 offset used here.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 77+app_name.length(), 77+app_name.length()+string.length(), 0);
        remoteViews.setTextViewText(R.id.txtPermissionDes,ssb);
        remoteViews.setTextViewText(R.id.btn_permission,"Accessibility Settings");
        remoteViews.setOnClickPendingIntent(R.id.btn_permission,
                getPendingSelfIntentForPermisison(context, "com.velnedor.controlcenter.INTENT_ACTION_PERMISSION",permission));
        return remoteViews;
    }

    /**
     * Asks the user to install a fixed companion app; the button sends INTENT_ACTION_DOWNLOAD with
     * the string argument as the download name extra, while permission is the bolded feature text.
     */
    public static RemoteViews getHelpViewPermissionForVoice(Context context,String permission,String string){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission);
        if(isAndroidR_UP() && !isDarkMode(context))
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission_lightmode);

        SpannableStringBuilder ssb = new SpannableStringBuilder("Please download ");
        ssb.append("Google ");
        ssb.append(" app to use ");
        ssb.append(permission);
        // 16..23 covers the 7-character fixed app name, including its trailing space, after the
        // 16-character prefix.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 16, 23, 0);
        // 23 plus the 12-character text that follows gives 35, where permission starts.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 35, 35+permission.length(), 0);
        remoteViews.setTextViewText(R.id.txtPermissionDes,ssb);
        remoteViews.setTextViewText(R.id.btn_permission,"Download");
        remoteViews.setOnClickPendingIntent(R.id.btn_permission,
                getPendingSelfIntentForDownload(context, "com.velnedor.controlcenter.INTENT_ACTION_DOWNLOAD",string));
        return remoteViews;
    }

    /**
     * Transparent placeholder view with no click handling.
     */
    public static RemoteViews getHelpViewEmpty(Context context){
        return new RemoteViews(context.getPackageName(),R.layout.helpview_trans);
    }
    /**
     * Only the dismiss button is wired; it broadcasts INTENT_ACTION_HIDE_GUIDE.
     */
    public static RemoteViews getHelpViewLongPressGuide(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_longpress_guide);
        if(isAndroidR_UP() && !isDarkMode(context)){
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_longpress_guide_light_mode);
        }
        remoteViews.setOnClickPendingIntent(R.id.btn_permission,getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_HIDE_GUIDE"));
        return remoteViews;
    }
    public static RemoteViews getHelpViewListGuide(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_list_guide);
        if(isAndroidR_UP() && !isDarkMode(context)){
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_list_guide_light_mode);
        }
        remoteViews.setOnClickPendingIntent(R.id.btn_permission,getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LIST_GUIDE"));
        return remoteViews;
    }

    /**
     * One view with three buttons, each tied to its own action: update, later, don't ask.
     */
    public static RemoteViews getHelpViewUpdate(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_update);
        if(isAndroidR_UP() && !isDarkMode(context)){
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_update_light_mode);
        }
        remoteViews.setOnClickPendingIntent(R.id.btn_update,
                getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_UPDATE_NORMAL"));
        remoteViews.setOnClickPendingIntent(R.id.btn_later,
                getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LATER"));
        remoteViews.setOnClickPendingIntent(R.id.btn_dont_ask,
                getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_DONT_ASK"));
        return remoteViews;
    }

    /**
     * Fills the iOS-style battery part of a status bar view, the percentage text, charging icon
     * and tinted level icon; forceLightMode switches tints to the light-mode text color.
     */
    private static void buildBatteryViewIOS(Context context,RemoteViews remoteViews,boolean forceLightMode){
        int batteryLevel = Controller.getBatteryLevel(context);
        // Rounds up to the next tens step. Example: 45 gives 4 with remainder 5, so level 5 and
        // the 50 icon; 100 gives 10 with remainder 0, so stays 10; 0 gives the empty icon.
        int level = (int) (batteryLevel / 10);
        if ((batteryLevel % 10) > 0)
            level += 1;
        // The clamps keep any value outside 0..100 inside the 11-entry icon array; for a negative
        // level, Java's truncating division and negative remainder already give 0.
        if (level < 0)
            level = 0;
        if (level > 10)
            level = 10;
        int resource = PanelBuilder.BATTERY_RESOURCE_IOS[level];

        //Set battery level
        remoteViews.setTextViewText(R.id.txt_battery,batteryLevel + "%");
        int txtColor = context.getColor(R.color.white_trans);
        if(forceLightMode){
            txtColor = PanelBuilder.getTextColorLightModeIOS(context);
        }
        remoteViews.setInt(R.id.img_battery_bg,"setColorFilter",txtColor);

        // Charging is read from Controller on its own, not from the level; the icon is made
        // invisible rather than gone, so it keeps its space in the layout.
        if (Controller.isBatteryCharging()) {
            remoteViews.setViewVisibility(R.id.img_charging,View.VISIBLE);
            remoteViews.setInt(R.id.img_charging,"setColorFilter",txtColor);
        } else
            remoteViews.setViewVisibility(R.id.img_charging,View.INVISIBLE);

        int color = txtColor;

        // A level at or below 15 percent is drawn red even while charging; the fixed charging
        // color is used only above that.
        if (batteryLevel <= 15)
            color = Color.RED;
        else if (Controller.isBatteryCharging())
            color = Color.parseColor("#84c441");
        remoteViews.setInt(R.id.img_battery,"setColorFilter",color);

        remoteViews.setImageViewResource(R.id.img_battery,resource);
    }

    /**
     * ONEUI counterpart of buildBatteryViewIOS with the same level rounding and clamp. Here the
     * ring behind the icon and the icon itself get separate colors, and the percentage text color
     * is left to buildStatusBar.
     */
    private static void buildBatteryONEUI(Context context,RemoteViews remoteViews,boolean forceLightMode){
        int batteryLevel = Controller.getBatteryLevel(context);
        int level = (int) (batteryLevel / 10);
        if ((batteryLevel % 10) > 0)
            level += 1;
        if (level < 0)
            level = 0;
        if (level > 10)
            level = 10;
        int resource = PanelBuilder.BATTERY_RESOURCE_ONEUI[level];

        //Set battery level
        remoteViews.setTextViewText(R.id.txt_battery,batteryLevel + "%");
        int batteryColor = context.getColor(R.color.white);
        int txtColor = context.getColor(R.color.white);
        // The fixed ring color is used outside light mode; light mode switches it to black_trans.
        int circleBatterColor = Color.parseColor("#515151");

        if(forceLightMode){
            batteryColor = PanelBuilder.getTextColorLightModeONEUI(context);
            txtColor = PanelBuilder.getTextColorLightModeONEUI(context);
            circleBatterColor = context.getColor(R.color.black_trans);
        }

        remoteViews.setInt(R.id.img_battery_bg,"setColorFilter",circleBatterColor);

        if (Controller.isBatteryCharging()) {
            remoteViews.setViewVisibility(R.id.img_charging,View.VISIBLE);
            remoteViews.setInt(R.id.img_charging,"setColorFilter",txtColor);
        } else
            remoteViews.setViewVisibility(R.id.img_charging,View.INVISIBLE);


        // Same priority as the iOS version: the low battery color wins over the charging color.
        if (batteryLevel <= 15)
            batteryColor = Color.RED;
        else if (Controller.isBatteryCharging())
            batteryColor = Color.parseColor("#84c441");
        remoteViews.setInt(R.id.img_battery,"setColorFilter",batteryColor);

        remoteViews.setImageViewResource(R.id.img_battery,resource);
    }

    /**
     * Rebuilds the status bar container on each call. It is always cleared first, so with the
     * battery and time preference off the bar stays empty.
     */
    private static void buildStatusBar(Context context,RemoteViews remoteViews, boolean forceLightMode){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing preference means the status bar is shown.
        boolean showBatterTime = sharedPreferences.getBoolean(context.getString(R.string.key_show_battery_time),true);
        //clean current statusbars
        remoteViews.removeAllViews(R.id.statusbar_rootlayout);
        //Add statusbar
        if(showBatterTime){
            // The iOS style flag selects both the status bar layout and the matching battery
            // builder.
            boolean isUseIOSStyle = AppPrefs.isUseIOSStyle(context);
            int layout_id;
            if(isUseIOSStyle)
                layout_id = R.layout.panel_layout_statusbar;
            else
                layout_id = R.layout.panel_layout_statusbar_oneui;
            //Stautus bar
            RemoteViews statusBar = new RemoteViews(context.getPackageName(),layout_id);
            statusBar.setViewVisibility(R.id.layout_statusbar,View.VISIBLE);

            // The caller's forced flag is widened: a transparent background over light system mode
            // on R and up also switches the bar to light-mode colors.
            if((isAndroidR_UP() && isTranfarentTheme(context) && !isDarkMode(context)) || forceLightMode){
                forceLightMode = true;
            }else{
                forceLightMode = false;
            }

            if(isUseIOSStyle)
                buildBatteryViewIOS(context,statusBar,forceLightMode);
            else
                buildBatteryONEUI(context,statusBar,forceLightMode);

            // Time and battery text share one color, the iOS light-mode color when forced light
            // even in the ONEUI style, otherwise translucent white.
            int txtColor = context.getColor(R.color.white_trans);
            if(forceLightMode)
                txtColor = PanelBuilder.getTextColorLightModeIOS(context);
            String timeText = "";
            /**
             * Set time
             */
            if(DateFormat.is24HourFormat(context))
                timeText = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            else
                timeText = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
            // Time is captured once at build time in the default locale, using 24-hour or 12-hour
            // with marker according to the system setting.
            statusBar.setTextViewText(R.id.txt_time,timeText);
            statusBar.setTextColor(R.id.txt_time,txtColor);
            statusBar.setTextColor(R.id.txt_battery,txtColor);

            remoteViews.addView(R.id.statusbar_rootlayout,statusBar);
        }
    }

    /**
     * Same text and span offsets as getHelpViewPermission, followed by an italic notice string
     * resource.
     */
    public static RemoteViews getHelpViewPermissionForMusic(Context context,String permission,String string){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission);
        if(isAndroidR_UP() && !isDarkMode(context))
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission_lightmode);
        String noti = context.getString(R.string.helpview_music_noti);

        SpannableStringBuilder ssb = new SpannableStringBuilder("Please allow ");
        ssb.append(permission);
        ssb.append(" permission to use ");
        ssb.append(string);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 13, 13+permission.length(), 0);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 32+permission.length(), 32+permission.length()+string.length(), 0);
        ssb.append(noti);
        // The italic span starts where the bold feature name ends, 32 + permission length +
        // feature length, and runs through the appended notice.
        ssb.setSpan(new StyleSpan(Typeface.ITALIC), 32+permission.length()+string.length(),
                32+permission.length()+string.length()+noti.length(), 0);

        remoteViews.setTextViewText(R.id.txtPermissionDes,ssb);

        remoteViews.setOnClickPendingIntent(R.id.btn_permission,
                getPendingSelfIntentForPermisison(context, "com.velnedor.controlcenter.INTENT_ACTION_PERMISSION",permission));

        if(isAndroidR_UP())
            isTranfarentTheme(context);

        return remoteViews;
    }


    /**
     * Builds a five-step brightness selector. Each step sends the action at the same index of
     * SettingFlash.FLASH_LEVEL_ACTION, which must have at least as many entries as FLASH_RESOURCE,
     * and steps up to the saved level are drawn filled.
     */
    public static RemoteViews getHelpViewFlashLight(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_flash_light);
        boolean isIOSStyle = AppPrefs.isUseIOSStyle(context);

        if(isIOSStyle){
            remoteViews.setImageViewResource(R.id.flash_icon,R.drawable.ic_flash_on);
        }else{
            remoteViews.setImageViewResource(R.id.flash_icon,R.drawable.ic_flash_oneui);
        }

        int flashLevel = AppPrefs.getFlashLevel(context);
        for(int i=0;i<FLASH_RESOURCE.length;i++){
            // The click is attached to every step, including step 0, whose background stays filled
            // regardless of the saved level.
            remoteViews.setOnClickPendingIntent(FLASH_RESOURCE[i], getPendingSelfIntent(context, SettingFlash.FLASH_LEVEL_ACTION[i]));
            if(i > 0){
                int bg_resouce;
                // Steps above the saved level are drawn empty. Example: level 2 fills steps 0..2,
                // leaves step 3 as an empty rectangle and step 4 as an empty rounded top.
                if(i > flashLevel){
                    // The last step gets a top-rounded shape in the current style; middle steps
                    // use plain rectangles.
                    if(i == FLASH_RESOURCE.length -1){
                        if(isIOSStyle)
                            bg_resouce = R.drawable.bg_round_top_trans_flash_ios;
                        else
                            bg_resouce = R.drawable.bg_round_top_trans_flash_oneui;
                    }else
                        bg_resouce = R.drawable.bg_rect_trans;
                }else{
                    if(i == FLASH_RESOURCE.length -1){
                        if(isIOSStyle)
                            bg_resouce = R.drawable.bg_round_top_white_flash_ios;
                        else
                            bg_resouce = R.drawable.bg_round_top_white_flash_oneui;
                    }else
                        bg_resouce = R.drawable.bg_rect_white;
                }
                remoteViews.setInt(FLASH_RESOURCE[i],"setBackgroundResource",bg_resouce);
            }else if (i == 0){
                int bg_resouce;
                if(isIOSStyle)
                    bg_resouce = R.drawable.bg_round_bottom_white_flash_ios;
                else
                    bg_resouce = R.drawable.bg_round_bottom_white_flash_oneui;
                remoteViews.setInt(FLASH_RESOURCE[i],"setBackgroundResource",bg_resouce);
            }
        }


        return remoteViews;
    }

    /**
     * Blocking update screen whose only button sends INTENT_ACTION_UPDATE_FORCE.
     */
    public static RemoteViews getUpdateMainView(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.panel_layout_force_update);
        if(isAndroidR_UP() && !isDarkMode(context)){
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.panel_layout_force_update_light_mode);
        }
        remoteViews.setOnClickPendingIntent(R.id.btn_update,
                getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_UPDATE_FORCE"));
        return remoteViews;
    }

    /**
     * Blocking license screen with two buttons, one per license action; unlike the help views, no
     * other content is set.
     */
    public static RemoteViews getLicenseMainView(Context context){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.panel_layout_force_license);

        if(isAndroidR_UP() && !isDarkMode(context)){
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.panel_layout_force_license_light_mode);
        }

        remoteViews.setOnClickPendingIntent(R.id.btn_galaxy,
                getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LICENSE_GALAXY_APP"));

        remoteViews.setOnClickPendingIntent(R.id.btn_help,
                getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LICENSE_CONTACT_US"));

        return remoteViews;
    }

    /**
     * Entry point for the paged panel: picks a layout from the background preference, then fills
     * the status bar, the setting rows and the arrow action in that order. A background that is
     * neither dark, light nor auto, such as transparent, keeps the default panel_layout_ios.
     */
    public static RemoteViews getMainView(Context context,int page){
        int panel_resource = R.layout.panel_layout_ios;

        String key_background = AppPrefs.getPanelBackground(context);
        if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_dark))){
            panel_resource = R.layout.panel_layout_ios_dark;
        }else if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_light))){
            panel_resource = R.layout.panel_layout_ios_white;
        }else if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_auto))){
            // Auto follows the system night flag directly: only UI_MODE_NIGHT_YES selects the dark
            // layout.
            int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES){
                panel_resource = R.layout.panel_layout_ios_dark;
            }else{
                panel_resource = R.layout.panel_layout_ios_white;
            }
        }

        // The status bar is forced light only when the white layout was chosen. The arrow's action
        // is picked from the page argument, not from buildPanel's internal fallback, so it
        // broadcasts NEXT_PAGE on page 1 and PRE_PAGE otherwise.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),panel_resource);

        /**
         * Build statusbar
         */
        buildStatusBar(context,remoteViews, panel_resource == R.layout.panel_layout_ios_white);
        /**
         * Build panel
         */
        buildPanel(context,remoteViews, page);
        /**
         * Add pending intent to bottom arro
         */
        if(page == 1)
            remoteViews.setOnClickPendingIntent(R.id.btnDown,
                    getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_NEXT_PAGE"));
        else
            remoteViews.setOnClickPendingIntent(R.id.btnDown,
                    getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_PRE_PAGE"));

        return remoteViews;
    }

    /**
     * List-style panel: background color and status bar as in getMainView, spacing from
     * preferences, and rows supplied by CocktailListAdapterService through a remote adapter. Taps
     * on rows go through one shared broadcast template.
     */
    public static RemoteViews getMainViewList(Context context){
        // Stays 0, which is fully transparent as a color int, when the background is neither dark,
        // light nor auto.
        int bg_color = 0;
        boolean forceStautusBarLightMode = false;
        String key_background = AppPrefs.getPanelBackground(context);
        if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_dark))){
            bg_color = context.getColor(R.color.panel_bg_dark);

        }else if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_light))){
            bg_color = context.getColor(R.color.panel_bg_light);
            forceStautusBarLightMode = true;

        }else if(key_background.equalsIgnoreCase(context.getString(R.string.panel_background_auto))){
            int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES){
                bg_color = context.getColor(R.color.panel_bg_dark);
            }else{
                bg_color = context.getColor(R.color.panel_bg_light);

                forceStautusBarLightMode = true;
            }
        }

        // This pixel value is only logged; the layout does not use it.
        int pixels = (int) context.getResources().getDimension(R.dimen.content_margin);
        Log.d(TAG, "valueInPixels: " + pixels + " - density: " + context.getResources().getDisplayMetrics()
                .density);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.panel_layout_list_ios);

        remoteViews.setInt(R.id.layoutPanel,"setBackgroundColor",bg_color);

        /**
         * Build statusbar
         */
        buildStatusBar(context,remoteViews,forceStautusBarLightMode);

        //Set panel padding
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //Padding horizontal
        int padd_hori = Constants.PANEL_PADDING[2];
        // Horizontal padding uses the same index and fallback to entry 2 as buildPanel.
        int padding =  sharedPreferences.getInt(context.getString(R.string.key_preference_panel_size), 2);
        if(padding >= 0 && padding < Constants.PANEL_PADDING.length)
            padd_hori = Constants.PANEL_PADDING[padding];

        // Bottom margin index defaults to 0; an index outside Constants.PANEL_MARGIN keeps entry
        // 0.
        int margin_bottom = Constants.PANEL_MARGIN[0];
        int margin =  sharedPreferences.getInt(context.getString(R.string.key_preference_panel_margin_bottom), 0);
        if(margin >= 0 && margin < Constants.PANEL_MARGIN.length)
            margin_bottom = Constants.PANEL_MARGIN[margin];
        // Half of the chosen margin goes on top and half on the bottom. Example: a margin of 40
        // becomes 20 above and 20 below the panel content.
        margin_bottom = margin_bottom/2;

        remoteViews.setViewPadding(R.id.layoutParent,padd_hori,margin_bottom,padd_hori,margin_bottom);

        // Bind List View
        Intent svcIntent = new Intent(context,CocktailListAdapterService.class);
        // Storing the intent's own URI form as its data makes the intent's contents part of intent
        // equality, which the platform uses when matching remote adapter intents.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.layoutList,svcIntent);

        //Pending intent for item click
        remoteViews.setPendingIntentTemplate(R.id.layoutList,getPendingSelfIntent(context,
                "com.velnedor.controlcenter.COCKTAIL_LIST_ADAPTER_CLICK_ACTION"));

        return remoteViews;
    }


    /**
     * Shared builder for all action-only click targets: a broadcast to CocktailListAdapterProvider
     * carrying just the action. Request code 0 with FLAG_UPDATE_CURRENT means one PendingIntent
     * per action string, reused across views.
     */
    public static PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * View ids of the flashlight steps from lowest to highest; the order matches the level numbers
     * compared in getHelpViewFlashLight.
     */
    static int[] FLASH_RESOURCE = {
            R.id.img_level_1,
            R.id.img_level_2,
            R.id.img_level_3,
            R.id.img_level_4,
            R.id.img_level_5,
    };

    /**
     * Same target and flags as getPendingSelfIntent, plus the permission name extra that the
     * provider reads back.
     */
    private static PendingIntent getPendingSelfIntentForPermisison(Context context, String action,String permission) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(action);
        intent.putExtra("INTENT_EXTRA_PERMISSION_NAME",permission);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same as getPendingSelfIntent, with the download name in its own extra key.
     */
    private static PendingIntent getPendingSelfIntentForDownload(Context context, String action,String download) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(action);
        intent.putExtra("INTENT_EXTRA_APP_DOWNLOAD_NAME",download);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Asks for background running, bolding the app name and the feature name, and sends the usual
     * permission action and extra.
     */
    public static RemoteViews getHelpViewPermissionForBattery(Context context,String permission,String string){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission);
        if(isAndroidR_UP() && !isDarkMode(context))
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission_lightmode);


        String app_name = context.getString(R.string.app_name);
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please allow ");
        ssb.append(app_name);
        ssb.append(" run in the background to use ");
        ssb.append(string);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 13, 13+app_name.length(), 0);
        // The prefix is 13 characters and the fixed text after the app name is 30, so the feature
        // name starts at 43 + app name length.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 43+app_name.length(), 43+app_name.length()+string.length(), 0);
        remoteViews.setTextViewText(R.id.txtPermissionDes,ssb);

        remoteViews.setOnClickPendingIntent(R.id.btn_permission,
                getPendingSelfIntentForPermisison(context, "com.velnedor.controlcenter.INTENT_ACTION_PERMISSION",permission));
        return remoteViews;
    }

    /**
     * Older wording for the battery request. It always uses the default layout without a light
     * variant and relabels the button.
     */
    public static RemoteViews getHelpViewPermissionForBatteryOLD(Context context,String permission,String string){
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.helpview_permission);

        String app_name = context.getString(R.string.app_name);
        SpannableStringBuilder ssb = new SpannableStringBuilder("Please ");
        ssb.append(permission);
        ssb.append(" of ");
        ssb.append(app_name);
        ssb.append(" for keep app running while play music.");
        // The prefix is 7 characters, and the 4-character separator after the permission text puts
        // the app name at 11 + permission length.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 7, 7+permission.length(), 0);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 11+permission.length(), 11+permission.length()+app_name.length(), 0);
        remoteViews.setTextViewText(R.id.txtPermissionDes,ssb);
        remoteViews.setTextViewText(R.id.btn_permission,"Disable");

        remoteViews.setOnClickPendingIntent(R.id.btn_permission,
                getPendingSelfIntentForPermisison(context, "com.velnedor.controlcenter.INTENT_ACTION_PERMISSION",permission));
        return remoteViews;
    }

}
