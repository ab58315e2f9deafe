// Stand-in for androidx.preference.PreferenceScreen (not served here): the root of a preference hierarchy, or a nested entry shown as one row.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public final class PreferenceScreen extends PreferenceGroup {
    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isOnSameScreenAsChildren() {
        return false;
    }
}
