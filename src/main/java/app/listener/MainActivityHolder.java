package app.listener;

import com.velnedor.controlcenter.activity.MainActivity;

import drag.DragStateListener;

/**
 * Keeps a MainActivity reference for drag state callbacks.
 */
public final class MainActivityHolder implements DragStateListener {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
