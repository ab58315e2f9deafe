/*
 * Tracks the largest end position (start plus length) found in the bounds and child bounds of
 * insert, change, remove and move events, and reports it as the max value. Every listener callback
 * goes through updateMaxExtent, which only ever raises maxExtent. The value is therefore a running
 * high-water mark that starts at zero or at the constructor's seed.
 */
package app.data;

import app.collections.BoundsList;
import app.events.BaseEvent;
import app.events.Bounds;
import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.InsertEvent;
import app.events.MoveEvent;
import app.events.RemoveEvent;

import android.content.Context;

public final class MaxExtentCalculator implements MaxValueProvider, ChangeListener {
    public int maxExtent;

    public MaxExtentCalculator() {
    }

    /**
     * Seeds the high-water mark, so events whose ends fall below this value leave it unchanged.
     */
    public MaxExtentCalculator(final int maxExtent) {
        this.maxExtent = maxExtent;
    }

    @Override
    public void onChange(final ChangeEvent event) {
        this.updateMaxExtent(event);
    }

    @Override
    public void onRemove(final RemoveEvent event) {
        this.updateMaxExtent(event);
    }

    @Override
    public int getMaxValue(final Context context, final String s) {
        return this.maxExtent;
    }

    @Override
    public void onInsert(final InsertEvent event) {
        this.updateMaxExtent(event);
    }

    /**
     * Always returns 0, whatever the arguments are.
     */
    @Override
    public int getCompatibleValue(final Context context, final String s, final boolean b) {
        return 0;
    }

    @Override
    public void onMove(final MoveEvent event) {
        this.updateMaxExtent(event);
    }

    /**
     * Never lowers maxExtent, so a remove event can still raise it. For example, bounds with start
     * 10 and length 5 give an end of 15, which lifts a current value of 12 to 15 and leaves a
     * current value of 20 unchanged.
     */
    public void updateMaxExtent(final BaseEvent event) {
        final Bounds eventBounds = event.bounds;
        if (eventBounds != null) {
            final int n = eventBounds.start + eventBounds.length();
            if (n > this.maxExtent) {
                this.maxExtent = n;
            }
        }
        // childBounds is dereferenced without a null check, so every event must carry a non-null
        // list; an empty list adds nothing.
        final BoundsList childBounds = event.childBounds;
        final int length = childBounds.items.length;
        for (int i = 0; i < length; i++) {
            final Bounds bounds = (Bounds) childBounds.get(i);
            final int k = bounds.start;
            final int a = bounds.length();
            if (k + a > this.maxExtent) {
                this.maxExtent = k + a;
            }
        }
    }
}
