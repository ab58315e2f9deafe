// Stand-in for androidx.preference.PreferenceViewHolder (not served here): the row view a Preference binds to.
package androidx.preference;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PreferenceViewHolder extends RecyclerView.ViewHolder {
    PreferenceViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
