/*
 * Describes one panel background and compares items by what they show. The type must match; then
 * custom items compare file names and presets compare resource ids. The bitmap never affects
 * equality.
 */
package ui.item;

import android.graphics.Bitmap;

/**
 * One panel background: a preset drawable (type 100) or a custom picture file (type 101).
 */
public final class BackgroundItem {
    public int type;
    public int resourceId;
    public String customName;
    public Bitmap bitmap;

    /** Same type and same preset drawable or custom file. */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BackgroundItem)) {
            return false;
        }
        BackgroundItem other = (BackgroundItem) obj;
        if (type != other.type) {
            return false;
        }
        if (type == 101) {
            // A custom item whose name is null is never equal to anything, not even to itself.
            return customName != null && customName.equals(other.customName);
        }
        return resourceId == other.resourceId;
    }
}
