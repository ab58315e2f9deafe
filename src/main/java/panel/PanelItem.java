/*
 * Base for panel tiles drawn as RemoteViews in a Samsung edge (cocktail) panel. buildCachedViews
 * is the entry point: it reads style, dark background, RTL and fill-in mode from preferences and
 * reuses cachedViews when none of them changed. Otherwise it stores them in fields, calls
 * buildViews to pick a layout and background, attaches click intents and caches the result;
 * bindViews then runs on every call. Taps come back as broadcasts carrying clickAction or
 * longPressAction. resolveAction matches that string and asks the subclass for an ItemResult. The
 * four background helpers share one dark-background rule and read the style field set during the
 * build.
 */
package panel;

import powersaving.ConnectionItem;
import prefs.PanelPreferences;
import prefs.AppPrefs;
import app.ControlUtils;
import app.PanelController;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.calvovo.CocktailListAdapterProvider;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

public abstract class PanelItem extends PanelItemInfo {
    /**
     * Last views built by buildCachedViews; reused only while style, cachedDark, position2,
     * cachedFillInMode and isRtl still match the current settings.
     */
    public RemoteViews cachedViews;
    /**
     * Slot of the item in its row. In getBackgroundViewId, 1 means img_bg, 2 means img_bg_right
     * and anything else img_bg_center. For toggleable layouts, 1 picks the left variant and every
     * other value the right.
     */
    public int position2;
    /**
     * 1 is the iOS look and 2 One UI. It starts at 0, which never equals a computed style, so the
     * first buildCachedViews call always rebuilds.
     */
    public int style;


    public boolean isRtl;
    /**
     * Volume/brightness step state seen at the previous build. A change in either field forces a
     * rebuild even when the other cache fields match.
     */
    public boolean lastAccent;
    public int lastStep;
    public boolean cachedFillInMode = false;
    public boolean cachedDark = false;
    public PanelItem() {
        this.position2 = 0;
        this.style = 0;
        this.isRtl = false;
        this.lastAccent = true;
        this.lastStep = 1;
    }

