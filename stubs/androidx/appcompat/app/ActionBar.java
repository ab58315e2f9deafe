// Stand-in for androidx.appcompat.app.ActionBar (not served here): hands on to android.app.ActionBar.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

/**
 * Concrete here, whereas the library's ActionBar is abstract with many more members.
 */
public class ActionBar {
    final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setElevation(float elevation) {
        platform.setElevation(elevation);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        platform.setBackgroundDrawable(drawable);
    }
}
