// Stand-in for androidx.preference.Preference (not served here): one row of a preference screen, kept in the default SharedPreferences.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

public class Preference {
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    private static final int[] ATTRS = sorted(android.R.attr.key, android.R.attr.title, android.R.attr.summary,
            android.R.attr.defaultValue, android.R.attr.enabled, android.R.attr.selectable,
            android.R.attr.persistent, android.R.attr.layout);

    private final Context context;
    private PreferenceManager preferenceManager;
    PreferenceGroupAdapter adapter;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private Object defaultValue;
    private boolean enabled = true;
    private boolean selectable = true;
    private boolean persistent = true;
    private boolean visible = true;
    private boolean iconSpaceReserved = true;
    private int layoutResId;
    private OnPreferenceChangeListener onChangeListener;
    private OnPreferenceClickListener onClickListener;

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        if (attrs == null) {
            return;
        }
        // Reads only the android: attributes, while the library also accepts the app: versions.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, defStyleRes);
        key = a.getString(index(ATTRS, android.R.attr.key));
        title = a.getText(index(ATTRS, android.R.attr.title));
        summary = a.getText(index(ATTRS, android.R.attr.summary));
        enabled = a.getBoolean(index(ATTRS, android.R.attr.enabled), true);
        selectable = a.getBoolean(index(ATTRS, android.R.attr.selectable), true);
        persistent = a.getBoolean(index(ATTRS, android.R.attr.persistent), true);
        // Defaults to 0 here, while the library falls back to its own preference row layout.
        layoutResId = a.getResourceId(index(ATTRS, android.R.attr.layout), 0);
        int defaultIndex = index(ATTRS, android.R.attr.defaultValue);
        if (a.hasValue(defaultIndex)) {
            defaultValue = onGetDefaultValue(a, defaultIndex);
        }
        a.recycle();
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(Context context, AttributeSet attrs) {
        // Passes 0 as the default style, while the library passes the theme's preferenceStyle
        // attribute so that themed defaults apply.
        this(context, attrs, 0);
    }

    public Preference(Context context) {
        this(context, null);
    }

    static int[] sorted(int... attrs) {
        Arrays.sort(attrs);
        return attrs;
    }

    static int index(int[] sortedAttrs, int attr) {
        return Arrays.binarySearch(sortedAttrs, attr);
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        if (!TextUtils.equals(this.summary, summary)) {
            this.summary = summary;
            notifyChanged();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (adapter != null) {
                adapter.onPreferenceHierarchyChange(this);
            }
        }
    }

    public boolean isIconSpaceReserved() {
        return iconSpaceReserved;
    }

    public void setIconSpaceReserved(boolean iconSpaceReserved) {
        if (this.iconSpaceReserved != iconSpaceReserved) {
            this.iconSpaceReserved = iconSpaceReserved;
            notifyChanged();
        }
    }

    public void setLayoutResource(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public final int getLayoutResource() {
        return layoutResId;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        onChangeListener = listener;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        onClickListener = listener;
    }

    public boolean callChangeListener(Object newValue) {
        return onChangeListener == null || onChangeListener.onPreferenceChange(this, newValue);
    }

    protected void onClick() {
    }

    public void performClick() {
        if (!isEnabled() || !isSelectable()) {
            return;
        }
        onClick();
        if (onClickListener != null) {
            // The return value is ignored here, while in the library true stops further handling,
            // such as the screen's tree-click listener and the preference's intent.
            onClickListener.onPreferenceClick(this);
        }
    }

    protected void notifyChanged() {
        if (adapter != null) {
            adapter.onPreferenceChange(this);
        }
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public SharedPreferences getSharedPreferences() {
        return preferenceManager == null ? null : preferenceManager.getSharedPreferences();
    }

    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        this.preferenceManager = preferenceManager;
        if (!shouldPersist() || !getSharedPreferences().contains(key)) {
            if (defaultValue != null) {
                onSetInitialValue(defaultValue);
            }
        } else {
            onSetInitialValue(null);
        }
    }

    protected boolean shouldPersist() {
        return preferenceManager != null && persistent && !TextUtils.isEmpty(key);
    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        return null;
    }

    protected void onSetInitialValue(Object defaultValue) {
    }

    protected boolean persistString(String value) {
        if (!shouldPersist()) {
            return false;
        }
        getSharedPreferences().edit().putString(key, value).apply();
        return true;
    }

    protected String getPersistedString(String defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getString(key, defaultReturnValue) : defaultReturnValue;
    }

    public boolean persistInt(int value) {
        if (!shouldPersist()) {
            return false;
        }
        getSharedPreferences().edit().putInt(key, value).apply();
        return true;
    }

    protected int getPersistedInt(int defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getInt(key, defaultReturnValue) : defaultReturnValue;
    }

    protected boolean persistBoolean(boolean value) {
        if (!shouldPersist()) {
            return false;
        }
        getSharedPreferences().edit().putBoolean(key, value).apply();
        return true;
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return shouldPersist() ? getSharedPreferences().getBoolean(key, defaultReturnValue) : defaultReturnValue;
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        View itemView = holder.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        showText((TextView) holder.findViewById(android.R.id.title), getTitle());
        showText((TextView) holder.findViewById(android.R.id.summary), getSummary());
        View iconFrame = holder.findViewById(android.R.id.icon_frame);
        if (iconFrame != null) {
            iconFrame.setVisibility(iconSpaceReserved ? View.INVISIBLE : View.GONE);
        }
        setEnabledStateOnViews(itemView, isEnabled());
        itemView.setClickable(isSelectable());
        itemView.setFocusable(isSelectable());
    }

    private static void showText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private static void setEnabledStateOnViews(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                setEnabledStateOnViews(group.getChildAt(i), enabled);
            }
        }
    }
}
