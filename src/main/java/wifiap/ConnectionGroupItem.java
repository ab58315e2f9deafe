/*
 * Builds the connection group's remote view and wires its four icons to the matching child items.
 * buildViews picks the layout by style and sets the group background. setClickAction and
 * setLongClickAction route each icon id to a child's actions through the two static helpers. Both
 * state methods return the same result, so toggling does not change how the group itself is
 * reported.
 */
package wifiap;

import android.content.Context;
import android.widget.RemoteViews;

import com.velnedor.controlcenter.R;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import app.tiles.SettingTile;
import panel.ItemResult;
import panel.PanelGroupItem;
import panel.PanelItem;
import panel.items.QuickTileItem;
import prefs.AppPrefs;
import tiles.QuickTile;

/**
 * Connection tile: Wi-Fi, airplane mode, hotspot and Bluetooth children sharing one layout. Each
 * child binds its own view; the group wires each view to its child's tap and long press.
 */
public final class ConnectionGroupItem extends PanelGroupItem {
    public QuickTile wifiItem;
    public QuickTileItem airplaneItem;
    public WifiHotspotTile hotspotItem;
    public SettingTile bluetoothItem;

    @Override
    public RemoteViews buildViews(Context context) {
        // Only style 1 uses panel_dynamic_item_connections; any other value, including 0, uses the
        // _oneui layout.
        int resource = style == 1 ? R.layout.panel_dynamic_item_connections : R.layout.panel_dynamic_item_connections_oneui;
        RemoteViews views = new RemoteViews(context.getPackageName(), resource);
        // The background is recorded as a setBackgroundResource call on bg_group, which
        // RemoteViews replays when the host inflates the view.
        views.setInt(R.id.bg_group, "setBackgroundResource", getBackgroundGroupRes(context));
        return views;
    }

    @Override
    public ItemResult createDefaultState(Context context) {
        return new ItemResult(this, true);
    }

    @Override
    public ItemResult createToggledState(Context context) {
        // The default and toggled states are identical, so the group reports the same result
        // either way.
        return new ItemResult(this, true);
    }

    @Override
    public void setClickAction(Context context, RemoteViews views) {
        // All four children must be non-null here, because setChildClick reads clickAction from
        // each one directly.
        setChildClick(context, views, R.id.img_wifi, wifiItem);
        setChildClick(context, views, R.id.img_airplanemode, airplaneItem);
        setChildClick(context, views, R.id.img_wifiap, hotspotItem);
        setChildClick(context, views, R.id.img_bluetooth, bluetoothItem);
    }

    @Override
    public void setLongClickAction(Context context, RemoteViews views) {
        setChildLongClick(context, views, R.id.img_wifi, wifiItem);
        setChildLongClick(context, views, R.id.img_airplanemode, airplaneItem);
        setChildLongClick(context, views, R.id.img_wifiap, hotspotItem);
        setChildLongClick(context, views, R.id.img_bluetooth, bluetoothItem);
    }

    public static void setChildClick(Context context, RemoteViews views, int viewId, PanelItem child) {
        // In fill-in mode the icon carries only an intent that is merged into the collection's
        // shared template, as list rows require. Otherwise each icon gets its own pending intent.
        if (AppPrefs.isFillInMode(context)) {
            views.setOnClickFillInIntent(viewId, createActionIntent(child.clickAction));
        } else {
            views.setOnClickPendingIntent(viewId, createActionPendingIntent(context, child.clickAction));
        }
    }

    public static void setChildLongClick(Context context, RemoteViews views, int viewId, PanelItem child) {
        // Long presses always go through SlookCocktailManager with a pending intent, in both
        // modes. A child with no longPressAction gets no long-press handler at all.
        if (child.longPressAction != null) {
            SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(views, viewId, createActionPendingIntent(context, child.longPressAction));
        }
    }
}
