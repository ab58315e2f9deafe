/*
 * Lets an ItemSource be walked by a for-each loop: every iterator call builds a fresh
 * ItemSourceIterator over the same stored source.
 */
package app.collections;

import items.ItemSource;
import items.ItemSourceIterator;
import markers.CollectionMarker;

import java.util.Iterator;

public final class ItemIterable implements Iterable, CollectionMarker {
    public final ItemSource source;

    public ItemIterable(ItemSource itemSource) {
        this.source = itemSource;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new ItemSourceIterator(this.source);
    }
}
