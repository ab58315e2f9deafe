/*
 * Shows an integer preference as a seek bar with a numeric readout, step buttons and an optional
 * tick strip, with the state and the views all held by one TickmarkSeekBarHolder. Construction
 * reads the range, step, format and default from XML attributes into the holder. Binding finds the
 * views, sizes and positions the bar, wires the buttons and applies the enabled state. Binding
 * must come after construction, because it reads the values and texts that construction stored.
 * When the preference gets its first value, the persisted int replaces the holder's value.
 */
package com.velnedor.controlcenter.view.customseekbarpreference;

import app.resource.ResourceIds;

import androidx.preference.PreferenceViewHolder;

import app.seekbar.StepClickListener;
import app.seekbar.TickmarkSeekBarHolder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;

public class SeekBarPreferenceTikmark extends Preference implements View.OnClickListener {

    public TickmarkSeekBarHolder seekBarHelper;

    public SeekBarPreferenceTikmark(Context context) {
        this(context, null);
    }

    public SeekBarPreferenceTikmark(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initFromAttributes(attributeSet);
    }

    public SeekBarPreferenceTikmark(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        initFromAttributes(attributeSet);
    }

    @TargetApi(21)
    public SeekBarPreferenceTikmark(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        initFromAttributes(attributeSet);
    }

