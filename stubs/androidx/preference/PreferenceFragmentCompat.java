// Stand-in for androidx.preference.PreferenceFragmentCompat (not served here): a Fragment showing its PreferenceScreen as a list of rows.
package androidx.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PreferenceFragmentCompat extends Fragment {
    public static final String ARG_PREFERENCE_ROOT = "androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT";

    private PreferenceManager preferenceManager;
    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity());
        Bundle args = getArguments();
        onCreatePreferences(savedInstanceState, args != null ? args.getString(ARG_PREFERENCE_ROOT) : null);
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is a bare RecyclerView made in code, unlike the library, which inflates a
        // themed layout that holds the list.
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        bindPreferences();
        return list;
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceManager.getPreferenceScreen();
    }

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        if (preferenceManager.setPreferences(preferenceScreen) && preferenceScreen != null) {
            // The list is bound at once here, while the library posts the binding to a handler.
            bindPreferences();
        }
    }

    public void addPreferencesFromResource(int preferencesResId) {
        setPreferenceScreen(preferenceManager.inflateFromResource(getActivity(), preferencesResId, getPreferenceScreen()));
    }

    public <T extends Preference> T findPreference(CharSequence key) {
        return preferenceManager == null ? null : preferenceManager.<T>findPreference(key);
    }

    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen);
    }

    private void bindPreferences() {
        if (list != null && getPreferenceScreen() != null) {
            list.setAdapter(onCreateAdapter(getPreferenceScreen()));
        }
    }
}
