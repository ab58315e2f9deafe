package observer;

import android.database.DataSetObserver;

import com.velnedor.controlcenter.activity.MainActivity;

/**
 * Watches MainActivity's list adapter: on every change the divider index is reset, so rows bound
 * before the divider row count as lying above it until the divider row is bound again.
 */
public final class AdapterChangeObserver extends DataSetObserver {
    public final int mode;
    public final Object target;

    public AdapterChangeObserver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        ((MainActivity) this.target).adapter.dividerPosition = 100;
    }
}