    /**
     * Used as a fill-in intent, so it carries only the action in an extra and relies on the
     * collection's template intent for its target.
     */
    public static Intent createActionIntent(String clickAction) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("com.velnedor.controlcenter.EXTRA_ACTION", clickAction);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Returns the stored value for the key; if none is stored, stores and returns
     * the first candidate package that is installed.
     */
    public static String resolvePreferredValue(Context context, String key, String[] values) {
        SharedPreferences panelPreferences = PanelPreferences.getPreferences(context);
        String target = panelPreferences.getString(key, null);
        if (target == null) {
            // Candidates are tried in order. If none is installed, nothing is stored and null is
            // returned, so the search runs again on the next call.
            for (String candidate : values) {
                if (ControlUtils.isPackageInstalled(context, candidate)) {
                    SharedPreferences.Editor edit = context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0).edit();
                    if (candidate != null) {
                        edit.putString(key, candidate);
                    }
                    // commit writes synchronously, so the chosen value is on disk before it is
                    // returned.
                    edit.commit();
                    return candidate;
                }
            }
        }
        return target;
    }

    /**
     * Request code 0 is shared by every item, so these PendingIntents are told apart only by their
     * action string.
     */
    public static android.app.PendingIntent createActionPendingIntent(Context context, String clickAction) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(clickAction);
        return PendingIntent.getBroadcast(context, 0, intent, 201326592);
    }


    /**
     * Layout choice, e.g. toggleable with style 2 and position2 1 gives single_oneui_left.
     * Non-toggleable items use a double layout, with an RTL variant when isRtl is set. The fields
     * read here must already be set by buildCachedViews.
     */
    public RemoteViews buildViews(Context context) {
        int i;
        if (toggleable) {
            if (this.style == 1) {
                i = this.position2 == 1 ? R.layout.panel_dynamic_item_single_ios_left : R.layout.panel_dynamic_item_single_ios_right;
            } else {
                i = this.position2 == 1 ? R.layout.panel_dynamic_item_single_oneui_left : R.layout.panel_dynamic_item_single_oneui_right;
            }
        } else if (this.style == 1) {
            i = this.isRtl ? R.layout.panel_dynamic_item_double_rtl : R.layout.panel_dynamic_item_double_ios;
        } else {
            i = this.isRtl ? R.layout.panel_dynamic_item_double_oneui_rtl : R.layout.panel_dynamic_item_double_oneui;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), i);
        if (toggleable) {
            // Reads the preference directly rather than this.style. Both come from the same
            // setting, so a non-iOS style gets the light icon tint.
            if (!AppPrefs.isUseIOSStyle(context)) {
                remoteViews.setInt(R.id.img_icon, "setColorFilter", Color.parseColor("#ebebeb"));
            }
            // Toggleable items sit on a circle background; others use a translucent rounded
            // rectangle. Either way it goes on the view chosen by position2.
            remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", getCircleBackgroundRes(context));
        } else {
            remoteViews.setInt(getBackgroundViewId(), "setBackgroundResource", getBackgroundTransRes(context));
        }
        // Style 1 is the iOS look, which shows the iOS icon (iconRes); style 2 shows the One UI one.
        if (this.style == 1) {
            remoteViews.setImageViewResource(R.id.img_icon, iconRes);
        } else {
            remoteViews.setImageViewResource(R.id.img_icon, oneUiIconRes);
        }
        return remoteViews;
    }

    public static int getBackgroundRes(Context context) {
        // Picks between two translucent drawables by the controller's hasPermission flag,
        // independent of style or dark mode.
        return PanelController.getInstance(context).hasPermission ? R.drawable.bg_ios_white_trans_4 : R.drawable.bg_ios_white_trans;
    }

    public final int getBackgroundGroupRes(Context context) {
        // Dark when the preference equals the dark value, or equals the auto value while the
        // system is in dark mode. For example, auto with dark mode on and style 1 gives the gray
        // iOS group background.
        String panelBackgroundType = AppPrefs.getPanelBackground(context);
        boolean isDarkBackground = panelBackgroundType.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark));
        if (!isDarkBackground) {
            isDarkBackground = ControlUtils.isDarkMode(context) && panelBackgroundType.equalsIgnoreCase(context.getString(R.string.panel_background_auto));
        }
        if (this.style == 1) {
            if (isDarkBackground) {
                return R.drawable.bg_rect_round_group_gray_ios;
            }
            return R.drawable.bg_rect_round_group_black_ios;
        } else {
            if (isDarkBackground) {
                return R.drawable.bg_rect_round_group_gray_oneui;
            }
            return R.drawable.bg_rect_round_group_black_oneui;
        }
    }

    public final int getBackgroundTransRes(Context context) {
        // Same dark rule as getBackgroundGroupRes. Non-toggleable tiles use this rectangle from
        // buildViews.
        String panelBackgroundType = AppPrefs.getPanelBackground(context);
        boolean isDarkBackground = panelBackgroundType.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark));
        if (!isDarkBackground) {
            isDarkBackground = ControlUtils.isDarkMode(context) && panelBackgroundType.equalsIgnoreCase(context.getString(R.string.panel_background_auto));
        }
        if (this.style == 1) {
            if (isDarkBackground) {
                return R.drawable.bg_rect_round_gray_ios;
            }
            return R.drawable.bg_rect_round_black_trans_ios;
        } else {
            if (isDarkBackground) {
                return R.drawable.bg_rect_round_gray_oneui;
            }
            return R.drawable.bg_rect_round_black_trans_oneui;
        }
    }

    /**
     * Chooses the view that gets the background and the click and long-click handlers, so all
     * three always land on the same view.
     */
    public final int getBackgroundViewId() {
        switch (this.position2) {
            case 1:
                return R.id.img_bg;
            case 2:
                return R.id.img_bg_right;
            default:
                return R.id.img_bg_center;
        }
    }

    public final int getCircleBackgroundRes(Context context) {
        // Same dark rule. Used for toggleable tiles and when a custom One UI background is shown.
        String panelBackgroundType = AppPrefs.getPanelBackground(context);
        boolean isDarkBackground = panelBackgroundType.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark));
        if (!isDarkBackground) {
            isDarkBackground = ControlUtils.isDarkMode(context) && panelBackgroundType.equalsIgnoreCase(context.getString(R.string.panel_background_auto));
        }
        if (this.style == 1) {
            if (isDarkBackground) {
                return R.drawable.bg_ios_gray;
            }
            return R.drawable.bg_ios_black_trans;
        } else {
            if (isDarkBackground) {
                return R.drawable.bg_circle_gray;
            }
            return R.drawable.bg_circle_black_trans;
        }
    }

    public final int getProgressBackgroundRes(Context context) {
        // Same dark rule, applied to the progress-track drawables.
        String panelBackgroundType = AppPrefs.getPanelBackground(context);
        boolean isDarkBackground = panelBackgroundType.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark));
        if (!isDarkBackground) {
            isDarkBackground = ControlUtils.isDarkMode(context) && panelBackgroundType.equalsIgnoreCase(context.getString(R.string.panel_background_auto));
        }
        if (this.style == 1) {
            if (isDarkBackground) {
                return R.drawable.ic_progess_bg_ios_gray;
            }
            return R.drawable.ic_progess_bg_ios_black;
        } else {
            if (isDarkBackground) {
                return R.drawable.ic_progress_bg_oneui_gray;
            }
            return R.drawable.ic_progress_bg_oneui_black;
        }
    }

    public abstract void bindViews(Context context, RemoteViews views);

    public abstract ItemResult createDefaultState(Context context);

    public abstract ItemResult createToggledState(Context context);

    /**
     * Returns views for the given slot, rebuilding only when a layout-affecting setting changed.
     * bindViews runs on cache hits too, so item state is refreshed on every call.
     */
    public final RemoteViews buildCachedViews(Context context, int position) {
        int style;
        boolean accent = AppPrefs.isUseIOSStyle(context);
        if (accent) {
            style = 1;
        } else {
            style = 2;
        }
        boolean fillInMode = AppPrefs.isFillInMode(context);
        String panelBackgroundType = AppPrefs.getPanelBackground(context);
        boolean isDarkBackground = panelBackgroundType.equalsIgnoreCase(context.getString(R.string.pref_panel_background_dark));
        if (!isDarkBackground) {
            isDarkBackground = ControlUtils.isDarkMode(context) && panelBackgroundType.equalsIgnoreCase(context.getString(R.string.panel_background_auto));
        }
        boolean isRtl;
        try {
            // Layout direction 1 is RTL. Any failure reading the system configuration falls back
            // to left-to-right.
            isRtl = Resources.getSystem().getConfiguration().getLayoutDirection() == 1;
        } catch (Exception e2) {
            isRtl = false;
        }
        boolean dirty = false;
        RemoteViews remoteViews = null;
        // For the volume/brightness item, accent is reused to hold the step-enabled flag. The
        // stored step is zero-based, so 1 is added. Example: lastStep 1 with a stored step of 2
        // gives step 3, so dirty is set when stepping is enabled. Toggling the flag alone also
        // sets it.
        if (settingKey == SettingKey.SETTING_VOLUME_BR) {
            accent = AppPrefs.isVolumeBrStepEnabled(context);
            int step = PanelPreferences.getPreferences(context).getInt(context.getString(R.string.key_volume_br_step), 0) + 1;
            if (accent != lastAccent || (accent && lastStep != step)) {
                dirty = true;
            }
            this.lastAccent = accent;
            this.lastStep = step;
        }
        // Reuse the cached views only when nothing that affects the layout has changed
        if (!dirty && PanelController.getInstance(context).cacheEnabled && style == this.style && isDarkBackground == this.cachedDark && position == this.position2 && fillInMode == this.cachedFillInMode && isRtl == this.isRtl) {
            remoteViews = this.cachedViews;
        }
        // The cache fields are written before buildViews because buildViews and the background
        // helpers read them rather than the local values.
        if (remoteViews == null) {
            this.style = style;
            this.cachedDark = isDarkBackground;
            this.position2 = position;
            this.cachedFillInMode = fillInMode;
            this.isRtl = isRtl;
            remoteViews = buildViews(context);
            // Click intents are attached here only outside fill-in mode. The long-click intent is
            // attached in both modes.
            if (!fillInMode) {
                setClickAction(context, remoteViews);
            }
            setLongClickAction(context, remoteViews);
            this.cachedViews = remoteViews;
        }
        bindViews(context, remoteViews);
        return remoteViews;
    }

    public void applyCustomBackground(Context context, RemoteViews views, boolean customBackground, int defaultResId) {
        // 0 and 8 are VISIBLE and GONE. The custom layer is shown and tinted with the stored
        // accent colour only when customBackground is true.
        views.setViewVisibility(R.id.img_bg_custom, customBackground ? 0 : 8);
        if (customBackground) {
            int color = AppPrefs.getInt(context, "KEY_CUSTOM_ACCENT_COLOR");
            views.setInt(R.id.img_bg_custom, "setColorFilter", color);
            // With a custom background, style 2 also resets the circle background beneath the
            // tinted layer. Style 1 leaves its current background untouched.
            if (this.style == 2) {
                views.setInt(getBackgroundViewId(), "setBackgroundResource", getCircleBackgroundRes(context));
            }
        } else {
            views.setInt(getBackgroundViewId(), "setBackgroundResource", defaultResId);
        }
    }

    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Returns null when the action may proceed. Otherwise it returns a handled result carrying the
     * lock-screen message.
     */
    public final ItemResult getLockedState(Context context) {
        boolean locked;
        // A ConnectionItem is blocked whenever the keyguard is locked. Any other item is blocked
        // only when the disable-when-locked preference is also true.
        boolean isConnectionItem = this instanceof ConnectionItem;
        if (isConnectionItem) {
            locked = ControlUtils.isKeyguardLocked2(context);
        } else {
            locked = ControlUtils.isKeyguardLocked2(context)
                    && context.getSharedPreferences(PanelPreferences.getPreferencesName(context), 0)
                            .getBoolean(context.getString(R.string.key_disable_connection_when_lock), false);
        }
        if (!locked) {
            return null;
        }
        ItemResult result = new ItemResult(this, true);
        result.message = context.getResources().getString(R.string.message_disable_setting_in_lock_screen);
        return result;
    }

    public ItemResult resolveAction(Context context, String action) {
        // action must be non-null. A null longPressAction never matches, so those items fall
        // through to an unhandled result.
        if (action.equalsIgnoreCase(clickAction)) {
            PanelController.getInstance(context);
            return createDefaultState(context);
        }
        if (action.equalsIgnoreCase(longPressAction)) {
            PanelController.getInstance(context);
            // A long press yields the subclass's toggled state, marked highlighted.
            ItemResult state = createToggledState(context);
            state.highlighted = true;
            return state;
        }
        // An unmatched action returns an unhandled result, which lets PanelGroupItem move on to
        // the next child.
        return new ItemResult(this, false);
    }

    public void setClickAction(Context context, RemoteViews views) {
        // In fill-in mode the tile supplies only an extra and the collection's template
        // PendingIntent does the sending. Otherwise it gets its own broadcast PendingIntent.
        if (AppPrefs.isFillInMode(context)) {
            views.setOnClickFillInIntent(getBackgroundViewId(), createActionIntent(clickAction));
        } else {
            views.setOnClickPendingIntent(getBackgroundViewId(), createActionPendingIntent(context, clickAction));
        }
    }

    public void setLongClickAction(Context context, RemoteViews remoteViews) {
        // Long click goes through SlookCocktailManager because RemoteViews has no long-click
        // setter. Items without a longPressAction get no handler.
        if (longPressAction != null) {
            SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(remoteViews, getBackgroundViewId(), createActionPendingIntent(context, longPressAction));
        }
    }
}
