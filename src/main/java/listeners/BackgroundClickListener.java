package listeners;

import android.view.View;

import com.velnedor.controlcenter.R;

import java.io.File;

import app.ipc2.MessengerIpcClient;
import prefs.AppPrefs;
import ui.item.BackgroundAdapter;
import ui.item.BackgroundItem;

/**
 * Delete button of a custom background slot: removes the stored picture of that slot and shows
 * the slot empty again; a deleted background that was in use falls back to the first preset.
 */
public final class BackgroundClickListener implements View.OnClickListener {
    public final BackgroundAdapter adapter;
    public final int position;
    public final int kind;

    public BackgroundClickListener(BackgroundAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        BackgroundAdapter adapter = this.adapter;
        // the last three items are the custom slots
        int slot = (this.position - adapter.items.size()) + 3;
        String fileName = AppPrefs.getCustomBackgroundName(adapter.activity, slot);
        if (fileName != null) {
            new File(MessengerIpcClient.getCustomBackgroundDir(adapter.activity), fileName).delete();
        }
        adapter.activity.getSharedPreferences("com.velnedor.controlcenter.SHARED_PREFERENCE_NAME", 0).edit()
                .remove(adapter.activity.getString(R.string.key_panel_background_custom_list) + slot).commit();
        if (adapter.items.get(this.position).equals(adapter.selectedItem)) {
            adapter.backgroundStore.saveBackground(adapter.activity, (BackgroundItem) adapter.items.get(0));
        }
        adapter.reloadItems();
        adapter.notifyDataSetChanged();
    }
}
