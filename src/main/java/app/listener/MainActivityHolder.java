package app.listener;

import com.velnedor.controlcenter.activity.MainActivity;

import com.mobeta.android.dslv.DragSortListView;

import panel.SettingKey;

/**
 * Keeps a MainActivity reference for drag state callbacks.
 * Remove/add button of a row: moves the item across the divider (off the panel when above it,
 * onto the end of the panel when below it) and saves the new selection like a drag does.
 */
public final class MainActivityHolder implements DragSortListView.RemoveListener {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void remove(int which) {
        int divider = 0;
        while (divider < activity.items.size() && activity.items.get(divider).settingKey != SettingKey.DIV_ID) {
            divider++;
        }
        // Moving to the divider's index puts an item from above just below it, and an item from
        // below just above it.
        if (which != divider) {
            activity.dropListener.drop(which, divider);
        }
    }
}
