/*
 * Caches the views of one panel item row; ItemAdapter.getView fills it when inflating a row and
 * stores it as the row's tag.
 */
package ui.item;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemViewHolder {
    public LinearLayout contentLayout;
    public FrameLayout dividerLayout;
    public ImageView moveButton;
    public TextView moreView;
    public TextView nameView;
    public ImageView proButton;
    public ImageView removeButton;
    public ImageView avatarView;
}