    /**
     * Each constructor ends here, so the layout and holder exist before any bind. The holder gets
     * this preference as its tick, value and change target, so it can call back into the
     * preference.
     */
    public final void initFromAttributes(AttributeSet attributeSet) {
        setLayoutResource(com.velnedor.controlcenter.R.layout.custom_seekbar_preference_seekbar_view_layout_tik);
        Context context = getContext();
        TickmarkSeekBarHolder seekBarHelper2 = new TickmarkSeekBarHolder(context);
        this.seekBarHelper = seekBarHelper2;
        seekBarHelper2.tickmarks = this;
        seekBarHelper2.valuePreference = this;
        seekBarHelper2.changeListener = this;
        // With no XML the range is 0 to 100, with step 1 and a start value of 50.
        if (attributeSet == null) {
            seekBarHelper2.value = 50;
            seekBarHelper2.minValue = 0;
            seekBarHelper2.maxValue = 100;
            seekBarHelper2.stepSize = 1;
            seekBarHelper2.pending = true;
            seekBarHelper2.hasTickmarks = true;
            return;
        }
        // The TypedArray must be recycled, even when a read throws, which is why the reads sit in
        // try/finally.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ResourceIds.ATTR_GROUP_E);
        try {
            seekBarHelper2.minValue = obtainStyledAttributes.getInt(7, 0);
            seekBarHelper2.stepSize = obtainStyledAttributes.getInt(4, 1);
            // The stored maximum counts steps rather than raw units: a min of 0, a max of 100 and
            // a step of 5 give (100-0)/5 = 20, and a min of 10 with a step of 1 gives 90.
            seekBarHelper2.maxValue = (obtainStyledAttributes.getInt(5, 100) - seekBarHelper2.minValue) / seekBarHelper2.stepSize;
            seekBarHelper2.pending = obtainStyledAttributes.getBoolean(3, true);
            seekBarHelper2.format = obtainStyledAttributes.getString(6);
            // The android:defaultValue attribute sets the start value, which is replaced from the
            // attribute group only when the holder reports initialized.
            seekBarHelper2.value = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
            if (seekBarHelper2.initialized) {
                seekBarHelper2.valueSuffix = obtainStyledAttributes.getString(11);
                seekBarHelper2.keyPrefix = obtainStyledAttributes.getString(10);
                seekBarHelper2.value = obtainStyledAttributes.getInt(8, 50);
                seekBarHelper2.hasTickmarks = obtainStyledAttributes.getBoolean(9, true);
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        TickmarkSeekBarHolder seekBarHelper2 = this.seekBarHelper;
        boolean z2 = seekBarHelper2.initialized;
        View view = preferenceViewHolder.itemView;
        // The title and summary rows are reused for the two extra labels only in the initialized
        // case, and they are enabled or disabled with the rest at the end.
        if (z2) {
            seekBarHelper2.minText = (TextView) view.findViewById(android.R.id.title);
            seekBarHelper2.maxText = (TextView) view.findViewById(android.R.id.summary);
            seekBarHelper2.minText.setText(seekBarHelper2.valueSuffix);
            seekBarHelper2.maxText.setText(seekBarHelper2.keyPrefix);
        }
        view.setClickable(false);
        seekBarHelper2.seekBar = (SeekBar) view.findViewById(com.velnedor.controlcenter.R.id.seekbar);
        seekBarHelper2.titleText = (TextView) view.findViewById(com.velnedor.controlcenter.R.id.measurement_unit);
        seekBarHelper2.valueText = (TextView) view.findViewById(com.velnedor.controlcenter.R.id.seekbar_value);
        int maxValue = seekBarHelper2.maxValue;
        seekBarHelper2.maxValue = maxValue;
        ProgressBar progressBar = seekBarHelper2.seekBar;
        if (progressBar != null) {
            int i = seekBarHelper2.minValue;
            // The bar maximum is reduced by minValue only when minValue is 0 or below. Progress is
            // always offset by minValue, so a value of 50 with a minValue of 10 gives a progress
            // of 40.
            if (i > 0 || maxValue < 0) {
                progressBar.setMax(maxValue);
            } else {
                progressBar.setMax(maxValue - i);
            }
            seekBarHelper2.seekBar.setProgress(seekBarHelper2.value - seekBarHelper2.minValue);
        }
        seekBarHelper2.seekBar.setOnSeekBarChangeListener(seekBarHelper2);
        seekBarHelper2.titleText.setText(seekBarHelper2.format);
        seekBarHelper2.setValue(seekBarHelper2.value);
        seekBarHelper2.valueText.setText(String.valueOf(seekBarHelper2.value));
        seekBarHelper2.tickmarkFrame = (FrameLayout) view.findViewById(com.velnedor.controlcenter.R.id.bottom_line);
        seekBarHelper2.container = (LinearLayout) view.findViewById(com.velnedor.controlcenter.R.id.value_holder);
        seekBarHelper2.decrementButton = (ImageButton) view.findViewById(com.velnedor.controlcenter.R.id.btn_decrease);
        seekBarHelper2.incrementButton = (ImageButton) view.findViewById(com.velnedor.controlcenter.R.id.btn_increase);
        View view2 = seekBarHelper2.decrementButton;
        if (view2 != null) {
            view2.setOnClickListener(new StepClickListener(seekBarHelper2, 0));
        }
        View view3 = seekBarHelper2.incrementButton;
        if (view3 != null) {
            view3.setOnClickListener(new StepClickListener(seekBarHelper2, 1));
        }
        // While pending, the container forwards clicks to the holder and the tick strip is visible
        // (0). Otherwise the container has no listener and the strip is invisible (4) but keeps
        // its space.
        boolean z3 = seekBarHelper2.pending;
        seekBarHelper2.pending = z3;
        View view4 = seekBarHelper2.container;
        if (view4 != null && seekBarHelper2.tickmarkFrame != null) {
            view4.setOnClickListener(z3 ? seekBarHelper2 : null);
            seekBarHelper2.container.setClickable(z3);
            seekBarHelper2.tickmarkFrame.setVisibility(!z3 ? 4 : 0);
        }
        // Without its own title rows the holder follows the preference's enabled state
        boolean z;
        Preference preference;
        if (!z2 && (preference = seekBarHelper2.tickmarks) != null) {
            z = preference.isEnabled();
        } else {
            z = seekBarHelper2.hasTickmarks;
        }
        Log.d(seekBarHelper2.tag, "setEnabled = " + z);
        // The chosen state is written back into hasTickmarks, so the next bind starts from it when
        // the holder has its own title rows.
        seekBarHelper2.hasTickmarks = z;
        // Once the seek bar is found, the value text, container, title text and tick strip are
        // used without checks, so the layout must supply all of them.
        if (seekBarHelper2.seekBar != null) {
            Log.d(seekBarHelper2.tag, "view is disabled!");
            seekBarHelper2.seekBar.setEnabled(z);
            seekBarHelper2.valueText.setEnabled(z);
            seekBarHelper2.container.setClickable(z);
            seekBarHelper2.container.setEnabled(z);
            seekBarHelper2.titleText.setEnabled(z);
            seekBarHelper2.tickmarkFrame.setEnabled(z);
            if (z2) {
                seekBarHelper2.minText.setEnabled(z);
                seekBarHelper2.maxText.setEnabled(z);
            }
        }
        super.onBindViewHolder(preferenceViewHolder);
    }

    @Override
    public final void onClick(View view) {
        this.seekBarHelper.getClass();
    }

    @Override
    public final void onSetInitialValue(Object obj) {
        TickmarkSeekBarHolder seekBarHelper2 = this.seekBarHelper;
        seekBarHelper2.setValue(getPersistedInt(seekBarHelper2.value));
    }
}
