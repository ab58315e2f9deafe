/*
 * Panel item that holds child items and delegates to them. Binding pushes the group's style onto
 * each child before the child draws into the shared RemoteViews. Action resolution checks the
 * group's own click and long-press actions first, then asks the children in insertion order.
 */
package panel;

import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PanelGroupItem extends PanelItem {
    public final ArrayList children = new ArrayList();

    public final void addItem(PanelItem panelItem) {
        this.children.add(panelItem);
    }

    @Override
    public final void bindViews(Context context, RemoteViews rv) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            PanelItem panelItem = (PanelItem) it.next();
            // Overwritten on every bind, so any style-dependent child code follows the group
            // rather than its own last value.
            panelItem.style = this.style;
            panelItem.bindViews(context, rv);
        }
    }

    @Override
    public final ItemResult resolveAction(Context context, String str) {
        ItemResult itemResult = new ItemResult(this, false);
        if (str.equalsIgnoreCase(this.clickAction)) {
            return createDefaultState(context);
        }
        if (str.equalsIgnoreCase(this.longPressAction)) {
            itemResult.highlighted = true;
            return itemResult;
        }
        // Stops at the first child whose result is handled. If none is, the last child's unhandled
        // result comes back, or the group's own unhandled result when there are no children.
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            itemResult = ((PanelItem) it.next()).resolveAction(context, str);
            if (itemResult.handled) {
                break;
            }
        }
        return itemResult;
    }
}
