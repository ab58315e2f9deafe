/*
 * Drives a stepped integer seek bar where the bar's progress is a zero-based step index and the
 * real value is minValue + progress * stepSize. Dragging updates value and the label through
 * onProgressChanged; releasing passes value to setValue, which clamps it, moves the bar and
 * persists it. A non-null changeListener can veto a new value on both paths.
 */
package app.seekbar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnedor.controlcenter.view.customseekbarpreference.SeekBarPreferenceTikmark;

public final class TickmarkSeekBarHolder implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public String valueSuffix;
    public LinearLayout container;
    public String keyPrefix;
    public boolean hasTickmarks;
    public TextView maxText;
    public TextView minText;
    public SeekBarPreferenceTikmark changeListener;
    public final String tag = TickmarkSeekBarHolder.class.getSimpleName();
    public TextView titleText;
    public ImageButton incrementButton;
    public ImageButton decrementButton;
    /**
     * Current value in real units, not the bar's step index.
     */
    public int value;
    public boolean initialized;
    public boolean pending;
    public int minValue;
    public int maxValue;
    /**
     * Must be non-zero because setValue divides by it.
     */
    public int stepSize;
    public FrameLayout tickmarkFrame;
    public TextView valueText;
    public String format;
    public SeekBarPreferenceTikmark valuePreference;
    public SeekBarPreferenceTikmark tickmarks;
    public SeekBar seekBar;

    public TickmarkSeekBarHolder(Context context) {
        this.pending = false;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Clamps to minValue..maxValue, then, unless changeListener rejects it, stores it, moves the
     * bar and persists it; e.g. min 10, step 5 and value 23 give progress 2 while 23 is stored and
     * persisted.
     */
    public final void setValue(int value) {
        if (value < this.minValue) {
            value = this.minValue;
        }
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        // On a veto nothing changes: no stored value, bar move or persistence.
        if (this.changeListener == null || this.changeListener.callChangeListener(value)) {
            this.value = value;
            if (this.seekBar != null) {
                // The seek bar counts steps from zero, so progress is the value minus the minimum,
                // divided by the step.
                this.seekBar.setProgress((value - this.minValue) / this.stepSize);
            }
            if (this.valuePreference != null) {
                this.valuePreference.persistInt(value);
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = (this.stepSize * progress) + this.minValue;
        if (this.changeListener != null && !this.changeListener.callChangeListener(value)) {
            return;
        }
        this.value = value;
        // valueText must be set before the bar moves, as it is not null-checked.
        this.valueText.setText(String.valueOf(value));
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Runs the dragged value through setValue so it is clamped, placed on the bar and
        // persisted when the touch ends.
        setValue(this.value);
    }
}
