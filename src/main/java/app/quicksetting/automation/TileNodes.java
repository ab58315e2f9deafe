/*
 * Holds one located tile: the window root it was found under, the tile node, its row and column,
 * and its key. toTileInfo takes a snapshot as a TileDescriptor made of the key, the normalized
 * class name and the on-screen bounds. It returns null when the bounds can't be read, so callers
 * must check for null.
 */
package app.quicksetting.automation;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import app.helpers.TileDescriptor;

public final class TileNodes {
    public final AccessibilityNodeInfo rootNode;
    public final AccessibilityNodeInfo tileNode;
    public final int row;
    public final int column;
    public final String tileKey;

    public TileNodes(AccessibilityNodeInfo rootNode, AccessibilityNodeInfo tile, int row, int column, String tileKey) {
        this.rootNode = rootNode;
        this.tileNode = tile;
        this.row = row;
        this.column = column;
        this.tileKey = tileKey;
    }

    public final TileDescriptor toTileInfo() {
        AccessibilityNodeInfo tile = tileNode;
        Rect bounds = QuickSettingAutomator.boundsOnScreen(tile);
        if (bounds == null) return null;
        String className = QuickSettingAutomator.normalizeText(tile.getClassName());
        return new TileDescriptor(tileKey, className, bounds);
    }
}
