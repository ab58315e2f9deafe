// Stand-in for androidx.appcompat.view.menu.MenuPopupHelper (not served here): shows a menu anchored to a view through android.widget.PopupMenu.
package androidx.appcompat.view.menu;

import android.widget.PopupMenu;

public class MenuPopupHelper {
    private final PopupMenu popup;
    private boolean showing;

    public MenuPopupHelper(PopupMenu popup) {
        this.popup = popup;
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                showing = false;
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        popup.show();
        showing = true;
    }
}
