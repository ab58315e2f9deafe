/*
 * Mutable result holder: kind is fixed at construction, while node and depth are filled in as the
 * climb goes on.
 */
package app.measurement;

/**
 * A clickable node found while climbing from a labelled node, with how many levels up it was.
 */
public final class ClickableCandidate {
    public final int kind;
    public Object node;
    public int depth;

    public ClickableCandidate(int kind) {
        this.kind = kind;
    }
}
