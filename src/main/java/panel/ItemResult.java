/*
 * Mutable record a panel item returns after resolving an action: its owner, whether it was
 * handled, and display fields. The two-argument constructor sets visible true; the empty one
 * leaves it false.
 */
package panel;

public final class ItemResult {
    public boolean changed;
    public boolean highlighted;
    public String label;
    public String message;
    public PanelItem owner;
    public boolean handled;
    public boolean visible;
    public boolean visibleFlag;
    public String subtitle;

    public ItemResult(PanelItem owner, boolean handled) {
        this.handled = handled;
        this.message = null;
        this.subtitle = null;
        this.visibleFlag = false;
        this.label = null;
        this.highlighted = false;
        this.owner = owner;
        this.visible = true;
        this.changed = false;
    }

    public ItemResult() {
    }
}
