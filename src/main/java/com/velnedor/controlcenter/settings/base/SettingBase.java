/*
 * Abstract base for panel tiles. getRemoteViews builds a tile's RemoteViews for the current iOS or
 * One UI style, wires its click and long-click intents, and caches the result per instance. It
 * then runs the subclass's updateStatus on every call. Tiles 101, 102 and 103 get dedicated
 * layouts and handlers, while the rest use generic layouts driven by ModelSetting fields. Every
 * click is a broadcast to CocktailListAdapterProvider naming the tile's action.
 */
package com.velnedor.controlcenter.settings.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.controller.Constants;
import app.PanelController;
import android.util.Log;
import prefs.AppPrefs;
import com.velnedor.controlcenter.calvovo.CocktailListAdapterProvider;
import androidx.work.logging.AudioUtil;
import panel.SettingKey;
import panel.items.QuickTileItem;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

public abstract class SettingBase extends ModelSetting {

    public static int CACHE_TYPE_IOS = 1;
    public static int CACHE_TYPE_ONE_UI = 2;
    /**
     * Is 0 until the first build, so the first cache lookup with style 1 or 2 never matches; after
     * that it holds the style of mCacheViews.
     */
    public int cacheType = 0;

    private RemoteViews mCacheViews;

    public abstract void onPress(Context context);

    public abstract void onLongpress(Context context);

    public abstract void updateStatus(Context context, RemoteViews remoteViews);

