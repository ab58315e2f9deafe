/*
 * Assembles the RemoteViews shown on the edge control panel: a status strip with time and battery,
 * paged grids of panel items, a scrolling list variant, a flashlight strength picker, and guide,
 * update, licence and notification cards. Each builder takes its colours from the stored panel
 * background choice (dark, light, auto, transparent or image), combined with system dark mode and
 * edge-panel support, through getDefaultTextColor, getPanelTextColor and getButtonBackground. The
 * page and list builders call applyBackground and addBatteryStatus first, then fill the chosen
 * root container. Each button is bound to a broadcast to CocktailListAdapterProvider with its own
 * action string. The battery code reads and writes the static battery fields of PanelController.
 */
package calvovo.views;

import prefs.PanelPreferences;

import prefs.AppPrefs;

import app.ControlUtils;
import app.PanelController;

import app.notification.ActionButton;
import app.notification.NotificationItem;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.text.Html;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.calvovo.CocktailListAdapterProvider;
import com.velnedor.controlcenter.calvovo.CocktailListAdapterService;

import java.util.ArrayList;

import androidx.work.logging.AudioUtil;

import panel.PanelItem;

import app.notification2.FirebaseNotifications;

import flashlight.FlashlightPanel;

import app.ipc2.MessengerIpcClient;

import app.helpers.ConfigManager;

/**
 * Holds only static builders and lookup tables, and nothing here creates an instance, so callers
 * use its methods directly.
 */
public abstract class PanelRemoteViews {
    /**
     * Eleven icons indexed by battery level in tenths, from 0 (empty) to 10 (full), for the
     * iOS-style status bar; addBatteryStatus keeps its index within 0..10.
     */
    public static final int[] batteryIcons = {R.drawable.ic_battery_0, R.drawable.ic_battery_10,
            R.drawable.ic_battery_20, R.drawable.ic_battery_30, R.drawable.ic_battery_40, R.drawable.ic_battery_50,
            R.drawable.ic_battery_60, R.drawable.ic_battery_70, R.drawable.ic_battery_80, R.drawable.ic_battery_90,
            R.drawable.ic_battery_100};
    /**
     * Eleven-step table for the other status bar style; both tables need the same length because
     * both branches compute the index the same way.
     */
    public static final int[] batteryIconsOneui = {R.drawable.ic_battery_0_oneui, R.drawable.ic_battery_10_oneui,
            R.drawable.ic_battery_20_oneui, R.drawable.ic_battery_30_oneui, R.drawable.ic_battery_40_oneui,
            R.drawable.ic_battery_50_oneui, R.drawable.ic_battery_60_oneui, R.drawable.ic_battery_70_oneui,
            R.drawable.ic_battery_80_oneui, R.drawable.ic_battery_90_oneui, R.drawable.ic_battery_100_oneui};
    /**
     * View ids of the five flashlight strength segments. Index 0 is the bottom segment, drawn with
     * rounded-bottom drawables, and index 4 is the top one, drawn with rounded-top drawables; each
     * index is paired by position with FlashlightPanel.LEVEL_INTENT_ACTIONS.
     */
    public static final int[] levelImageIds = {R.id.img_level_1, R.id.img_level_2, R.id.img_level_3,
            R.id.img_level_4, R.id.img_level_5};

