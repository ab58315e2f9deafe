// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (not served here): lays RecyclerView items out in one vertical or horizontal line.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, unlike the library, which then lays items out from the end.
        this.orientation = orientation;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }
}
