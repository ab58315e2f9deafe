/*
 * RecyclerView adapter for choosing a panel background. reloadItems builds one item per built-in
 * resource id in the MessengerIpcClient payload, then three custom slots read from AppPrefs, and
 * loads the stored choice into selectedItem. onBindViewHolder shows each thumbnail and shows a
 * delete button only for filled custom slots. It checks the radio button whose item equals
 * selectedItem. Click listeners receive this adapter and the row position.
 */
package ui.item;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.SelectBackgroundActivity;

import listeners.BackgroundClickListener;

import prefs.AppPrefs;

import app.ipc2.MessengerIpcClient;


import java.io.File;
import java.util.ArrayList;

import app.core.ActionHandler;

public final class BackgroundAdapter extends RecyclerView.Adapter {
    public SelectBackgroundActivity activity;
    public MessengerIpcClient backgroundStore;
    public ArrayList items;
    public ActionHandler callback;
    /**
     * Loaded from the store rather than taken from items, and matched to a row with equals during
     * binding.
     */
    public BackgroundItem selectedItem;

    public BackgroundAdapter(SelectBackgroundActivity activity, ActionHandler callback) {
        this.activity = activity;
        this.callback = callback;
        this.backgroundStore = MessengerIpcClient.getDefaultInstance();
        this.items = new ArrayList();
        // Builds items and selectedItem before the first bind, so getItemCount already covers
        // built-in and custom entries.
        reloadItems();
    }

    /** The chosen background changed: the radio buttons are bound again. */
    public final void notifySelectionChanged() {
        notifyDataSetChanged();
    }

    @Override // recycler.RecyclerAdapter
    public final int getItemCount() {
        this.items.size();
        return this.items.size();
    }

    @Override // recycler.RecyclerAdapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_select_background, viewGroup, false));
    }

    public final void reloadItems() {
        ArrayList arrayList = this.items;
        MessengerIpcClient backgroundStore = this.backgroundStore;
        SelectBackgroundActivity activity = this.activity;
        // Empties the old list in place before the new list replaces it, so any holder of the
        // earlier reference sees no stale items.
        if (arrayList != null) {
            arrayList.clear();
        }
        ArrayList list = new ArrayList();
        int i = 0;
        while (true) {
            int[] resIds = (int[]) backgroundStore.payload;
            if (i >= resIds.length) {
                break;
            }
            BackgroundItem item = new BackgroundItem();
            item.type = 100;
            item.resourceId = resIds[i];
            // Each reload decodes every built-in bitmap up front, one per resource id.
            item.bitmap = BitmapFactory.decodeResource(activity.getResources(), resIds[i]);
            list.add(item);
            i++;
        }
        // three custom slots follow the built-in backgrounds
        for (int slot = 0; slot < 3; slot++) {
            String fileName = AppPrefs.getCustomBackgroundName(activity, slot);
            BackgroundItem customItem = new BackgroundItem();
            customItem.type = 101;
            customItem.customName = fileName;
            // An unused slot keeps a null bitmap, which binding and clicks treat as the empty add
            // slot.
            if (fileName != null) {
                String dir = MessengerIpcClient.getCustomBackgroundDir(activity);
                customItem.bitmap = BitmapFactory.decodeFile(new File(dir, fileName).getPath());
            }
            list.add(customItem);
        }
        this.items = list;
        this.selectedItem = backgroundStore.loadBackground(activity);
    }

    @Override // recycler.RecyclerAdapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) viewHolder;
        int size = this.items.size();
        RadioButton radioButton = backgroundViewHolder.radioButton;
        ImageButton imageButton = backgroundViewHolder.thumbnailButton;
        if (i < size) {
            if (((BackgroundItem) this.items.get(i)).type != 101) {
                imageButton.setImageBitmap(((BackgroundItem) this.items.get(i)).bitmap);
                // Visibility 4 is INVISIBLE: for built-in backgrounds and empty slots the delete
                // button keeps its space but cannot be seen.
                backgroundViewHolder.deleteButton.setVisibility(4);
            } else if (((BackgroundItem) this.items.get(i)).bitmap == null) {
                imageButton.setImageResource(R.drawable.panel_bg_add);
                backgroundViewHolder.deleteButton.setVisibility(4);
            } else {
                imageButton.setImageBitmap(((BackgroundItem) this.items.get(i)).bitmap);
                Button button = backgroundViewHolder.deleteButton;
                button.setVisibility(0);
                // Only a custom slot with a decoded image can be deleted, and the listener gets
                // this row's position.
                button.setOnClickListener(new BackgroundClickListener(this, i, 1));
            }
            if (this.items.get(i).equals(this.selectedItem)) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }
        // The thumbnail and the radio button both select the row through the same listener class,
        // with kinds 0 and 1.
        imageButton.setOnClickListener(new BackgroundItemClickListener(this, i, 0));
        radioButton.setOnClickListener(new BackgroundItemClickListener(this, i, 1));
    }
}
