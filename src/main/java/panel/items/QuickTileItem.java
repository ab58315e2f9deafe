/*
 * Renders and handles a quick-control panel tile whose behaviour depends on the integer `type`
 * given at construction: music controls, rotation lock, airplane mode, voice command, quick
 * settings, screen mirroring, system settings, or a home action. Each `PanelItem` hook (build,
 * bind, click, long click, resolve, default and toggled state) switches on `type` and hands
 * unlisted types back to the superclass. The music tile uses `updateMusicState` to decide whether
 * a media session is usable. That result and the stored package, title and artist preferences
 * choose what it shows and what its buttons do. Taps come back through `resolveAction` or
 * `createDefaultState`, which may start activities, change system settings or ask for missing
 * permissions.
 */
package panel.items;

import android.accessibilityservice.AccessibilityService;
import app.media.MusicListener;
import app.media.MusicStateHolder;

import app.quicksetting.automation.QuickSettingAutomator;
import app.quicksetting.automation.QuickSettingTarget;
import app.quicksetting.automation.QuickSettingCompat;

import app.PanelController;
import app.ControlUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.AccessibilityPermissionActivity;
import com.velnedor.controlcenter.activity.DialogActivity;
import com.velnedor.controlcenter.activity.SettingActivity;
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;
import com.velnedor.controlcenter.settings.music.NotificationListener;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import java.util.List;

import panel.ItemResult;
import panel.PanelItem;

import app.helpers.ConfigManager;

import com.velnedor.controlcenter.settings.PermissionManager;

import prefs.AppPrefs;

import app.tasks.DelayedAction;

/**
 * One class covers several tiles; `type` picks the branch in every overridden method, and `style`
 * from the superclass picks one of two visual themes, with 1 getting the first of each pair of
 * drawables and layouts.
 */
public final class QuickTileItem extends PanelItem {
    /**
     * Fixed for the item's lifetime, so the layout built in `buildViews` and the handlers chosen
     * later always agree on which tile this is.
     */
    public final int type;

    public QuickTileItem(int type) {
        super();
        this.type = type;
    }

    private final void updateExtraViews(Context context, RemoteViews views) {}

    private final void clearExtraViews(Context context, RemoteViews views) {}

