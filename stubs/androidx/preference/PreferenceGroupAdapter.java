// Stand-in for androidx.preference.PreferenceGroupAdapter (not served here): lists the visible preferences of a group, one row each, and refreshes rows when they change.
package androidx.preference;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PreferenceGroupAdapter extends RecyclerView.Adapter<PreferenceViewHolder> {
    private final PreferenceGroup preferenceGroup;
    private final ArrayList<Preference> visiblePreferences = new ArrayList<>();

    public PreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        this.preferenceGroup = preferenceGroup;
        syncMyPreferences();
    }

    private void syncMyPreferences() {
        visiblePreferences.clear();
        if (preferenceGroup != null) {
            flatten(preferenceGroup, true);
        }
    }

    private void flatten(PreferenceGroup group, boolean shown) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            preference.adapter = this;
            boolean visible = shown && preference.isVisible();
            if (visible) {
                visiblePreferences.add(preference);
            }
            if (preference instanceof PreferenceGroup && ((PreferenceGroup) preference).isOnSameScreenAsChildren()) {
                flatten((PreferenceGroup) preference, visible);
            }
        }
    }

    void onPreferenceChange(Preference preference) {
        int index = visiblePreferences.indexOf(preference);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    void onPreferenceHierarchyChange(Preference preference) {
        // The visible list is rebuilt and redrawn at once, while the library posts the resync to a
        // handler.
        syncMyPreferences();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visiblePreferences.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so every row gets a holder of its own, while the
        // library groups rows by layout and widget layout and reuses their holders.
        return position;
    }

    @Override
    public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Preference preference = visiblePreferences.get(viewType);
        Context context = parent.getContext();
        if (preference.getLayoutResource() != 0) {
            return new PreferenceViewHolder(LayoutInflater.from(context).inflate(preference.getLayoutResource(), parent, false));
        }
        // The plain row: icon space, title over summary, widget frame at the end.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight((int) (64 * dp));
        row.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));
        View iconFrame = new View(context);
        iconFrame.setId(android.R.id.icon_frame);
        row.addView(iconFrame, new LinearLayout.LayoutParams((int) (40 * dp), 1));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(16);
        texts.addView(title);
        TextView summary = new TextView(context);
        summary.setId(android.R.id.summary);
        texts.addView(summary);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        FrameLayout widgetFrame = new FrameLayout(context);
        widgetFrame.setId(android.R.id.widget_frame);
        row.addView(widgetFrame);
        return new PreferenceViewHolder(row);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        visiblePreferences.get(position).onBindViewHolder(holder);
    }
}
