/*
 * Supplies the panel's list rows to a RemoteViews collection. onDataSetChanged reloads the items
 * through PanelRemoteViews.loadPanelItems and pairs them into rows. getCount and getViewAt then
 * read that row list. Each row nests the items' own views inside one double-setting layout.
 */
package views;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import calvovo.views.PanelRemoteViews;

import com.velnedor.controlcenter.R;

import java.util.ArrayList;

import panel.PanelItem;

/**
 * List-mode rows of the panel: a full-width item fills a row alone, half-size items share a row
 * two at a time, as on the page layout. Taps reach the provider through the fill-in intents that
 * each item sets on the list's template.
 */
public final class PanelRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    /**
     * Each row holds one full-width item, or a left item with an optional right one.
     */
    public final ArrayList<PanelItem[]> rows = new ArrayList<>();

    public PanelRemoteViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDataSetChanged() {
        // The row list is rebuilt from scratch on every data change, so rows from an earlier load
        // never remain.
        ArrayList list = PanelRemoteViews.loadPanelItems(context);
        rows.clear();
        // Items are paired greedily in order. With toggleable T and non-toggleable N, the sequence
        // T T T N T gives rows [T,T], [T,null], [N], [T,null], because the third T is followed by
        // an N and the last T has no successor.
        for (int i = 0; i < list.size(); i++) {
            PanelItem item = (PanelItem) list.get(i);
            if (!item.toggleable) {
                rows.add(new PanelItem[]{item});
            } else if (i + 1 < list.size() && ((PanelItem) list.get(i + 1)).toggleable) {
                rows.add(new PanelItem[]{item, (PanelItem) list.get(i + 1)});
                // Skips the right-hand item that was just placed in this row.
                i++;
            } else {
                rows.add(new PanelItem[]{item, null});
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.panel_list_item_loading);
    }

    public RemoteViews buildItemView(PanelItem item, int position) {
        // The position argument is 3 for a lone full-width item, and 1 or 2 for the left or right
        // half of a pair.
        RemoteViews views = item.buildCachedViews(context, position);
        // buildCachedViews leaves the tap unwired in fill-in mode; the row wires it here.
        item.setClickAction(context, views);
        return views;
    }

    @Override
    public RemoteViews getViewAt(int i) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.panel_item_double_setting);
        // Clears any children the layout declares, so the row holds only the views added below.
        rv.removeAllViews(R.id.double_layout);
        // An index past the end, which can happen if the rows shrank after getCount, returns the
        // empty container instead of throwing.
        if (i < rows.size()) {
            PanelItem[] row = rows.get(i);
            if (row.length == 1) {
                rv.addView(R.id.double_layout, buildItemView(row[0], 3));
            } else {
                rv.addView(R.id.double_layout, buildItemView(row[0], 1));
                // A margin view separates the halves. A missing right item is filled by an empty
                // placeholder, so a lone toggleable item still fills only the left half.
                rv.addView(R.id.double_layout, new RemoteViews(context.getPackageName(), R.layout.panel_item_margin_vertical));
                rv.addView(R.id.double_layout, row[1] != null ? buildItemView(row[1], 2)
                        : new RemoteViews(context.getPackageName(), R.layout.panel_dynamic_item_single_empty));
            }
        }
        return rv;
    }

    @Override
    public int getViewTypeCount() {
        // The collection host uses this as the upper bound on distinct row layouts; every row here
        // uses the same outer layout.
        return 15;
    }

    @Override
    public long getItemId(int i) {
        // Ids are only row positions and hasStableIds is false, so after a reload the host cannot
        // match old and new rows by id.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