    /**
     * Fills the `RemoteViews` made by `buildViews` with current state; for music, rotation and
     * airplane types it reads live system or media state on every bind, so it has to be called
     * again whenever that state changes.
     */
    @Override // panel.PanelItem
    public final void bindViews(Context context, RemoteViews views) {
        switch (type) {
            case 0:
                break;
            case 1:
                // This call can also clear the stored title and artist when the session
                // disappears, so it has to run before those preferences are read below.
                boolean isFallbackMode = updateMusicState(context);
                String savedPkg = AppPrefs.getString(context, "KEY_LAST_MUSIC_PACKAGE_V2");
                String currentPkg = AppPrefs.getDefaultMusicPlayer(context);
                boolean isFollowMode = AppPrefs.isAutoMusicApp(context);
                // When the user picked a fixed player instead of following the active one, a
                // last-seen package different from that player means the session belongs to
                // another app; the tile then behaves as if no session existed. Example: last
                // package "a.player" and chosen player "b.player" force fallback mode, and the
                // label comes from "b.player".
                if (!isFollowMode) {
                    if (savedPkg != null && currentPkg != null && !savedPkg.equalsIgnoreCase(currentPkg)) {
                        savedPkg = currentPkg;
                        isFallbackMode = true;
                    }
                }
                PlaybackState currentState = null;
                boolean run = false;
                boolean showBadge = false;
                boolean isPlaying;

                // Counts as playing only with a live session whose playback state is 6 or 3; in
                // fallback mode the stored state is ignored and the play icon is always shown.
                if (!isFallbackMode) {
                    if (MusicStateHolder.getInstance(context).playbackState != null && ((currentState = MusicStateHolder.getInstance(context).playbackState).getState() == 6 || currentState.getState() == 3)) {
                        run = true;
                    }
                    isPlaying = run;
                } else {
                    isPlaying = false;
                }
                // The pause icon is shared by both styles, while the play icon depends on `style`.
                int playIconRes = (style == 1) ? R.drawable.ic_play : R.drawable.ic_play_oneui;
                views.setImageViewResource(R.id.img_play, isPlaying ? R.drawable.ic_pause : playIconRes);
                if (!isFallbackMode) {
                    String title = AppPrefs.getString(context, "KEY_LAST_MUSIC_TITLE");
                    // A stored title is shown with the app name under it; without one the title
                    // line falls back to the player's label, or the generic music string when the
                    // saved package is null or two characters or shorter.
                    if (title == null || title.length() <= 0) {
                        if (savedPkg != null && savedPkg.length() > 2) {
                            title = ControlUtils.getAppLabel(context, savedPkg);
                        } else {
                            title = context.getString(R.string.music);
                        }
                    } else {
                        showBadge = true;
                    }
                    views.setTextViewText(R.id.txtSongName, title);
                    String artist = AppPrefs.getString(context, "KEY_LAST_MUSIC_ARTIST");
                    // An empty or missing artist hides the line, leaving the title on its own.
                    if (artist != null && artist.length() > 0) {
                        views.setTextViewText(R.id.txtArtis, artist);
                        views.setViewVisibility(R.id.txtArtis, 0);
                    } else {
                        views.setViewVisibility(R.id.txtArtis, 4);
                    }
                } else {
                    // No session means no track, so the artist line is hidden and the title line
                    // shows only which app would open.
                    views.setViewVisibility(R.id.txtArtis, 4);
                    String label = context.getString(R.string.music);
                    if (!AppPrefs.isAutoMusicApp(context)) {
                        label = ControlUtils.getAppLabel(context, currentPkg);
                    } else if (savedPkg != null && savedPkg.length() > 2) {
                        label = ControlUtils.getAppLabel(context, savedPkg);
                    }
                    // `getAppLabel` may come back null or empty, for example for an uninstalled
                    // package, so the generic string keeps the line from being blank.
                    if (label == null || label.length() <= 0) {
                        label = context.getString(R.string.music);
                    }
                    views.setTextViewText(R.id.txtSongName, label);
                }
                // `showBadge` is set only when a real stored title was shown, so the app-name line
                // is filled only beside actual track info and cleared in every other case.
                if (showBadge) {
                    String appLabel = ControlUtils.getAppLabel(context, savedPkg);
                    if (appLabel != null) {
                        views.setTextViewText(R.id.txtAppName, appLabel);
                        // Returning here leaves `bindViews` early; nothing follows the switch, so
                        // this behaves like the `break`.
                        return;
                    } else {
                        views.setTextViewText(R.id.txtAppName, "");
                    }
                } else {
                    views.setTextViewText(R.id.txtAppName, "");
                    return;
                }
                break;
            case 2:
                break;
            case 3:
                // Auto-rotate counts as on only when the system value is exactly 1; a missing
                // setting reads as 0, which means locked.
                boolean autoRotateOn = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1;
                if (style == 1) {
                    int autoRotateBackground = getCircleBackgroundRes(context);
                    int autoRotateIcon;
                    int autoRotateColor = -1;
                    // With rotation locked, the first style tints the lock icon with the custom
                    // accent colour if one is enabled, otherwise with the red colour resource, and
                    // swaps to the regular background in place of the circle one.
                    if (!autoRotateOn) {
                        autoRotateColor = AppPrefs.isCustomAccentEnabled(context) ? AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR") : context.getColor(R.color.ios_red);
                        autoRotateBackground = getBackgroundRes(context);
                        autoRotateIcon = R.drawable.ic_rotate_lock_circle;
                    } else {
                        autoRotateIcon = R.drawable.ic_rotate_unlock_circle;
                    }
                    views.setInt(R.id.img_icon, "setColorFilter", autoRotateColor);
                    views.setInt(getBackgroundViewId(), "setBackgroundResource", autoRotateBackground);
                    views.setImageViewResource(R.id.img_icon, autoRotateIcon);
                    views.setViewPadding(getBackgroundViewId(), 0, 0, 0, 0);
                } else {
                    // In the second style the custom-accent background is used only while rotation
                    // is on; otherwise `applyCustomBackground` gets the normal drawable, blue when
                    // on and the circle background when off.
                    boolean isBypassed = AppPrefs.isCustomAccentEnabled(context) && autoRotateOn;
                    int autoRotateBackground = getCircleBackgroundRes(context);
                    int autoRotateIcon;
                    if (!autoRotateOn) {
                        autoRotateIcon = R.drawable.ic_rotate_lock_circle_oneui;
                    } else {
                        autoRotateIcon = R.drawable.ic_rotate_unlock_circle_oneui;
                        autoRotateBackground = R.drawable.bg_circle_blue;
                    }
                    applyCustomBackground(context, views, isBypassed, autoRotateBackground);
                    views.setInt(R.id.img_icon, "setColorFilter", -1);
                    views.setImageViewResource(R.id.img_icon, autoRotateIcon);
                }
                break;
            case 4:
                // `titleRes` comes from the superclass; this tile only refreshes its description
                // text.
                views.setTextViewText(R.id.txt_des, context.getText(titleRes));
                break;
            case 5:
                // Removes the background view's padding when the preference asks for icons without
                // padding; otherwise the layout's own padding stays.
                if (AppPrefs.hasNoIconPadding(context)) {
                    views.setViewPadding(getBackgroundViewId(), 0, 0, 0, 0);
                    break;
                } else {
                    break;
                }
            case 6:
                // Both styles read airplane mode the same way and differ only in the active
                // drawable, orange or blue; the custom accent replaces it only while airplane mode
                // is on.
                if (style == 1) {
                    boolean isAirplaneOn = isAirplaneModeOn(context);
                    int airplaneCircleBg = R.drawable.bg_circle_gray_trans;
                    if (isAirplaneOn) {
                        airplaneCircleBg = R.drawable.bg_circle_orange;
                    }
                    boolean isBypassed2 = AppPrefs.isCustomAccentEnabled(context) && isAirplaneOn;
                    applyCustomBackground(context, views, isBypassed2, airplaneCircleBg);
                } else {
                    boolean isAirplaneOn2 = isAirplaneModeOn(context);
                    int airplaneCircleBg2 = R.drawable.bg_circle_gray_trans;
                    if (isAirplaneOn2) {
                        airplaneCircleBg2 = R.drawable.bg_circle_blue;
                    }
                    boolean isBypassed3 = AppPrefs.isCustomAccentEnabled(context) && isAirplaneOn2;
                    applyCustomBackground(context, views, isBypassed3, airplaneCircleBg2);
                }
                break;
            default:
                // Every other type gets a small even padding around its background in the first
                // style, taken from the dimension resource.
                if (style == 1) {
                    int padding = (int) context.getResources().getDimension(R.dimen.dimen_2dp);
                    views.setViewPadding(getBackgroundViewId(), padding, padding, padding, padding);
                    break;
                } else {
                    break;
                }
        }
    }

