// Stand-in for androidx.preference.SwitchPreference (not served here): an on/off row with a switch widget, stored as a boolean.
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Switch;

/**
 * There are no on and off summaries and no dependency handling here, unlike the library class,
 * which gets them from TwoStatePreference.
 */
public class SwitchPreference extends Preference {
    private boolean checked;
    private boolean checkedSet;

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked || !checkedSet) {
            this.checked = checked;
            checkedSet = true;
            persistBoolean(checked);
            notifyChanged();
        }
    }

    @Override
    protected void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setChecked(getPersistedBoolean(defaultValue != null && (Boolean) defaultValue));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup widgetFrame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            if (widgetFrame.getChildCount() == 0) {
                Switch widget = new Switch(getContext());
                widget.setClickable(false);
                widget.setFocusable(false);
                widgetFrame.addView(widget);
            }
            Switch widget = (Switch) widgetFrame.getChildAt(0);
            widget.setChecked(checked);
            widget.setEnabled(isEnabled());
        }
    }
}