    /**
     * Rebuilds the status strip inside statusbar_rootlayout of the given views. The container is
     * emptied first, so repeated calls never stack strips, and it stays empty when the
     * show-battery preference is off (it defaults to on). The capacity is read fresh from
     * BatteryManager, but the charging state comes from PanelController.lastBatteryStatus, so the
     * charging icon is only as current as that field.
     */
    public static void addBatteryStatus(Context context, RemoteViews views) {
        boolean showBattery = PanelPreferences.getPreferences(context)
                .getBoolean(context.getString(R.string.key_show_battery_time), true);
        views.removeAllViews(R.id.statusbar_rootlayout);
        if (showBattery) {
            // The style flag picks the layout, the icon table and the tint rules used below.
            boolean iosStyle = AppPrefs.isUseIOSStyle(context);
            int layout = iosStyle ? R.layout.panel_layout_statusbar : R.layout.panel_layout_statusbar_oneui;
            RemoteViews statusBar = new RemoteViews(context.getPackageName(), layout);
            // Visibility 0 is View.VISIBLE; later calls use 4 (INVISIBLE, which keeps the view's
            // space) and 8 (GONE, which removes it from layout).
            statusBar.setViewVisibility(R.id.layout_statusbar, 0);
            if (iosStyle) {
                int capacity = ((BatteryManager) context.getSystemService("batterymanager"))
                        .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // Each redraw overwrites PanelController.lastBatteryCapacity with the fresh
                // reading.
                PanelController.lastBatteryCapacity = capacity;
                // Rounds the percentage up to a whole tenth: 43 gives 4 plus 1 for the remainder,
                // so icon 5; exactly 40 stays at 4; 100 gives 10; 0 gives 0.
                int level = capacity / 10;
                if (capacity % 10 > 0) {
                    level++;
                }
                // A negative capacity would give a negative array index, so it is pinned to the
                // empty icon; readings above 100 are capped at index 10 on the next line.
                if (level < 0) {
                    level = 0;
                }
                int iconIndex = level <= 10 ? level : 10;
                int icon = batteryIcons[iconIndex];
                statusBar.setTextViewText(R.id.txt_battery, capacity + "%");
                int textColor = getDefaultTextColor(context);
                statusBar.setInt(R.id.img_battery_bg, "setColorFilter", textColor);
                // When not charging, the charging icon is made INVISIBLE rather than GONE, so it
                // keeps its space in the layout.
                if (PanelController.lastBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    statusBar.setViewVisibility(R.id.img_charging, 0);
                    statusBar.setInt(R.id.img_charging, "setColorFilter", textColor);
                } else {
                    statusBar.setViewVisibility(R.id.img_charging, 4);
                }
                // Tint priority for the fill: at 15% or below the opaque red wins even while
                // charging, otherwise charging uses a fixed colour, otherwise the theme text
                // colour. Example: 12% while charging is red, and 50% while charging takes the
                // fixed colour.
                statusBar.setInt(R.id.img_battery, "setColorFilter",
                        capacity <= 15 ? 0xFFFF0000
                        : PanelController.lastBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                        ? Color.parseColor("#84c441") : textColor);
                statusBar.setImageViewResource(R.id.img_battery, icon);
            } else {
                // Same capacity reading and rounding as the iOS branch; only the icon table and
                // the tints differ.
                int capacity = ((BatteryManager) context.getSystemService("batterymanager"))
                        .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                PanelController.lastBatteryCapacity = capacity;
                int level = capacity / 10;
                if (capacity % 10 > 0) {
                    level++;
                }
                if (level < 0) {
                    level = 0;
                }
                int iconIndex = level <= 10 ? level : 10;
                int icon = batteryIconsOneui[iconIndex];
                statusBar.setTextViewText(R.id.txt_battery, capacity + "%");
                // Here the battery outline depends on isLightBackground, not on the text colour
                // used in the iOS branch.
                int outlineColor = Color.parseColor("#515151");
                int chargingColor = getDefaultTextColor(context);
                int batteryColor = getDefaultTextColor(context);
                statusBar.setInt(R.id.img_battery_bg, "setColorFilter",
                        isLightBackground(context) ? context.getColor(R.color.black_trans) : outlineColor);
                if (PanelController.lastBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                    statusBar.setViewVisibility(R.id.img_charging, 0);
                    statusBar.setInt(R.id.img_charging, "setColorFilter", chargingColor);
                } else {
                    statusBar.setViewVisibility(R.id.img_charging, 4);
                }
                statusBar.setInt(R.id.img_battery, "setColorFilter",
                        capacity <= 15 ? 0xFFFF0000
                        : PanelController.lastBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                        ? Color.parseColor("#84c441") : batteryColor);
                statusBar.setImageViewResource(R.id.img_battery, icon);
            }
            // Time and battery labels share one text colour. Both battery views fire the same
            // battery action, so tapping either one behaves the same.
            int textColor = getDefaultTextColor(context);
            statusBar.setOnClickPendingIntent(R.id.txt_time,
                    createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_OPEN_TIME_SETTING"));
            statusBar.setOnClickPendingIntent(R.id.txt_battery,
                    createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_OPEN_BATTERY"));
            statusBar.setOnClickPendingIntent(R.id.img_battery_layout,
                    createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_OPEN_BATTERY"));
            statusBar.setTextColor(R.id.txt_time, textColor);
            statusBar.setTextColor(R.id.txt_battery, textColor);
            // The finished strip is attached last; the removeAllViews above makes it the
            // container's only child.
            views.addView(R.id.statusbar_rootlayout, statusBar);
        }
    }

    /**
     * Chooses the button outline drawable that contrasts with the panel: white on dark panels,
     * black on light ones. With edge-panel support a transparent panel follows system dark mode,
     * and an image background matches neither test and falls through to white. On legacy edge
     * panels only dark mode decides, and devices with neither kind of support get white.
     */
    public static int getButtonBackground(Context context) {
        if (ControlUtils.isEdgePanelsSupported(context)) {
            if (isDarkBackground(context) || isTransBackground(context) && ControlUtils.isDarkMode(context)) {
                return R.drawable.button_permission_white;
            }
            if (isLightBackground(context) || isTransBackground(context) && !ControlUtils.isDarkMode(context)) {
                return R.drawable.button_permission_black;
            }
        } else if (ControlUtils.isLegacyEdgePanelsSupported(context)) {
            if (ControlUtils.isDarkMode(context)) {
                return R.drawable.button_permission_white;
            }
            return R.drawable.button_permission_black;
        }
        return R.drawable.button_permission_white;
    }

    /**
     * Builds the card for the stored remote notification. It returns null when the feature is off,
     * when nothing is saved, or when the saved item has no title, so callers must treat null as
     * "no card".
     */
    public static RemoteViews createNotificationViews(Context context) {
        if (FirebaseNotifications.isFirebaseNotificationEnabled()) {
            NotificationItem notification = FirebaseNotifications.loadSavedNotification(context);
            if (notification != null && notification.title != null) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.panel_layout_notification);
                views.setTextViewText(R.id.txt_panel_notification_title, notification.title);
                // The body is parsed as HTML and turned into a plain string, so only its text
                // reaches the view; a null body leaves the text empty.
                views.setTextViewText(R.id.txt_panel_notification_body,
                        notification.body == null ? null : String.valueOf(Html.fromHtml(notification.body, 1)));
                ActionButton button1 = notification.button1;
                // An action button appears only when it has both a label and a URL; otherwise it
                // is GONE. Its broadcast carries only the slot's action string and no URL, so the
                // receiver has to find the URL elsewhere.
                if (button1 != null && button1.name != null && button1.url != null) {
                    views.setViewVisibility(R.id.btn_panel_notification_action_1, 0);
                    views.setTextViewText(R.id.btn_panel_notification_action_1, notification.button1.name);
                    views.setOnClickPendingIntent(R.id.btn_panel_notification_action_1, createBroadcastIntent(context,
                            "com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_BUTTON_1"));
                } else {
                    views.setViewVisibility(R.id.btn_panel_notification_action_1, 8);
                }
                ActionButton button2 = notification.button2;
                if (button2 != null && button2.name != null && button2.url != null) {
                    views.setViewVisibility(R.id.btn_panel_notification_action_2, 0);
                    views.setTextViewText(R.id.btn_panel_notification_action_2, notification.button2.name);
                    views.setOnClickPendingIntent(R.id.btn_panel_notification_action_2, createBroadcastIntent(context,
                            "com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_BUTTON_2"));
                } else {
                    views.setViewVisibility(R.id.btn_panel_notification_action_2, 8);
                }
                ActionButton button3 = notification.button3;
                if (button3 != null && button3.name != null && button3.url != null) {
                    views.setViewVisibility(R.id.btn_panel_notification_action_3, 0);
                    views.setTextViewText(R.id.btn_panel_notification_action_3, notification.button3.name);
                    views.setOnClickPendingIntent(R.id.btn_panel_notification_action_3, createBroadcastIntent(context,
                            "com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_BUTTON_3"));
                } else {
                    views.setViewVisibility(R.id.btn_panel_notification_action_3, 8);
                }
                // The dismiss button is always shown, so the card can be closed even when no
                // action button qualifies.
                views.setTextViewText(R.id.btn_panel_notification_got_it,
                        context.getString(R.string.firebase_notification_btn_name_got_it));
                views.setOnClickPendingIntent(R.id.btn_panel_notification_got_it, createBroadcastIntent(context,
                        "com.velnedor.controlcenter.INTENT_ACTION_FIREBASE_NOTIFICATION_GOT_IT"));
                // All four buttons, hidden ones included, get the same text colour and outline, so
                // a button keeps the current theme if a later update shows it.
                int textColor = getDefaultTextColor(context);
                int buttonBackground = getButtonBackground(context);
                views.setTextColor(R.id.txt_panel_notification_title, textColor);
                views.setTextColor(R.id.txt_panel_notification_body, textColor);
                views.setTextColor(R.id.btn_panel_notification_action_1, textColor);
                views.setTextColor(R.id.btn_panel_notification_action_2, textColor);
                views.setTextColor(R.id.btn_panel_notification_action_3, textColor);
                views.setTextColor(R.id.btn_panel_notification_got_it, textColor);
                views.setInt(R.id.btn_panel_notification_action_1, "setBackgroundResource", buttonBackground);
                views.setInt(R.id.btn_panel_notification_action_2, "setBackgroundResource", buttonBackground);
                views.setInt(R.id.btn_panel_notification_action_3, "setBackgroundResource", buttonBackground);
                views.setInt(R.id.btn_panel_notification_got_it, "setBackgroundResource", buttonBackground);
                return views;
            }
        }
        return null;
    }

    /**
     * Returns null when edge panels are supported; otherwise it returns a plain overlay layout
     * with no text or click bindings.
     */
    public static RemoteViews createTransparentHelpView(Context context) {
        if (ControlUtils.isEdgePanelsSupported(context)) {
            return null;
        }
        return new RemoteViews(context.getPackageName(), R.layout.helpview_trans);
    }

    /**
     * Builds the flashlight strength picker: five stacked segments, each broadcasting its own
     * level action and lit from the bottom up to the saved strength, plus a flash icon that shows
     * flashOn. With edge-panel support, On/Off and Back buttons are added and themed; without it
     * those buttons are removed.
     */
    public static RemoteViews createFlashLightView(Context context, boolean flashOn) {
        boolean iosStyle = AppPrefs.isUseIOSStyle(context);
        boolean oneUi4 = ControlUtils.isEdgePanelsSupported(context);
        // Only the style flag picks the layout; both choices are the dark variants, whatever the
        // panel background.
        int layout = AppPrefs.isUseIOSStyle(context) ? R.layout.helpview_flash_light_ios_4_dark
                : R.layout.helpview_flash_light_oneui_4_dark;
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        views.setImageViewResource(R.id.flash_icon,
                flashOn ? iosStyle ? R.drawable.ic_flash_on : R.drawable.ic_flash_on_oneui
                : iosStyle ? R.drawable.ic_flash : R.drawable.ic_flash_off_oneui);
        // The accent settings are read once and reused for every lit segment and for the flash
        // icon.
        boolean accentEnabled = AppPrefs.isCustomAccentEnabled(context);
        int accentColor = AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR");
        // A stored strength outside 0..4 is treated as 4, which lights all five segments.
        int strength = AppPrefs.getInt(context, "KEY_FLASH_STRENG");
        if (strength < 0 || strength > 4) {
            strength = 4;
        }
        // Each segment gets a click action whether or not it is lit, so any level can be chosen.
        // Example with strength 2: segments 0, 1 and 2 are lit, segment 3 gets an unlit rectangle
        // and segment 4 an unlit rounded top.
        for (int level = 0; level < 5; level++) {
            views.setOnClickPendingIntent(levelImageIds[level],
                    createBroadcastIntent(context, FlashlightPanel.LEVEL_INTENT_ACTIONS[level]));
            if (level > 0) {
                int background;
                if (level > strength) {
                    // levels above the current strength are drawn unlit
                    if (level == 4) {
                        background = R.drawable.bg_round_top_trans_flash_oneui;
                        if (oneUi4) {
                            boolean topIosStyle = AppPrefs.isUseIOSStyle(context);
                            String panelBackground = AppPrefs.getPanelBackground(context);
                            if (topIosStyle) {
                                background = R.drawable.bg_round_top_trans_flash_ios;
                            }
                            // The dark top drawable is used when the stored background is dark, or
                            // is auto while the system is in dark mode. A transparent background
                            // in dark mode gets the transparent variant with the _4 suffix, and
                            // any other case keeps the default chosen above.
                            if (!panelBackground.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark))
                                    && (!ControlUtils.isDarkMode(context)
                                    || !panelBackground.equalsIgnoreCase(context.getString(R.string.panel_background_auto)))) {
                                if (ControlUtils.isDarkMode(context)
                                        && panelBackground.equalsIgnoreCase(context.getString(R.string.panel_background_trans))) {
                                    background = topIosStyle ? R.drawable.bg_round_top_trans_flash_ios_4
                                            : R.drawable.bg_round_top_trans_flash_oneui_4;
                                }
                            } else {
                                background = topIosStyle ? R.drawable.bg_round_top_dark_flash_ios_4
                                        : R.drawable.bg_round_top_dark_flash_oneui_4;
                            }
                        } else if (iosStyle) {
                            background = R.drawable.bg_round_top_trans_flash_ios;
                        }
                    } else if (oneUi4) {
                        // Same three-way choice as for the top segment, using rectangle drawables:
                        // dark, transparent in dark mode, or plain transparent.
                        String panelBackground = AppPrefs.getPanelBackground(context);
                        background = !panelBackground.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark))
                                && (!ControlUtils.isDarkMode(context)
                                || !panelBackground.equalsIgnoreCase(context.getString(R.string.panel_background_auto)))
                                ? ControlUtils.isDarkMode(context)
                                && panelBackground.equalsIgnoreCase(context.getString(R.string.panel_background_trans))
                                ? R.drawable.bg_rect_trans_oneui_4 : R.drawable.bg_rect_trans
                                : R.drawable.bg_rect_dark_oneui_4;
                    } else {
                        background = R.drawable.bg_rect_trans;
                    }
                    // Clearing the tint keeps the accent colour off unlit segments.
                    if (accentEnabled) {
                        views.setInt(levelImageIds[level], "setColorFilter", 0);
                    }
                } else {
                    // For lit segments, the drawables with the _4 suffix are used when the
                    // controller's hasPermission flag is set, and the plain white ones otherwise.
                    if (level == 4) {
                        boolean topIosStyle = AppPrefs.isUseIOSStyle(context);
                        background = topIosStyle ? R.drawable.bg_round_top_white_flash_ios
                                : R.drawable.bg_round_top_white_flash_oneui;
                        if (PanelController.getInstance(context).hasPermission) {
                            background = topIosStyle ? R.drawable.bg_round_top_white_flash_ios_4
                                    : R.drawable.bg_round_top_white_flash_oneui_4;
                        }
                    } else {
                        background = PanelController.getInstance(context).hasPermission ? R.drawable.bg_rect_white_4
                                : R.drawable.bg_rect_white;
                    }
                    // A filter value of 0 clears the tint when no accent is set.
                    if (accentEnabled) {
                        views.setInt(levelImageIds[level], "setColorFilter", accentColor);
                    } else {
                        views.setInt(levelImageIds[level], "setColorFilter", 0);
                    }
                }
                views.setImageViewResource(levelImageIds[level], background);
            } else if (level == 0) {
                // The bottom segment is lit at every strength, including 0, so the picker never
                // shows all segments unlit.
                boolean bottomIosStyle = AppPrefs.isUseIOSStyle(context);
                int background = bottomIosStyle ? R.drawable.bg_round_bottom_white_flash_ios
                        : R.drawable.bg_round_bottom_white_flash_oneui;
                if (PanelController.getInstance(context).hasPermission) {
                    background = bottomIosStyle ? R.drawable.bg_round_bottom_white_flash_ios_4
                            : R.drawable.bg_round_bottom_white_flash_oneui_4;
                }
                views.setImageViewResource(levelImageIds[level], background);
                if (accentEnabled) {
                    views.setInt(levelImageIds[level], "setColorFilter", accentColor);
                } else {
                    views.setInt(levelImageIds[level], "setColorFilter", 0);
                }
            }
        }
        // The buttons appear only with edge-panel support. The toggle label names the action the
        // tap performs, so it reads Off while the flash is on.
        if (oneUi4) {
            views.setViewVisibility(R.id.btn_flash_toggle, 0);
            views.setViewVisibility(R.id.btn_back, 0);
            views.setTextViewText(R.id.btn_flash_toggle, context.getString(flashOn ? R.string.off : R.string.on));
            int textColor = getDefaultTextColor(context);
            views.setTextColor(R.id.btn_flash_toggle, textColor);
            views.setTextColor(R.id.btn_back, textColor);
            views.setTextViewText(R.id.btn_back, context.getResources().getString(R.string.title_setting_back));
            int buttonBackground = getButtonBackground(context);
            views.setInt(R.id.btn_flash_toggle, "setBackgroundResource", buttonBackground);
            views.setInt(R.id.btn_back, "setBackgroundResource", buttonBackground);
            // While the flash is on, the icon takes the accent colour, or a fixed colour when no
            // accent is set; when off, it matches the text colour.
            if (flashOn) {
                if (accentEnabled) {
                    views.setInt(R.id.flash_icon, "setColorFilter", accentColor);
                } else {
                    views.setInt(R.id.flash_icon, "setColorFilter", Color.parseColor("#1581ee"));
                }
            } else {
                views.setInt(R.id.flash_icon, "setColorFilter", textColor);
            }
            views.setOnClickPendingIntent(R.id.btn_flash_toggle,
                    createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_FLASH"));
            views.setOnClickPendingIntent(R.id.btn_back,
                    createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_CLOSE_FLASH"));
            return views;
        }
        // Without edge-panel support both buttons are GONE, and the view holds only the segments
        // and the icon.
        views.setViewVisibility(R.id.btn_flash_toggle, 8);
        views.setViewVisibility(R.id.btn_back, 8);
        return views;
    }

    /**
     * Builds the one-time list guide. Its colour comes from getPanelTextColor instead of
     * getDefaultTextColor, so the result differs for image backgrounds on devices without
     * edge-panel support.
     */
    public static RemoteViews createListGuideView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.helpview_list_guide);
        views.setTextViewText(R.id.btn_permission, context.getString(R.string.helpview_gotit));
        views.setTextViewText(R.id.txt_listguide, context.getString(R.string.helpview_list_guide));
        views.setOnClickPendingIntent(R.id.btn_permission,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LIST_GUIDE"));
        int textColor = getPanelTextColor(context);
        int buttonBackground = getButtonBackground(context);
        views.setTextColor(R.id.txt_listguide, textColor);
        views.setTextColor(R.id.btn_permission, textColor);
        views.setInt(R.id.btn_permission, "setBackgroundResource", buttonBackground);
        return views;
    }

    /**
     * Same structure as the list guide, but with the long-press hint text and a different
     * broadcast action on its button.
     */
    public static RemoteViews createLongPressGuideView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.helpview_longpress_guide);
        views.setTextViewText(R.id.btn_permission, context.getString(R.string.helpview_gotit));
        views.setTextViewText(R.id.txt_longpressguide, context.getString(R.string.helpview_longpress_guide));
        views.setOnClickPendingIntent(R.id.btn_permission,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_HIDE_GUIDE"));
        int textColor = getPanelTextColor(context);
        int buttonBackground = getButtonBackground(context);
        views.setTextColor(R.id.txt_longpressguide, textColor);
        views.setTextColor(R.id.btn_permission, textColor);
        views.setInt(R.id.btn_permission, "setBackgroundResource", buttonBackground);
        return views;
    }

    /**
     * Optional update prompt with three choices, each a separate broadcast: update now, later, and
     * don't ask again.
     */
    public static RemoteViews createUpdateView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.helpview_update);
        views.setTextViewText(R.id.txt_updatetitle, context.getString(R.string.dialog_title_update_app_normal));
        views.setTextViewText(R.id.txtMessages, context.getString(R.string.dialog_message_update_app_normal));
        views.setTextViewText(R.id.btn_update, context.getString(R.string.dialog_update_app_btn_positive));
        views.setTextViewText(R.id.btn_later, context.getString(R.string.dialog_update_app_btn_negative));
        views.setTextViewText(R.id.btn_dont_ask, context.getString(R.string.dialog_update_app_btn_neutral));
        views.setOnClickPendingIntent(R.id.btn_update,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_UPDATE_NORMAL"));
        views.setOnClickPendingIntent(R.id.btn_later,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LATER"));
        views.setOnClickPendingIntent(R.id.btn_dont_ask,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_DONT_ASK"));
        // Unlike the license and force-update cards, this one takes its colour from
        // getPanelTextColor.
        int textColor = getPanelTextColor(context);
        int buttonBackground = getButtonBackground(context);
        views.setTextColor(R.id.btn_update, textColor);
        views.setTextColor(R.id.btn_dont_ask, textColor);
        views.setTextColor(R.id.btn_later, textColor);
        views.setInt(R.id.btn_update, "setBackgroundResource", buttonBackground);
        views.setInt(R.id.btn_dont_ask, "setBackgroundResource", buttonBackground);
        views.setInt(R.id.btn_later, "setBackgroundResource", buttonBackground);
        views.setTextColor(R.id.txt_updatetitle, textColor);
        views.setTextColor(R.id.txtMessages, textColor);
        return views;
    }

    /**
     * Returns the side padding in pixels for the saved panel size. All five dimensions are read on
     * each call. The stored index defaults to 2, and any value outside 0..4 also falls back to 2;
     * for example, 7 gives the padding_2 value.
     */
    public static int getHorizontalPadding(Context context) {
        int[] paddingIds = {R.dimen.panel_horizontal_padding_0, R.dimen.panel_horizontal_padding_1,
                R.dimen.panel_horizontal_padding_2, R.dimen.panel_horizontal_padding_3,
                R.dimen.panel_horizontal_padding_4};
        int[] paddings = new int[5];
        for (int index = 0; index < 5; index++) {
            paddings[index] = context.getResources().getDimensionPixelSize(paddingIds[index]);
        }
        int panelSize = PanelPreferences.getPreferences(context)
                .getInt(context.getString(R.string.key_preference_panel_size), 2);
        return paddings[panelSize >= 0 && panelSize < 5 ? panelSize : 2];
    }

    /**
     * Card shown when a licence is required. Each store button is shown only when ConfigManager
     * reports that store; the contact button is always shown.
     */
    public static RemoteViews createForceLicenseView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.panel_layout_force_license);
        views.setTextViewText(R.id.btn_play_store, context.getString(R.string.license_force_button_play_store));
        views.setTextViewText(R.id.btn_galaxy, context.getString(R.string.license_force_button_galaxy));
        views.setTextViewText(R.id.btn_help, context.getString(R.string.menu_contact));
        views.setTextViewText(R.id.txt_messages, context.getString(R.string.license_force_detail));
        views.setOnClickPendingIntent(R.id.btn_play_store,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LICENSE_PLAY_STORE"));
        views.setOnClickPendingIntent(R.id.btn_galaxy,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LICENSE_GALAXY_APP"));
        views.setOnClickPendingIntent(R.id.btn_help,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LICENSE_CONTACT_US"));
        int textColor = getDefaultTextColor(context);
        int buttonBackground = getButtonBackground(context);
        views.setTextColor(R.id.txt_messages, textColor);
        views.setTextColor(R.id.btn_galaxy, textColor);
        views.setTextColor(R.id.btn_help, textColor);
        views.setTextColor(R.id.btn_play_store, textColor);
        views.setInt(R.id.btn_galaxy, "setBackgroundResource", buttonBackground);
        views.setInt(R.id.btn_help, "setBackgroundResource", buttonBackground);
        views.setInt(R.id.btn_play_store, "setBackgroundResource", buttonBackground);
        // When neither store is present, both store buttons are GONE and only the contact button
        // remains.
        boolean galaxyStore = ConfigManager.getInstance().hasGalaxyStore();
        if (ConfigManager.getInstance().hasPlayStore()) {
            views.setViewVisibility(R.id.btn_play_store, 0);
        } else {
            views.setViewVisibility(R.id.btn_play_store, 8);
        }
        if (galaxyStore) {
            views.setViewVisibility(R.id.btn_galaxy, 0);
            return views;
        }
        views.setViewVisibility(R.id.btn_galaxy, 8);
        return views;
    }

    /**
     * Builds one page of the item grid. Items are placed in order, and each item's viewType is
     * added to a running total that must not exceed getMaxItemCount. A toggleable item shares a
     * row with the next item when that one is also toggleable, and the pair counts only the first
     * item's viewType. Page 2 starts where page 1 stopped, and if nothing is left, page 1 is drawn
     * instead. One arrow button points down or up and broadcasts the next-page or previous-page
     * action.
     */
    public static RemoteViews createPanelPage(Context context, int page) {
        boolean imageBackground = isImageBackground(context);
        int layout = imageBackground ? R.layout.panel_total_layout_background : R.layout.panel_total_layout;
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        // Background and status strip are applied before the items, so they are in place even when
        // the item list is empty.
        applyBackground(context, views, imageBackground);
        addBatteryStatus(context, views);
        int padding = getHorizontalPadding(context);
        int[] rootIds = {R.id.layoutRootTop, R.id.layoutRoot, R.id.layoutRootBottom};
        // Gravity is stored as a string index: 0 selects the top container, 1 the middle and 2 the
        // bottom, and only that container stays visible.
        String gravityValue = context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0)
                .getString(context.getString(R.string.key_panel_gravity),
                context.getString(R.string.panel_gravity_center));
        // Starts at 1, the middle container, which is kept when the stored string does not parse.
        int gravity = 1;
        try {
            gravity = Integer.parseInt(gravityValue);
        } catch (Exception e) {
            // an unparsable value keeps the centre gravity
        }
        for (int index = 0; index < 3; index++) {
            if (gravity == index) {
                views.setViewVisibility(rootIds[index], 0);
            } else {
                views.setViewVisibility(rootIds[index], 8);
            }
        }
        // Only the visible container is cleared, padded and filled with items.
        int rootId = rootIds[gravity];
        views.removeAllViews(rootId);
        views.setViewPadding(rootId, padding, 0, padding, 0);
        ArrayList list = loadPanelItems(context);
        int index;
        // Replays the page 1 sizing without building views, to find the first item of page 2.
        // Example with maxCount 9 and sizes 3, 3, then toggleable 1 and 1, then 3: the totals go
        // 3, 6, 7 (the pair takes indices 2 and 3), then 10 exceeds 9, so page 2 starts at index
        // 4.
        if (page == 2) {
            // skip the items that fit on the first page
            int maxCount = getMaxItemCount(context);
            int total = 0;
            index = 0;
            for (int position = 0; position < list.size(); position = index) {
                total += ((PanelItem) list.get(position)).viewType;
                if (total > maxCount) {
                    break;
                }
                // A toggleable pair is consumed as one step here, as in the render loop, so page 2
                // does not begin with the right half of a pair.
                if (((PanelItem) list.get(position)).toggleable) {
                    int next = position + 1;
                    if (next < list.size() && ((PanelItem) list.get(next)).toggleable) {
                        position = next;
                    }
                }
                index = position + 1;
            }
        } else {
            index = 0;
        }
        int shownPage;
        // When page 1 already held every item, a request for page 2 is drawn as page 1 from index
        // 0, and shownPage records this for the arrow below.
        if (index >= list.size()) {
            index = 0;
            shownPage = 1;
        } else {
            shownPage = page;
        }
        // Same sizing rule as the skip pass above, so both passes agree on where page 1 ends.
        int maxCount = getMaxItemCount(context);
        int total = 0;
        int lastIndex = 0;
        // lastIndex ends as the index of the last item placed; the arrow logic uses it to tell
        // whether items remain.
        while (index < list.size()) {
            total += ((PanelItem) list.get(index)).viewType;
            if (total > maxCount) {
                break;
            }
            RemoteViews itemView;
            // A non-toggleable item fills its row alone and is built with argument 3. A toggleable
            // item goes into a double row, built with argument 1 for the left cell and 2 for the
            // right.
            if (!((PanelItem) list.get(index)).toggleable) {
                itemView = ((PanelItem) list.get(index)).buildCachedViews(context, 3);
                lastIndex = index;
            } else {
                itemView = new RemoteViews(context.getPackageName(), R.layout.panel_item_double_setting);
                itemView.removeAllViews(R.id.double_layout);
                itemView.addView(R.id.double_layout, ((PanelItem) list.get(index)).buildCachedViews(context, 1));
                RemoteViews margin = new RemoteViews(context.getPackageName(), R.layout.panel_item_margin_vertical);
                lastIndex = index + 1;
                RemoteViews secondView;
                // When the next item cannot pair, an empty cell fills the right half and lastIndex
                // falls back, so that next item is not skipped.
                if (lastIndex < list.size() && ((PanelItem) list.get(lastIndex)).toggleable) {
                    secondView = ((PanelItem) list.get(lastIndex)).buildCachedViews(context, 2);
                } else {
                    secondView = new RemoteViews(context.getPackageName(), R.layout.panel_dynamic_item_single_empty);
                    lastIndex = index;
                }
                itemView.addView(R.id.double_layout, margin);
                itemView.addView(R.id.double_layout, secondView);
            }
            views.addView(rootId, itemView);
            // Moves past the single item or the pair just placed.
            index = lastIndex + 1;
            if (index >= list.size()) {
                continue;
            }
            // A spacer is added only when the next item will also fit, so a page never ends with a
            // trailing spacer. This check uses the same sum as the one at the top of the loop.
            if (((PanelItem) list.get(index)).viewType + total > maxCount) {
                break;
            }
            views.addView(rootId, new RemoteViews(context.getPackageName(), R.layout.panel_item_margin_horizontal));
        }
        // On page 1 the arrow is hidden when the last placed item is the last in the list, and
        // points down otherwise; any other page shows an up arrow.
        if (shownPage == 1) {
            if (lastIndex + 1 >= list.size()) {
                views.setViewVisibility(R.id.btnDown, 8);
            } else {
                views.setImageViewResource(R.id.btnDown, R.drawable.downarrow);
                views.setViewVisibility(R.id.btnDown, 0);
                views.setInt(R.id.btnDown, "setColorFilter", getDefaultTextColor(context));
            }
        } else {
            views.setViewVisibility(R.id.btnDown, 0);
            views.setImageViewResource(R.id.btnDown, R.drawable.uparrow);
            views.setInt(R.id.btnDown, "setColorFilter", getDefaultTextColor(context));
        }
        // The click action follows the requested page, not shownPage. Only page 1 gets the
        // next-page action, and a page 2 request keeps the previous-page action even when it fell
        // back to page 1's items.
        if (page == 1) {
            views.setOnClickPendingIntent(R.id.btnDown,
                    createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_NEXT_PAGE"));
        } else {
            views.setOnClickPendingIntent(R.id.btnDown,
                    createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_PRE_PAGE"));
        }
        Intent intent = new Intent(context, CocktailListAdapterService.class);
        intent.setData(Uri.parse(intent.toUri(1)));
        return views;
    }

    /** The panel's items: the controller's cached list, or a fresh one when caching is off. */
    public static ArrayList loadPanelItems(Context context) {
        PanelController controller = PanelController.getInstance(context);
        ArrayList list;
        if (!controller.cacheEnabled) {
            list = AudioUtil.loadSelectedItems(context);
        } else {
            // With caching on, the list is loaded into the controller once and that same list
            // object is returned each time, so changes a caller makes to it stay in the
            // controller. With caching off, a new list is loaded on each call.
            if (controller.panelItems == null) {
                controller.loadPanels(context);
            }
            list = controller.panelItems;
        }
        return list;
    }

    /**
     * Builds the scrolling list version of the panel. Its rows come from
     * CocktailListAdapterService through a remote adapter, instead of being added directly as in
     * createPanelPage.
     */
    public static RemoteViews createListLayout(Context context) {
        boolean imageBackground = isImageBackground(context);
        int layout = imageBackground ? R.layout.panel_total_layout_list_background : R.layout.panel_total_layout_list;
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        applyBackground(context, views, imageBackground);
        addBatteryStatus(context, views);
        int padding = getHorizontalPadding(context);
        int[] marginIds = {R.dimen.panel_vertical_margin_0, R.dimen.panel_vertical_margin_1,
                R.dimen.panel_vertical_margin_2, R.dimen.panel_vertical_margin_3, R.dimen.panel_vertical_margin_4,
                R.dimen.panel_vertical_margin_5, R.dimen.panel_vertical_margin_6, R.dimen.panel_vertical_margin_7,
                R.dimen.panel_vertical_margin_8, R.dimen.panel_vertical_margin_9};
        int[] margins = new int[10];
        for (int index = 0; index < 10; index++) {
            margins[index] = context.getResources().getDimensionPixelSize(marginIds[index]);
        }
        // The bottom-margin index defaults to 0, and values outside 0..9 also fall back to 0. Half
        // the chosen margin is used for both the top and bottom padding; for example, a 24 px
        // margin gives 12 px above and 12 px below.
        int marginIndex = PanelPreferences.getPreferences(context)
                .getInt(context.getString(R.string.key_preference_panel_margin_bottom), 0);
        int verticalPadding = margins[marginIndex < 0 || marginIndex >= 10 ? 0 : marginIndex] / 2;
        views.setViewPadding(R.id.layoutParent, padding, verticalPadding, padding, verticalPadding);
        // The intent's own URI form is stored as its data. Intent matching compares data but not
        // extras, so this data carries the whole intent into that comparison.
        Intent intent = new Intent(context, CocktailListAdapterService.class);
        intent.setData(Uri.parse(intent.toUri(1)));
        views.setRemoteAdapter(R.id.layoutList, intent);
        // Each row's fill-in intent is merged into this template, so every row click reaches
        // CocktailListAdapterProvider under this one action.
        Intent clickIntent = new Intent(context, CocktailListAdapterProvider.class);
        clickIntent.setAction("com.velnedor.controlcenter.COCKTAIL_LIST_ADAPTER_CLICK_ACTION");
        // API 31 and later get a different flag value from older releases; both use request code
        // 0.
        views.setPendingIntentTemplate(R.id.layoutList,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.getBroadcast(context, 0, clickIntent, 167772160)
                : PendingIntent.getBroadcast(context, 0, clickIntent, 0x8000000));
        return views;
    }

    /**
     * Size budget per page, in viewType units: 9 for rotations 0 and 2, and 7 for the quarter-turn
     * rotations 1 and 3.
     */
    public static int getMaxItemCount(Context context) {
        int rotation = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
        if (rotation != 1 && rotation != 3) {
            return 9;
        }
        return 7;
    }

    /**
     * Every button in this class goes through here or through createPermissionIntent. Same
     * component, request code 0 and flags on every call mean the resulting PendingIntents differ
     * only by action string, so each action maps to one shared PendingIntent.
     */
    public static PendingIntent createBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 201326592);
    }

    public static PendingIntent createPermissionIntent(Context context, String action, String permissionName) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(action);
        // Extras are not compared when PendingIntents are matched, so calls with the same action
        // share one PendingIntent even when they pass different permission names.
        intent.putExtra("com.velnedor.controlcenter.INTENT_EXTRA_PERMISSION_NAME", permissionName);
        return PendingIntent.getBroadcast(context, 0, intent, 201326592);
    }

    /**
     * Text colour for the guide and update views. With edge-panel support it checks an image
     * background first (text index 0 or negative gives white, any other index black), then the
     * dark, light and transparent choices. Legacy edge panels follow dark mode only. Every other
     * case, including an edge-panel case that matches none of the checks, returns white.
     */
    public static int getPanelTextColor(Context context) {
        int color = context.getColor(R.color.panel_text_white);
        boolean iosStyle = AppPrefs.isUseIOSStyle(context);
        boolean oneUi4 = ControlUtils.isEdgePanelsSupported(context);
        int blackOneui = R.color.panel_text_black_oneui;
        if (oneUi4) {
            if (AppPrefs.getPanelBackground(context).equals(context.getString(R.string.pref_panel_background_image))) {
                int colorIndex = AppPrefs.getInt(context, "KEY_TEXT_COLOR_INDEX");
                // A negative index counts as 0, so it also gives white text.
                if ((colorIndex < 0 ? 0 : colorIndex) == 0) {
                    return context.getColor(R.color.panel_text_white);
                }
                return context.getColor(R.color.panel_text_black);
            }
            if (isDarkBackground(context) || isTransBackground(context) && ControlUtils.isDarkMode(context)) {
                return context.getColor(R.color.panel_text_white);
            }
            if (isLightBackground(context)) {
                return context.getColor(iosStyle ? R.color.panel_text_black_ios : blackOneui);
            }
            if (isTransBackground(context) && !ControlUtils.isDarkMode(context)) {
                return context.getColor(R.color.panel_text_black);
            }
        } else if (ControlUtils.isLegacyEdgePanelsSupported(context)) {
            if (ControlUtils.isDarkMode(context)) {
                return context.getColor(R.color.panel_text_white);
            }
            return context.getColor(iosStyle ? R.color.panel_text_black_ios : blackOneui);
        }
        return color;
    }

    /**
     * Text colour used by most builders. Unlike getPanelTextColor, it checks for an image
     * background first on every device, and devices without edge-panel support get black text
     * unless the panel is dark or transparent. Example: a light background with iOS style and
     * neither kind of edge-panel support gives panel_text_black_ios.
     */
    public static int getDefaultTextColor(Context context) {
        int color = context.getColor(R.color.panel_text_white);
        boolean iosStyle = AppPrefs.isUseIOSStyle(context);
        if (AppPrefs.getPanelBackground(context).equals(context.getString(R.string.pref_panel_background_image))) {
            int colorIndex = AppPrefs.getInt(context, "KEY_TEXT_COLOR_INDEX");
            if ((colorIndex < 0 ? 0 : colorIndex) == 0) {
                return context.getColor(R.color.panel_text_white);
            }
            return context.getColor(R.color.panel_text_black);
        }
        boolean oneUi4 = ControlUtils.isEdgePanelsSupported(context);
        int blackOneui = R.color.panel_text_black_oneui;
        if (oneUi4) {
            if (isDarkBackground(context) || isTransBackground(context) && ControlUtils.isDarkMode(context)) {
                return context.getColor(R.color.panel_text_white);
            }
            if (isLightBackground(context)) {
                return context.getColor(iosStyle ? R.color.panel_text_black_ios : blackOneui);
            }
            if (isTransBackground(context) && !ControlUtils.isDarkMode(context)) {
                return context.getColor(R.color.panel_text_black);
            }
        } else {
            // Devices with neither kind of edge-panel support follow only the background choice,
            // not dark mode, except that auto counts as dark through isDarkBackground.
            if (!ControlUtils.isLegacyEdgePanelsSupported(context)) {
                if (!isDarkBackground(context) && !isTransBackground(context)) {
                    return context.getColor(iosStyle ? R.color.panel_text_black_ios : blackOneui);
                }
                return context.getColor(R.color.panel_text_white);
            }
            if (isDarkBackground(context) || isTransBackground(context) && ControlUtils.isDarkMode(context)) {
                return context.getColor(R.color.panel_text_white);
            }
            if (isLightBackground(context) || isTransBackground(context) && !ControlUtils.isDarkMode(context)) {
                return context.getColor(iosStyle ? R.color.panel_text_black_ios : blackOneui);
            }
        }
        // Reached only when the checks in its branch all failed; white is the fallback.
        return color;
    }

    /**
     * Mandatory update card with a single update button; the title and message text come from the
     * layout, and only their colours are set here.
     */
    public static RemoteViews createForceUpdateView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.panel_layout_force_update);
        views.setTextViewText(R.id.btn_update, context.getString(R.string.dialog_update_app_btn_positive));
        views.setOnClickPendingIntent(R.id.btn_update,
                createBroadcastIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_UPDATE_FORCE"));
        int textColor = getDefaultTextColor(context);
        int buttonBackground = getButtonBackground(context);
        views.setTextColor(R.id.txtTitle, textColor);
        views.setTextColor(R.id.txtMessages, textColor);
        views.setTextColor(R.id.btn_update, textColor);
        views.setInt(R.id.btn_update, "setBackgroundResource", buttonBackground);
        return views;
    }

    /**
     * True only when the image background is chosen and the loaded background's type is 100 or
     * 101. Callers use it to choose the layouts that contain imgBackground.
     */
    public static boolean isImageBackground(Context context) {
        if (AppPrefs.getPanelBackground(context).equals(context.getString(R.string.pref_panel_background_image))) {
            int type = MessengerIpcClient.getDefaultInstance().loadBackground(context).type;
            return type == 101 || type == 100;
        }
        return false;
    }

    /**
     * Dark means either the dark choice, or auto while the system is in dark mode. The auto
     * comparison is case-sensitive, while the dark comparison ignores case.
     */
    public static boolean isDarkBackground(Context context) {
        String panelBackground = AppPrefs.getPanelBackground(context);
        if (panelBackground.equals(context.getString(R.string.pref_panel_background_auto))
                && ControlUtils.isDarkMode(context)) {
            return true;
        }
        return panelBackground.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark));
    }

    /**
     * Mirror of isDarkBackground: the light choice, or auto while the system is not in dark mode.
     */
    public static boolean isLightBackground(Context context) {
        String panelBackground = AppPrefs.getPanelBackground(context);
        if (panelBackground.equals(context.getString(R.string.pref_panel_background_auto))
                && !ControlUtils.isDarkMode(context)) {
            return true;
        }
        return panelBackground.equalsIgnoreCase(context.getString(R.string.pref_panel_background_light));
    }

    /**
     * A plain case-insensitive match; callers combine it with dark mode themselves.
     */
    public static boolean isTransBackground(Context context) {
        return AppPrefs.getPanelBackground(context)
                .equalsIgnoreCase(context.getString(R.string.pref_panel_background_trans));
    }

    /**
     * Paints the panel background. For an image background, the loaded bitmap is shown and the
     * method returns before any colour is set, and a null bitmap hides the image view. Otherwise
     * the colour follows the stored choice, with separate shades when edge panels are supported.
     */
    public static void applyBackground(Context context, RemoteViews views, boolean imageBackground) {
        String panelBackground = AppPrefs.getPanelBackground(context);
        int backgroundColor = 0;
        // Both the flag and the stored choice must say image. If the choice is image but the flag
        // is false, none of the choices below matches, and the panel colour is set to 0.
        if (imageBackground && panelBackground.equals(context.getString(R.string.pref_panel_background_image))) {
            Bitmap bitmap = MessengerIpcClient.getDefaultInstance().loadBackground(context).bitmap;
            if (bitmap != null) {
                views.setViewVisibility(R.id.imgBackground, 0);
                views.setImageViewBitmap(R.id.imgBackground, bitmap);
                return;
            }
            views.setViewVisibility(R.id.imgBackground, 8);
            return;
        }
        boolean oneUi4 = ControlUtils.isEdgePanelsSupported(context);
        String background = AppPrefs.getPanelBackground(context);
        boolean dark = background.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark));
        int darkColor = R.color.panel_bg_dark;
        if (dark) {
            backgroundColor = context.getColor(oneUi4 ? R.color.panel_bg_dark_oneui4 : darkColor);
        } else {
            boolean light = background.equalsIgnoreCase(context.getString(R.string.pref_panel_background_light));
            int lightColor = R.color.panel_bg_light;
            if (light) {
                backgroundColor = context.getColor(oneUi4 ? R.color.panel_bg_light_oneui4 : lightColor);
            } else if (background.equalsIgnoreCase(context.getString(R.string.pref_panel_background_auto))) {
                backgroundColor = ControlUtils.isDarkMode(context)
                        ? context.getColor(oneUi4 ? R.color.panel_bg_dark_oneui4 : darkColor)
                        : context.getColor(oneUi4 ? R.color.panel_bg_light_oneui4 : lightColor);
            } else if (background.equalsIgnoreCase(context.getString(R.string.pref_panel_background_trans))) {
                // Without edge-panel support the transparent choice has one colour; with it, there
                // are separate dark and light shades.
                boolean nightMode = ControlUtils.isDarkMode(context);
                int transColor = R.color.panel_bg_trans;
                backgroundColor = nightMode
                        ? context.getColor(oneUi4 ? R.color.panel_bg_trans_dark_oneui4 : transColor)
                        : context.getColor(oneUi4 ? R.color.panel_bg_trans_light_oneui4 : transColor);
            }
        }
        // Any unmatched choice leaves backgroundColor at 0, which makes the panel fully
        // transparent.
        views.setInt(R.id.layoutPanel, "setBackgroundColor", backgroundColor);
    }
}
