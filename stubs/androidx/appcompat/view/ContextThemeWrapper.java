// Stand-in for androidx.appcompat.view.ContextThemeWrapper (not served here): hands on to android.view.ContextThemeWrapper.
package androidx.appcompat.view;

import android.content.Context;

/**
 * Extends the platform theme wrapper, while the library's class extends ContextWrapper.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
