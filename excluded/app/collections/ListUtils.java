/*
 * Collects an IteratorSource's elements into a list whose form depends on the element count.
 */
package app.collections;

import lists.EmptyItemList;
import util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ListUtils extends AbstractListBase {
    /**
     * Zero elements return the shared EmptyItemList instance, one returns a singleton list, and
     * two or more return an ArrayList in iteration order, e.g. a, b, c gives [a, b, c].
     */
    public static List ensureMutableList(IteratorSource source) {
        Iterator it = source.iterator();
        if (!it.hasNext()) {
            return EmptyItemList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return AccessibilityUtils.singletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
