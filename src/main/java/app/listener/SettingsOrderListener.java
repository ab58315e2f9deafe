/*
 * Applies a drag reorder of MainActivity's panel list. It moves the item, saves the setting
 * ordinals of the items above the divider as the selected list, then refreshes the adapter,
 * reloads the panels and broadcasts an update.
 */
package app.listener;

import android.content.Context;
import android.content.SharedPreferences;

import app.PanelController;

import com.velnedor.controlcenter.activity.MainActivity;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import panel.PanelItemInfo;
import panel.SettingKey;

public final class SettingsOrderListener implements DragSortListView.DropListener {
    public final MainActivity activity;

    public SettingsOrderListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void drop(int from, int to) {
        MainActivity mainActivity = this.activity;
        PanelItemInfo item = (PanelItemInfo) mainActivity.items.get(from);
        // Removal comes first, so to indexes the shortened list; moving 1 to 3 in [A,B,C,D,E]
        // gives [A,C,D,B,E].
        mainActivity.items.remove(from);
        mainActivity.items.add(to, item);
        // Only the items placed before the divider are saved as selected
        ArrayList<PanelItemInfo> selectedItems = new ArrayList<>();
        int index = 0;
        // With no divider in the list, every item counts as selected.
        for (int i = 0; i < mainActivity.items.size() && ((PanelItemInfo) mainActivity.items.get(i)).settingKey != SettingKey.DIV_ID; i++) {
            selectedItems.add((PanelItemInfo) mainActivity.items.get(i));
        }
        Context applicationContext = mainActivity.getApplicationContext();
        int size = selectedItems.size();
        int[] ordinals = new int[size];
        for (int i = 0; i < selectedItems.size(); i++) {
            ordinals[i] = selectedItems.get(i).settingKey.ordinal();
        }
        SharedPreferences.Editor editor = applicationContext.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0).edit();
        // The count goes first, then each ordinal under the value prefix plus its position. For
        // example, two items with ordinals 5 and 2 write positions 0 and 1 as 5 and 2.
        editor.putInt("PREFIX_COUNTKEY_SELECTED_SETTING_LIST", size);
        int position = 0;
        while (index < size) {
            int ordinal = ordinals[index];
            editor.putInt("PREFIXV_INIT_VALUEKEY_SELECTED_SETTING_LIST" + position, ordinal);
            index++;
            position++;
        }
        // The write is committed before the adapter refresh and panel reload.
        editor.commit();
        mainActivity.adapter.notifyDataSetChanged();
        PanelController.getInstance(mainActivity.getApplicationContext()).loadPanels(mainActivity.getApplicationContext());
        PanelController.sendUpdateBroadcast(mainActivity.getApplicationContext());
    }
}