    public RemoteViews getRemoteViews(Context context) {
        Log.d(SettingBase.class.getSimpleName(), "getRemoteView: " + context.getString(getName()));

        // The style is re-read from preferences on every call, so a preference change shows up as
        // a cache miss below.
        int cacheStyle = AppPrefs.isUseIOSStyle(context) ? CACHE_TYPE_IOS : CACHE_TYPE_ONE_UI;

        RemoteViews remoteViews = getRemoteViewsCache(context, cacheStyle);
        if (remoteViews == null) {
            // Set before building because the 103 branch, the icon choice below and updateStatus
            // all read cacheType rather than cacheStyle.
            cacheType = cacheStyle;
            Log.d(SettingBase.class.getSimpleName(), "getRemoteView --> CREATE");

            if (getId() == 101) {
                remoteViews = new RemoteViews(context.getPackageName(), cacheStyle == CACHE_TYPE_IOS ? R.layout.panel_dynamic_item_music : R.layout.panel_dynamic_item_music_oneui);
                new QuickTileItem(1).setClickAction(context, remoteViews);
                new QuickTileItem(1).setLongClickAction(context, remoteViews);
            } else if (getId() == 102) {
                remoteViews = new RemoteViews(context.getPackageName(), cacheStyle == CACHE_TYPE_IOS ? R.layout.panel_dynamic_item_volume_brigness : R.layout.panel_dynamic_item_volume_brigness_oneui);
                // Each brightness view gets the action at the same index in ARR_BR_ACTION, so that
                // array needs at least as many entries or indexing throws; all levels share one
                // long-press action.
                for (int i = 0; i < Constants.ARR_BIGHTNESS_LEVEL_HELP_VIEW_ID.length; i++) {
                    remoteViews.setOnClickPendingIntent(Constants.ARR_BIGHTNESS_LEVEL_HELP_VIEW_ID[i], getPendingSelfIntent(context, Constants.ARR_BR_ACTION[i]));
                    remoteViews.setOnClickFillInIntent(Constants.ARR_BIGHTNESS_LEVEL_HELP_VIEW_ID[i], getFillInIntent(context, Constants.ARR_BR_ACTION[i]));
                    SlookCocktailManager
                            .getInstance(context)
                            .setOnLongClickPendingIntent(
                                    remoteViews,
                                    Constants.ARR_BIGHTNESS_LEVEL_HELP_VIEW_ID[i],
                                    getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_BR")
                            );
                }
                // The volume views follow the same index pairing with ARR_VOLUME_ACTION and share
                // one long-press action.
                for (int i = 0; i < Constants.ARR_VOLUME_LEVEL_HELP_VIEW_ID.length; i++) {
                    remoteViews.setOnClickPendingIntent(Constants.ARR_VOLUME_LEVEL_HELP_VIEW_ID[i], getPendingSelfIntent(context, Constants.ARR_VOLUME_ACTION[i]));
                    remoteViews.setOnClickFillInIntent(Constants.ARR_VOLUME_LEVEL_HELP_VIEW_ID[i], getFillInIntent(context, Constants.ARR_VOLUME_ACTION[i]));
                    SlookCocktailManager
                            .getInstance(context)
                            .setOnLongClickPendingIntent(
                                    remoteViews,
                                    Constants.ARR_VOLUME_LEVEL_HELP_VIEW_ID[i],
                                    getPendingSelfIntent(context, "com.velnedor.controlcenter.INTENT_ACTION_LONGPRESS_VOLUME")
                            );
                }
            } else if (getId() == 103) {
                if (cacheType == CACHE_TYPE_IOS) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.panel_dynamic_item_connections);
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.panel_dynamic_item_connections_oneui);
                }
                AudioUtil.createItem(context, SettingKey.SETTING_CONNECTION).setClickAction(context, remoteViews);
                AudioUtil.createItem(context, SettingKey.SETTING_CONNECTION).setLongClickAction(context, remoteViews);
            } else {
                if (getHeight() == 1) {
                    if (isSingle()) {
                        remoteViews = new RemoteViews(context.getPackageName(), cacheStyle == CACHE_TYPE_IOS ? R.layout.panel_dynamic_item_single_ios : R.layout.panel_dynamic_item_single_oneui);
                        if (AppPrefs.isUseIOSStyle(context)) {
                            Log.d(SettingBase.class.getSimpleName(), "getRemoteViews: " + context.getString(getName()) + " --> IOS Style");
                        } else {
                            // One UI single tiles start with a fixed light icon tint, which
                            // updateStatus may overwrite afterwards.
                            remoteViews.setInt(R.id.img_icon, "setColorFilter", Color.parseColor("#ebebeb"));
                            Log.d(SettingBase.class.getSimpleName(), "getRemoteViews: " + context.getString(getName()) + " --> ONE UI Style");
                        }
                    } else {
                        remoteViews = new RemoteViews(context.getPackageName(), cacheStyle == CACHE_TYPE_IOS ? R.layout.panel_dynamic_item_double : R.layout.panel_dynamic_item_double_oneui);
                    }
                    if (cacheType == CACHE_TYPE_IOS) {
                        remoteViews.setImageViewResource(R.id.img_icon, getResourceIconIOS());
                    } else {
                        remoteViews.setImageViewResource(R.id.img_icon, getResourceIconONE_UI());
                    }

                    // The PendingIntent and the fill-in both carry the press action, so the click
                    // reaches the provider whether the view stands alone or is an item in a
                    // collection, where the fill-in is merged into the collection's template.
                    remoteViews.setOnClickPendingIntent(R.id.img_bg, getPendingSelfIntent(context, getAction_Press()));
                    remoteViews.setOnClickFillInIntent(R.id.img_bg, getFillInIntent(context, getAction_Press()));

                    if (getAction_Longpress() != null) {
                        SlookCocktailManager
                                .getInstance(context)
                                .setOnLongClickPendingIntent(
                                        remoteViews,
                                        R.id.img_bg,
                                        getPendingSelfIntent(context, getAction_Longpress())
                                );
                    }
                } else {
                    // Heights other than 1 get only the bare iOS single layout, with no icon and
                    // no click handlers set here.
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.panel_dynamic_item_single_ios);
                }
            }

            updateRemoteViewsCache(remoteViews, cacheStyle);
        } else {
            Log.d(SettingBase.class.getSimpleName(), "CACHED getRemoteViews: " + getName() + " --> " + (cacheType == CACHE_TYPE_IOS ? "IOS Style" : "One UI Style"));
        }

        // Runs on both cached and fresh views, so state changes such as toggling DND appear
        // without rebuilding the layout.
        updateStatus(context, remoteViews);

        return remoteViews;
    }

    /**
     * Returns the cached views only when PanelController has caching enabled and the requested
     * style equals the cached one. For example, views cached with style 1 and requested with style
     * 2 give null, which forces a rebuild that overwrites the cache.
     */
    public RemoteViews getRemoteViewsCache(Context context, int cacheStyle) {
        if (PanelController.getInstance(context).cacheEnabled) {
            if (cacheStyle == cacheType) {
                return mCacheViews;
            }
        }
        return null;
    }

    /**
     * Leaves cacheType as it is; the next lookup returns this null, so getRemoteViews rebuilds.
     */
    public void clearRemoteViewsCache() {
        mCacheViews = null;
    }

    public void updateRemoteViewsCache(RemoteViews views, int cacheStyle) {
        mCacheViews = views;
        cacheType = cacheStyle;
    }

    /**
     * All tiles share request code 0, but their PendingIntents stay distinct because PendingIntent
     * matching compares the Intent's action.
     */
    protected static PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The action is copied into the EXTRA_ACTION extra so a collection click, which delivers the
     * template merged with this intent, still tells the provider which action was pressed.
     */
    protected static Intent getFillInIntent(Context context, String action) {
        Bundle extras = new Bundle();
        Intent fillInIntent = new Intent();
        extras.putString("com.velnedor.controlcenter.EXTRA_ACTION", action);
        fillInIntent.putExtras(extras);
        return fillInIntent;
    }
}
