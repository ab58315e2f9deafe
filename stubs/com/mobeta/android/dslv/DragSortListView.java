// Stand-in for drag-sort-listview's DragSortListView: a ListView whose rows are dragged by their handle to reorder (DropListener) and removed by their remove view (RemoveListener).
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /** Row view ids from the layout attributes drag_handle_id and click_remove_id. */
    private int dragHandleId;
    private int clickRemoveId;
    private DropListener dropListener;
    private RemoveListener removeListener;
    private View dragView;
    private int dragFrom;
    private float downY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("drag_handle_id".equals(attrs.getAttributeName(i))) {
                dragHandleId = attrs.getAttributeResourceValue(i, 0);
            } else if ("click_remove_id".equals(attrs.getAttributeName(i))) {
                clickRemoveId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Removal works whenever click_remove_id is set in this stub; the library also requires
        // remove_enabled to be true before a remove view does anything.
        for (int i = 0; clickRemoveId != 0 && i < getChildCount(); i++) {
            View remove = getChildAt(i).findViewById(clickRemoveId);
            if (remove != null) {
                remove.setOnClickListener(v -> {
                    int position = getPositionForView(v);
                    if (position != INVALID_POSITION && removeListener != null) {
                        removeListener.remove(position);
                    }
                });
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dropListener != null && dragHandleId != 0) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View handle = row == null ? null : row.findViewById(dragHandleId);
            if (handle != null && handle.isShown()) {
                Rect bounds = new Rect();
                handle.getDrawingRect(bounds);
                offsetDescendantRectToMyCoords(handle, bounds);
                if (bounds.contains((int) ev.getX(), (int) ev.getY())) {
                    dragView = row;
                    dragFrom = position;
                    downY = ev.getY();
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the grabbed row moves here: the other rows do not slide aside and the list
                // does not scroll near its edges, unlike the library's floating drag view.
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                dragView.setTranslationY(0);
                dragView = null;
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION) {
                    to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                if (to != dragFrom) {
                    dropListener.drop(dragFrom, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragView.setTranslationY(0);
                dragView = null;
                break;
        }
        return true;
    }
}
