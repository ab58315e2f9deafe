// Stand-in for androidx.preference.PreferenceGroup (not served here): a Preference holding child preferences.
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

public abstract class PreferenceGroup extends Preference {
    private final ArrayList<Preference> preferences = new ArrayList<>();

    public PreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public boolean addPreference(Preference preference) {
        // The library's checks are skipped: a preference already in the group is added again, and
        // children keep the order they were added in instead of being sorted by their order
        // values.
        preferences.add(preference);
        if (getPreferenceManager() != null) {
            preference.onAttachedToHierarchy(getPreferenceManager());
        }
        if (adapter != null) {
            adapter.onPreferenceHierarchyChange(preference);
        }
        return true;
    }

    public int getPreferenceCount() {
        return preferences.size();
    }

    public Preference getPreference(int index) {
        return preferences.get(index);
    }

    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        if (TextUtils.equals(getKey(), key)) {
            return (T) this;
        }
        for (Preference preference : preferences) {
            if (TextUtils.equals(preference.getKey(), key)) {
                return (T) preference;
            }
            if (preference instanceof PreferenceGroup) {
                T found = ((PreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected boolean isOnSameScreenAsChildren() {
        return true;
    }
}
