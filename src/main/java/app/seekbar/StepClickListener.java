/*
 * Moves a TickmarkSeekBarHolder's seek bar by one on click: direction 0 goes down and any other
 * value goes up. It reads the bar's progress, changes it by one within 0 and getMax, and passes
 * the result to setValue; at either end the click does nothing.
 */
package app.seekbar;

import android.view.View;

public final class StepClickListener implements View.OnClickListener {
    public final int direction;
    public final TickmarkSeekBarHolder owner;

    public StepClickListener(TickmarkSeekBarHolder tickmarkSeekBarHolder, int i) {
        this.direction = i;
        this.owner = tickmarkSeekBarHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.direction) {
            case 0: {
                TickmarkSeekBarHolder owner = this.owner;
                int progress = owner.seekBar.getProgress();
                // At progress 0 the click is ignored.
                if (progress > 0) {
                    progress--;
                    owner.setValue(progress);
                }
                return;
            }
            default: {
                TickmarkSeekBarHolder owner = this.owner;
                int progress = owner.seekBar.getProgress();
                // At getMax the click is ignored.
                if (progress < owner.seekBar.getMax()) {
                    progress++;
                    owner.setValue(progress);
                }
                return;
            }
        }
    }
}