    /**
     * Only the music tile changes long-press handling: play, next, previous and the title area all
     * send the same long-press action, which `resolveAction` turns into `createToggledState`.
     */
    @Override // panel.PanelItem
    public void setLongClickAction(Context context, RemoteViews views) {
        switch (type) {
            case 1:
                // The Edge panel manager sets the long-click pending intents because plain
                // `RemoteViews` have no long-click setter.
                SlookCocktailManager slookCocktailManager = SlookCocktailManager.getInstance(context);
                slookCocktailManager.setOnLongClickPendingIntent(views, R.id.img_play, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_MUSIC"));
                SlookCocktailManager slookCocktailManager2 = SlookCocktailManager.getInstance(context);
                slookCocktailManager2.setOnLongClickPendingIntent(views, R.id.img_next, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_MUSIC"));
                SlookCocktailManager slookCocktailManager3 = SlookCocktailManager.getInstance(context);
                slookCocktailManager3.setOnLongClickPendingIntent(views, R.id.img_previous, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_MUSIC"));
                SlookCocktailManager slookCocktailManager4 = SlookCocktailManager.getInstance(context);
                slookCocktailManager4.setOnLongClickPendingIntent(views, R.id.layoutMusicTitle, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_MUSIC"));
                break;
            default:
                super.setLongClickAction(context, views);
                break;
        }
    }

    /**
     * Handles actions sent by the music tile's buttons; any other type defers to the superclass.
     * For the music tile it always returns a result and never a null.
     */
    @Override // panel.PanelItem
    public ItemResult resolveAction(Context context, String action) {
        ItemResult resultModel;
        switch (type) {
            case 1:
                // Actions are matched ignoring case here, but the inner `switch` compares exactly,
                // so an action that only matches ignoring case reaches its `default` and does
                // nothing.
                boolean isMusicAction = action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE") || action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_NEXT") || action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PREVIOUST") || action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_OPEN");
                if (isMusicAction) {
                    resultModel = new ItemResult(this, true);
                    // Without notification-listener access nothing is sent; the result only
                    // carries a subtitle asking for that permission.
                    if (PermissionManager.isNotificationAccessEnable(context)) {
                        if (action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE") || action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_NEXT") || action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PREVIOUST")) {
                            PanelController.getInstance(context);
                        }
                        // Stops then starts the listener service when its static flag says it is
                        // not running, so a fresh instance can pick up media sessions again before
                        // the state check below.
                        if (!NotificationListener.running) {
                            context.stopService(new Intent(context, NotificationListener.class));
                            context.startService(new Intent(context, NotificationListener.class));
                        }
                        // Repeats the same fallback rule as `bindViews`, so the action taken
                        // matches what the tile shows.
                        boolean isFallbackMode = updateMusicState(context);
                        String savedPkg = AppPrefs.getString(context, "KEY_LAST_MUSIC_PACKAGE_V2");
                        String currentPkg = AppPrefs.getDefaultMusicPlayer(context);
                        if (!AppPrefs.isAutoMusicApp(context) && savedPkg != null && currentPkg != null && !savedPkg.equalsIgnoreCase(currentPkg)) {
                            isFallbackMode = true;
                        }

                        // Without a usable session every button just opens the music app
                        if (isFallbackMode) action = "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_OPEN";

                        switch (action) {
                            case "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE":
                                ControlUtils.logAnalyticsEvent(context, "event_action_music_play_pause");
                                // Each playback button logs an analytics event and sends one media
                                // key code through the shared state holder.
                                MusicStateHolder.getInstance(context).sendMediaKey(85);
                                break;
                            case "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PREVIOUST":
                                ControlUtils.logAnalyticsEvent(context, "event_action_music_pre");
                                MusicStateHolder.getInstance(context).sendMediaKey(88);
                                break;
                            case "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_NEXT":
                                ControlUtils.logAnalyticsEvent(context, "event_action_music_next");
                                MusicStateHolder.getInstance(context).sendMediaKey(87);
                                break;
                            case "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_OPEN":
                                ControlUtils.logAnalyticsEvent(context, "event_action_music_open_app");
                                PackageManager packageManager = context.getPackageManager();
                                boolean isFollowMode = AppPrefs.isAutoMusicApp(context);
                                boolean openSuccess = false;

                                // Open-app tries targets in order: the chosen player (fixed mode
                                // only), then the last-seen package, then either the system's
                                // music app picker (follow mode) or this app's music-selection
                                // settings screen (fixed mode).
                                if (!isFollowMode) {
                                    String activePkg = AppPrefs.getDefaultMusicPlayer(context);
                                    if (activePkg != null && activePkg.length() > 2) {
                                        try {
                                            // `getLaunchIntentForPackage` returns null for a
                                            // package with no launcher entry; `addFlags` then
                                            // throws, the catch swallows it and `openSuccess`
                                            // stays false, so the next target is tried.
                                            Intent activeIntent = packageManager.getLaunchIntentForPackage(activePkg);
                                            context.startActivity(activeIntent.addFlags(268468224));
                                            openSuccess = true;
                                        } catch (Exception e) {
                                            e.toString();
                                        }
                                    }
                                }

                                // Reached in follow mode straight away, or in fixed mode when no
                                // chosen player was set or it could not be launched.
                                if (!openSuccess) {
                                    String targetPkg = AppPrefs.getString(context, "KEY_LAST_MUSIC_PACKAGE_V2");
                                    if (targetPkg != null) {
                                        try {
                                            Intent targetIntent = packageManager.getLaunchIntentForPackage(targetPkg);
                                            context.startActivity(targetIntent.addFlags(268468224));
                                            openSuccess = true;
                                        } catch (Exception e2) {
                                            e2.toString();
                                        }
                                    }

                                    // Last resort; a failure here is swallowed, so the tap may do
                                    // nothing without any message.
                                    if (!openSuccess) {
                                        try {
                                            if (isFollowMode) {
                                                Intent selectorIntent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_MUSIC");
                                                context.startActivity(selectorIntent.addFlags(268468224));
                                            } else {
                                                Intent settingsIntent = new Intent(context, SettingActivity.class);
                                                settingsIntent.putExtra("EXTRA_SETTING_KEY", "OPEN_MUSIC_SELECTION");
                                                context.startActivity(settingsIntent.addFlags(268468224));
                                            }
                                        } catch (Exception e3) {
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        resultModel.subtitle = context.getString(R.string.permission_notification_access);
                    }
                } else {
                    // A non-music action on the music tile yields a result built with false,
                    // except the long press, which opens the toggled state.
                    boolean isLongPress = action.equalsIgnoreCase("com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_MUSIC");
                    if (isLongPress) {
                        resultModel = createToggledState(context);
                    } else {
                        resultModel = new ItemResult(this, false);
                    }
                }
                return resultModel;
            default:
                return super.resolveAction(context, action);
        }
    }

    /**
     * The music tile needs its own layout per style, with the group background applied at once;
     * every other type uses the superclass layout.
     */
    @Override // panel.PanelItem
    public RemoteViews buildViews(Context context) {
        switch (type) {
            case 1:
                int layoutId = (style == 1) ? R.layout.panel_dynamic_item_music_ios : R.layout.panel_dynamic_item_music_oneui;
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
                remoteViews.setInt(R.id.bg_group, "setBackgroundResource", getBackgroundGroupRes(context));
                return remoteViews;
            default:
                return super.buildViews(context);
        }
    }

    /**
     * Decides fallback mode: there is a usable session only when the session tracker has an active
     * controller.
     */
    public static boolean updateMusicState(Context context) {
        MusicStateHolder stateManager = MusicStateHolder.getInstance(context);
        MediaController controller = stateManager.sessionTracker.activeController;
        boolean hasSessions = controller != null;
        boolean isFallback = !hasSessions;

        // Reacts only to a change in mode, so the preferences are written once when the session
        // goes away and not on every bind.
        if (stateManager.fallbackMode != isFallback) {
            stateManager.fallbackMode = isFallback;
            // Clearing the stored title and artist on losing the session makes `bindViews` show
            // the app label instead of a stale track.
            if (!hasSessions) {
                AppPrefs.putString(stateManager.context, "KEY_LAST_MUSIC_TITLE", "");
                AppPrefs.putString(stateManager.context, "KEY_LAST_MUSIC_ARTIST", "");
                synchronized (stateManager) {
                    for (MusicListener listener : stateManager.listeners) {
                    }
                }
            }
        }
        // Returned even when unchanged, so callers always get the current mode and never a cached
        // one.
        return isFallback;
    }

    /**
     * A missing setting reads as 0, so the default is "off".
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    /**
     * The airplane tile has its own custom-background overlay view; other types use the superclass
     * handling.
     */
    @Override // panel.PanelItem
    public void applyCustomBackground(Context context, RemoteViews views, boolean isVisible, int backgroundRes) {
        switch (type) {
            case 6:
                // `isVisible` means "use the custom accent": the tinted overlay is shown and the
                // icon's own background colour is set to 0, otherwise the overlay is hidden and
                // the given drawable is used.
                views.setViewVisibility(R.id.img_bg_custom_airplanemode, isVisible ? 0 : 8);
                if (isVisible) {
                    views.setInt(R.id.img_bg_custom_airplanemode, "setColorFilter", AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR"));
                    views.setInt(R.id.img_airplanemode, "setBackgroundColor", 0);
                } else {
                    views.setInt(R.id.img_airplanemode, "setBackgroundResource", backgroundRes);
                }
                break;
            default:
                super.applyCustomBackground(context, views, isVisible, backgroundRes);
                break;
        }
    }

    /**
     * The mirroring tile is offered only when the mirroring package is installed; a missing
     * package throws `NameNotFoundException`, which maps to false.
     */
    @Override // panel.PanelItem
    public boolean isAvailable(Context context) {
        switch (type) {
            case 4:
                try {
                    context.getPackageManager().getPackageInfo("com.samsung.android.smartmirroring", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            default:
                return super.isAvailable(context);
        }
    }

    /**
     * In fill-in mode the music buttons get fill-in intents, which only take effect with a
     * template pending intent set elsewhere; otherwise each button gets its own pending intent.
     */
    @Override // panel.PanelItem
    public void setClickAction(Context context, RemoteViews views) {
        switch (type) {
            case 1:
                if (!AppPrefs.isFillInMode(context)) {
                    views.setOnClickPendingIntent(R.id.img_play, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE"));
                    views.setOnClickPendingIntent(R.id.img_next, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_NEXT"));
                    views.setOnClickPendingIntent(R.id.img_previous, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PREVIOUST"));
                    views.setOnClickPendingIntent(R.id.layoutMusicTitle, createActionPendingIntent(context, "com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_OPEN"));
                } else {
                    views.setOnClickFillInIntent(R.id.img_play, createActionIntent("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PLAY_PAUSE"));
                    views.setOnClickFillInIntent(R.id.img_next, createActionIntent("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_NEXT"));
                    views.setOnClickFillInIntent(R.id.img_previous, createActionIntent("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_PREVIOUST"));
                    views.setOnClickFillInIntent(R.id.layoutMusicTitle, createActionIntent("com.velnedor.controlcenter.INTENT_EXTRA_MUSIC_BUTTON_OPEN"));
                }
                break;
            default:
                super.setClickAction(context, views);
                break;
        }
    }

    /**
     * Runs the tile's main tap action and returns the result that drives the panel's feedback; the
     * permission branches set `subtitle` and `visibleFlag` so a prompt can be shown instead of the
     * action.
     */
    @Override // panel.PanelItem
    public final ItemResult createDefaultState(Context context) {
        switch (type) {
            case 0:
                ItemResult resultModel = new ItemResult(this, true);
                Intent intent = new Intent("android.intent.action.VOICE_COMMAND");
                // Checks for a voice-command handler first; with none, the result is flagged
                // visible with the fallback label, and nothing is started.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 64);
                if (list.isEmpty()) {
                    Log.i(QuickTileItem.class.getSimpleName(), "No Activities");
                    resultModel.visibleFlag = true;
                    resultModel.label = context.getString(R.string.google);
                    return resultModel;
                } else {
                    Log.i(QuickTileItem.class.getSimpleName(), "There are activities: " + list);
                    // Any launch failure still returns the same plain result, so the caller cannot
                    // tell success from failure.
                    try {
                        Intent voiceIntent = new Intent("android.intent.action.VOICE_COMMAND");
                        context.startActivity(voiceIntent.addFlags(268468224));
                        return resultModel;
                    } catch (Exception e) {
                        return resultModel;
                    }
                }
            case 1:
                return new ItemResult(this, true);
            case 2:
                ItemResult quickSettingResult = new ItemResult(this, true);
                // Quick settings opens only when accessibility is enabled and the service instance
                // is live; if either is missing, the result asks for accessibility permission and
                // is marked changed.
                if (PermissionManager.isAccessibilitySettingsOn(context) && ScreenshotAccessibilityService.instance != null) {
                    ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                    return quickSettingResult;
                }
                quickSettingResult.subtitle = context.getString(R.string.permission_accessibility_service);
                quickSettingResult.visibleFlag = true;
                quickSettingResult.changed = true;
                return quickSettingResult;
            case 3:
                ItemResult calledResult = new ItemResult(this, true);
                // Without write-settings permission nothing is toggled; the result only carries
                // the permission subtitle.
                if (!Settings.System.canWrite(context.getApplicationContext())) {
                    calledResult.subtitle = context.getString(R.string.permission_change_system_setting);
                    calledResult.visibleFlag = true;
                    return calledResult;
                } else {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    if (Settings.System.canWrite(context)) {
                        try {
                            boolean autoRotateOn = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1;
                            // Flips the rotation value: on (1) becomes 0 and off becomes 1.
                            int newSetting = autoRotateOn ? 0 : 1;
                            Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", newSetting);

                            // On API level 30 and above the write is checked by reading it back
                            // before the delayed follow-up is posted.
                            if (sdkVersion >= 30) {
                                // Trace: each failed read sleeps 500 ms and the loop stops after
                                // the fourth failed read, so it blocks the calling thread for up
                                // to about 2 seconds, then goes on whether or not the value was
                                // verified.
                                int checkCount = 0;
                                boolean verified;

                                // Wait until the new value is visible, retrying a few times
                                while (true) {
                                    boolean currentCheckOn = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1;
                                    verified = (currentCheckOn == (newSetting == 1));

                                    if (!verified) {
                                        Thread.sleep(500L);
                                    }
                                    if (!verified && checkCount < 3) {
                                        checkCount++;
                                        continue;
                                    }
                                    break;
                                }

                                // Posts `DelayedAction` to the main thread with no delay, so it
                                // runs after the current main-thread work.
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.postDelayed(new DelayedAction(context, 0), 0L);
                            }
                        } catch (Exception e2) {
                        }
                    } else {
                        Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
                        settingsIntent.addFlags(268435456);
                        context.startActivity(settingsIntent);
                    }
                    // Both branches end with no message and a visible result, so the tile is
                    // redrawn with the new rotation state.
                    calledResult.message = null;
                    calledResult.visibleFlag = true;
                    return calledResult;
                }
            case 4:
                try {
                    Intent mirrorIntent = new Intent();
                    // Launches the mirroring casting dialog by its explicit component; any
                    // failure, such as the package missing, is swallowed.
                    ComponentName component = new ComponentName("com.samsung.android.smartmirroring", "com.samsung.android.smartmirroring.CastingDialog");
                    mirrorIntent.setComponent(component);
                    context.startActivity(mirrorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e3) {
                }
                return new ItemResult(this, true);
            case 5:
                // System settings open only if some activity resolves the action, and a launch
                // failure is swallowed.
                Intent settingsIntent = new Intent("android.settings.SETTINGS");
                List<ResolveInfo> settingsActivities = context.getPackageManager().queryIntentActivities(settingsIntent, 64);
                if (!settingsActivities.isEmpty()) {
                    try {
                        Intent startSettings = new Intent("android.settings.SETTINGS");
                        context.startActivity(startSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e4) {
                    }
                }
                return new ItemResult(this, true);
            case 6:
                // A non-null locked state from the superclass is returned as is and stops the
                // airplane toggle.
                ItemResult lockedResult = getLockedState(context);
                if (lockedResult == null) {
                    lockedResult = new ItemResult(this, true);
                    // Below API level 36, or on other manufacturers, the tile just opens the
                    // airplane-mode settings screen; the automation path below runs only when both
                    // checks pass.
                    if (Build.VERSION.SDK_INT < 36 || !"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                        QuickSettingCompat.launchSettingsForTile(context, "airplane_mode");
                    } else {
                        QuickSettingTarget targetAirplane = QuickSettingTarget.AIRPLANE_MODE;
                        // On the lock screen the toggle is refused with a message; automation runs
                        // only when it is enabled for airplane mode and no bypass is active,
                        // otherwise the bypass message is shown and settings open.
                        if (ControlUtils.isKeyguardLocked2(context)) {
                            lockedResult.message = context.getString(R.string.message_disable_setting_in_lock_screen);
                        } else if (ConfigManager.getInstance().isAutomationEnabled(targetAirplane) && !QuickSettingCompat.isBypassActive(context, targetAirplane)) {
                            // Automation needs the accessibility service, so a missing permission
                            // opens the permission screen tagged with the airplane tile key.
                            if (!PermissionManager.isAccessibilitySettingsOn(context)) {
                                AccessibilityPermissionActivity.start(context, "airplane_mode");
                            } else {
                                boolean newAirplaneState = !isAirplaneModeOn(context);
                                // Asks the automator to drive airplane mode to the opposite of its
                                // current value. Result 2 shows the busy message only when the
                                // automator is not already working on this target, result 3 shows
                                // the bypass message and opens settings, result 4 opens settings,
                                // and other results do nothing more.
                                int result = QuickSettingAutomator.start(targetAirplane, newAirplaneState);
                                if (result == 2) {
                                    if (!QuickSettingAutomator.isActiveFor(targetAirplane)) {
                                        lockedResult.message = context.getString(R.string.quick_setting_automation_busy);
                                    }
                                } else if (result == 3) {
                                    lockedResult.message = QuickSettingCompat.getBypassMessage(context, targetAirplane);
                                    QuickSettingCompat.launchSettingsForTile(context, "airplane_mode");
                                } else if (result == 4) {
                                    QuickSettingCompat.launchSettingsForTile(context, "airplane_mode");
                                }
                            }
                        } else {
                            lockedResult.message = QuickSettingCompat.getBypassMessage(context, targetAirplane);
                            QuickSettingCompat.launchSettingsForTile(context, "airplane_mode");
                        }
                    }
                }
                return lockedResult;
            default:
                // Any unlisted type performs the global home action through the accessibility
                // service, with the same permission prompt as the quick-settings tile when it is
                // unavailable.
                ItemResult optionsResult = new ItemResult(this, true);
                if (PermissionManager.isAccessibilitySettingsOn(context) && ScreenshotAccessibilityService.instance != null) {
                    ScreenshotAccessibilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                    return optionsResult;
                }
                optionsResult.subtitle = context.getString(R.string.permission_accessibility_service);
                optionsResult.changed = true;
                optionsResult.visibleFlag = true;
                return optionsResult;
        }
    }

    /**
     * Runs the secondary action, which the music tile reaches through its long press; types with
     * no secondary action return a plain result without side effects.
     */
    @Override // panel.PanelItem
    public final ItemResult createToggledState(Context context) {
        switch (type) {
            case 0:
                return new ItemResult(this, true);
            case 1:
                // The music tile opens the dialog activity, started as a new task because the
                // caller can be a non-activity context.
                Intent intent = new Intent(context, DialogActivity.class);
                context.startActivity(intent.addFlags(268468224));
                return new ItemResult(this, true);
            case 2: {
                // Opens system settings only if an activity resolves the action, and ignores
                // launch failures.
                Intent openSettingsIntent = new Intent("android.settings.SETTINGS");
                if (!context.getPackageManager().queryIntentActivities(openSettingsIntent, 64).isEmpty()) {
                    try {
                        context.startActivity(new Intent("android.settings.SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                    }
                }
                return new ItemResult(this, true);
            }
            case 3:
                return new ItemResult(this, true);
            case 4:
                return new ItemResult(this, true);
            case 5:
                // Opens the package of the first activity that resolves the settings action in a
                // floating window; with no match, nothing opens.
                Intent settingsIntent = new Intent("android.settings.SETTINGS");
                List<ResolveInfo> settingsActivities = context.getPackageManager().queryIntentActivities(settingsIntent, 64);
                String settingsPkg = null;
                if (!settingsActivities.isEmpty()) {
                    settingsPkg = settingsActivities.get(0).activityInfo.packageName;
                }
                if (settingsPkg != null) {
                    ControlUtils.openFloatingWindow(context, settingsPkg);
                }
                return new ItemResult(this, true);
            case 6:
                return new ItemResult(this, true);
            default:
                return new ItemResult(this, true);
        }
    }
}
