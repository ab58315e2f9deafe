/*
 * Runnable that calls updateSeekBarVisibility on the fragment it was built with. The refresh
 * happens when the runnable is executed, not when it is constructed.
 */
package tasks;

import settings.SettingsFragment;

/**
 * Posted after the panel type changes: shows the seek bars that fit the new type.
 */
public final class DelayedTask implements Runnable {
    public final int mode;
    public final SettingsFragment fragment;

    public DelayedTask(int mode, SettingsFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.updateSeekBarVisibility();
    }
}
