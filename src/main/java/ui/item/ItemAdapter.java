/*
 * List adapter for the panel item editor. Besides returning the item count, getCount computes
 * startIndex and endIndex, the positions where the first and second panel pages end under the
 * maximum item count. getView binds each row using those indices and dividerPosition, the position
 * of the DIV_ID row. With them it picks icons, dims rows and shows page-break markers.
 */
package ui.item;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.PanelController;

import com.velnedor.controlcenter.R;
import com.velnedor.controlcenter.activity.MainActivity;

import prefs.AppPrefs;

import calvovo.views.PanelRemoteViews;

import panel.PanelItemInfo;
import panel.SettingKey;

import java.util.ArrayList;
import java.util.List;

public final class ItemAdapter extends ArrayAdapter<PanelItemInfo> {
    public MainActivity activity;
    /**
     * Updated only when the DIV_ID row is bound, so rows bound before it use the previous value,
     * starting at 0.
     */
    public int dividerPosition;
    public int endIndex;
    public ArrayList<PanelItemInfo> items;
    public int itemLayoutRes;
    public int startIndex;

    public ItemAdapter(Context context, int itemLayoutRes, List items) {
        super(context, itemLayoutRes, items);
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final int getCount() {
        Log.d("ItemAdapterNew", "getCount");
        int count = 0;
        int itemCount = this.items != null ? this.items.size() : 0;
        boolean isAccessibilityServiceEnabled = AppPrefs.isUseList(this.activity);
        if (!isAccessibilityServiceEnabled) {
            int maxItemCount = PanelRemoteViews.getMaxItemCount(this.activity);
            int total = 0;
            int startIndex = 0;
            // The loop index jumps to startIndex, the position after the last item that still fit:
            // with a maximum of 4 and every viewType 1, items 0 to 3 fit, item 4 pushes the total
            // to 5, and startIndex stays 4.
            for (int i = 0; i < this.items.size(); i = startIndex) {
                total += this.items.get(i).viewType;
                if (total > maxItemCount) {
                    break;
                }
                // an enabled item followed by another enabled one is stepped over together with it
                if (this.items.get(i).toggleable && i + 1 < this.items.size() && this.items.get(i + 1).toggleable) {
                    i = i + 1;
                }
                startIndex = i + 1;
            }
            this.startIndex = startIndex;
            // The second pass starts at startIndex with count at 0; continuing the example, items
            // 4 to 7 fit and endIndex stops at 8, or at the list size if the list is shorter.
            int endIndex = startIndex;
            for (; endIndex < this.items.size(); endIndex++) {
                count += this.items.get(endIndex).viewType;
                if (count > maxItemCount) {
                    break;
                }
                if (this.items.get(endIndex).toggleable && endIndex + 1 < this.items.size() && this.items.get(endIndex + 1).toggleable) {
                    endIndex = endIndex + 1;
                }
            }
            this.endIndex = endIndex;
        } else {
            // Both indices are set to 100, so the page markers and dimming below can only touch
            // positions from 100 on.
            this.endIndex = 100;
            this.startIndex = 100;
        }
        // The returned count is the full list size, independent of the page indices computed
        // above.
        return itemCount;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        ItemViewHolder holder;
        int textLength;
        Log.d("ItemAdapterNew", "getView: " + position);
        final MainActivity activity = this.activity;
        // A new row inflates the layout and stores its holder as the tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            itemView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(this.itemLayoutRes, parent, false);
            holder = new ItemViewHolder();
            holder.nameView = (TextView) itemView.findViewById(R.id.txt_Name);
            holder.avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
            holder.moreView = (TextView) itemView.findViewById(R.id.txtMore);
            holder.moveButton = (ImageView) itemView.findViewById(R.id.btn_move);
            holder.contentLayout = (LinearLayout) itemView.findViewById(R.id.layoutContent);
            holder.removeButton = (ImageView) itemView.findViewById(R.id.btn_remove);
            holder.dividerLayout = (FrameLayout) itemView.findViewById(R.id.divpaeg);
            holder.proButton = (ImageView) itemView.findViewById(R.id.btn_pro);
            itemView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            itemView = convertView;
        }
        if (this.items != null && position >= 0 && position <= this.items.size() && this.items.get(position) != null) {
            final PanelItemInfo item = this.items.get(position);
            final int adapterPosition = position;
            // These four settings show their title with a (**) suffix.
            if (item.settingKey == SettingKey.SETTING_LOCATION || item.settingKey == SettingKey.SETTING_MOBILE_DATA || item.settingKey == SettingKey.SETTING_NFC || item.settingKey == SettingKey.SETTING_POWERSAVING) {
                textLength = 1;
            } else {
                textLength = 0;
            }
            if (item.settingKey == SettingKey.DIV_ID) {
                this.dividerPosition = adapterPosition;
                // Visibility 8 is GONE and 0 is VISIBLE: the divider row shows only the more
                // label.
                holder.contentLayout.setVisibility(8);
                holder.moreView.setVisibility(0);
            } else {
                holder.contentLayout.setVisibility(0);
                holder.moreView.setVisibility(8);
                PanelController.getInstance(activity);
                holder.proButton.setVisibility(4);
                // Rows after the divider get the add icon and no move handle; rows up to it get
                // the remove icon and a move handle.
                if (position > this.dividerPosition) {
                    holder.removeButton.setImageResource(R.drawable.ic_add_round);
                    holder.moveButton.setVisibility(8);
                } else {
                    holder.removeButton.setImageResource(R.drawable.ic_remove);
                    holder.moveButton.setVisibility(0);
                }
                if (textLength == 0) {
                    holder.nameView.setText(item.titleRes);
                } else {
                    String name = getContext().getString(item.titleRes) + " (**)";
                    holder.nameView.setText(name);
                }
                if (AppPrefs.isUseIOSStyle(activity)) {
                    holder.avatarView.setImageResource(item.iconRes);
                } else {
                    holder.avatarView.setImageResource(item.oneUiIconRes);
                }
                // Rows from the second page break up to the divider are dimmed to 30 percent
                // opacity.
                if (adapterPosition <= this.dividerPosition && adapterPosition >= this.endIndex) {
                    holder.contentLayout.setAlpha(0.3f);
                } else {
                    holder.contentLayout.setAlpha(1.0f);
                }
            }
            // The page-break marker shows only on rows above the divider that sit at startIndex or
            // endIndex.
            if (position < this.dividerPosition && (position == this.startIndex || position == this.endIndex)) {
                holder.dividerLayout.setVisibility(0);
            } else {
                holder.dividerLayout.setVisibility(4);
            }
        }
        return itemView;
    }
}
