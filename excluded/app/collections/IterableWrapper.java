/*
 * Hands out an iterator chosen by kind: kind 0 builds a new SourceIterator over this wrapper on
 * each call, and any other kind returns the stored source cast to Iterator.
 */
package app.collections;

import java.util.Iterator;

public final class IterableWrapper implements IteratorSource {
    public final int kind;
    public final Object source;

    public IterableWrapper(int arg, Object obj) {
        this.kind = arg;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new SourceIterator(this);
            default:
                return (Iterator) this.source;
        }
    }
}
