// Stand-in for androidx.recyclerview.widget.RecyclerView (not served here): a scrolling LinearLayout that creates and binds one view holder per adapter item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private LayoutManager layout;
    private Adapter adapter;
    private LinearLayout items;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        removeAllViews();
        // A null layout manager throws here, while the library accepts null.
        boolean horizontal = layout.getOrientation() == HORIZONTAL;
        FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        items = new LinearLayout(getContext());
        items.setOrientation(layout.getOrientation());
        scroller.addView(items, horizontal
                ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fill();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        fill();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    void fill() {
        if (items == null) {
            return;
        }
        items.removeAllViews();
        holders.clear();
        if (adapter == null) {
            return;
        }
        // Every item gets its own holder, created and bound at once, with none of the library's
        // recycling of views that are off screen.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holders.add(holder);
            items.addView(holder.itemView);
            bind(holder, position);
        }
    }

    void rebind(int position) {
        if (position >= 0 && position < holders.size()) {
            bind(holders.get(position), position);
        }
    }

    private void bind(ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    public abstract static class LayoutManager {
        int getOrientation() {
            return VERTICAL;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * This rebuilds every row at once, while the library only marks the data as changed and
         * lays the list out later.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.fill();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                // The row is rebound at once, while the library waits for a later layout pass.
                recyclerView.rebind(position);
            }
        }
    }
}
