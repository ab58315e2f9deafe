/*
 * Holds a view's left and top. readViewBounds overwrites both with the values of a RecyclerView
 * ViewHolder's itemView.
 */
package app.background;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ViewBounds {
    public int left;
    public int top;

    public ViewBounds(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public void readViewBounds(ViewHolder to) {
        final View view = to.itemView;
        left = view.getLeft();
        top = view.getTop();
        view.getRight();
        view.getBottom();
    }

    public ViewBounds() {}
}
