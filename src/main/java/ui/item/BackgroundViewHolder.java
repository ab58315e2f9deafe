/*
 * Holds the three views of one background row: the thumbnail button, the selection radio button
 * and the delete button. They are looked up once from the inflated item layout, so each bind
 * reuses them.
 */
package ui.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velnedor.controlcenter.R;

public final class BackgroundViewHolder extends RecyclerView.ViewHolder {
    public final Button deleteButton;
    public final RadioButton radioButton;
    public final ImageButton thumbnailButton;

    public BackgroundViewHolder(View view) {
        super(view);
        this.thumbnailButton = (ImageButton) view.findViewById(R.id.panel_bg_item_image);
        this.radioButton = (RadioButton) view.findViewById(R.id.panel_bg_item_radio_btn);
        this.deleteButton = (Button) view.findViewById(R.id.panel_bg_item_image_delete_btn);
    }
}
