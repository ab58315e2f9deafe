/*
 * Holds three values given at construction. The fields are final, but the Rect is stored as
 * passed, so later changes the caller makes to it show here.
 */
package app.helpers;

import android.graphics.Rect;

/**
 * What identifies a Quick Settings tile between two looks at the window: its matched label, its
 * class name and its bounds on screen.
 */
public final class TileDescriptor {
    public final String packageName;
    public final String className;
    public final Rect bounds;

    public TileDescriptor(String packageName, String className, Rect bounds) {
        this.packageName = packageName;
        this.className = className;
        this.bounds = bounds;
    }
}
