/*
 * Turns the settings selected in Controller into rows of a RemoteViews collection list.
 * onDataSetChanged rebuilds the row list in updateData: each non-single setting gets a full-width
 * row, and consecutive single settings are packed two to a row. getCount and getViewAt read that
 * list, so they reflect only the last rebuild. Each row is a double-setting container holding
 * either one centered view, or a left view, the shared margin and a right view.
 */
package com.velnedor.controlcenter.calvovo;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.controller.Controller;
import com.velnedor.controlcenter.controller.Log;
import com.velnedor.controlcenter.settings.base.SettingBase;

import java.util.ArrayList;

public class CocktailListAdapterFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG = "CocktailListControl";
    private final Context mContext;
    private ArrayList<SettingBase> mSettingList;
    private ArrayList<Item> mItems;
    /**
     * Built once in the constructor and added between the two halves of every paired row.
     */
    RemoteViews margin;

    public CocktailListAdapterFactory(Context context) {
        Log.d(TAG, "constructor()");
        mContext = context;
        margin = new RemoteViews(mContext.getPackageName(), R.layout.panel_item_margin_vertical);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
    }

    public void onDestroy() {}

    public void onDataSetChanged() {
        updateData();
    }

    private void updateData() {
        // A null result is replaced by an empty list, which yields zero rows.
        mSettingList = Controller.getInstance(mContext).getSelectedSettings(mContext);
        if (mSettingList == null) {
            mSettingList = new ArrayList<SettingBase>();
        }
        // The row list is reused and cleared on each rebuild, so rows from an earlier rebuild do
        // not remain.
        if (mItems == null) {
            mItems = new ArrayList<Item>();
        } else {
            mItems.clear();
        }

        // Consecutive single settings are paired into one row
        for (int i = 0; i < mSettingList.size(); i++) {
            SettingBase setting = mSettingList.get(i);
            if (!setting.isSingle()) {
                mItems.add(new Item(setting));
                continue;
            }

            // A single setting pairs with the next one only if that one is single too; the partner
            // is consumed by advancing i. Example: [A single, B single, C not single, D single]
            // gives rows (A,B), C, (D, empty).
            SettingBase leftSetting = null;
            if (i + 1 < mSettingList.size()) {
                SettingBase rightSetting = mSettingList.get(i + 1);
                if (rightSetting.isSingle()) {
                    leftSetting = mSettingList.get(i + 1);
                    i++;
                }
            }

            // The current setting goes in the left slot and the paired one, or null when unpaired,
            // in the right slot.
            mItems.add(new Item(setting, leftSetting));
        }
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.panel_list_item_loading);
    }

    @Override
    public RemoteViews getViewAt(int i) {
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.panel_item_double_setting);
        rv.removeAllViews(R.id.double_layout);

        // Positions beyond the row list return the empty container.
        if (i < mItems.size()) {
            Item item = mItems.get(i);

            // Rows with center set show it alone; paired rows always have left set, and a null
            // right is filled by the empty placeholder layout.
            if (item.center != null) {
                rv.addView(R.id.double_layout, item.center.getRemoteViews(mContext));
            } else if (item.left != null) {
                RemoteViews left = item.left.getRemoteViews(mContext);
                RemoteViews right;

                if (item.right != null) {
                    right = item.right.getRemoteViews(mContext);
                } else {
                    right = new RemoteViews(mContext.getPackageName(), R.layout.panel_dynamic_item_single_empty);
                }

                rv.addView(R.id.double_layout, left);
                rv.addView(R.id.double_layout, margin);
                rv.addView(R.id.double_layout, right);
            }
        }

        return rv;
    }

    @Override
    public int getViewTypeCount() {
        return 15;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, not tied to any setting, and hasStableIds reports
        // false.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * One list row: either center alone for a non-single setting, or left with an optional right
     * for single settings.
     */
    public class Item {
        public SettingBase left = null;
        public SettingBase right = null;
        public SettingBase center = null;

        public Item(SettingBase single) {
            center = single;
        }

        public Item(SettingBase left, SettingBase right) {
            this.left = left;
            this.right = right;
        }
    }
}
