// Stand-in for androidx.appcompat.widget.PopupMenu (not served here): hands on to android.widget.PopupMenu.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * The library's inflate, dismiss, gravity and dismiss-listener methods are absent, so menus must
 * be filled through getMenu or getMenuInflater.
 */
public class PopupMenu {
    private final android.widget.PopupMenu platform;
    private final MenuPopupHelper popup;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) {
        platform = new android.widget.PopupMenu(context, anchor);
        popup = new MenuPopupHelper(platform);
    }

    public Menu getMenu() {
        return platform.getMenu();
    }

    public MenuInflater getMenuInflater() {
        return platform.getMenuInflater();
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        platform.setOnMenuItemClickListener(listener == null ? null : new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }

    public void show() {
        if (!popup.isShowing()) {
            popup.show();
        }
    }
}
