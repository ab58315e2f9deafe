/*
 * A mutable box that lets several runnables share one TextView reference, which any of them may
 * set.
 */
package app.holders;

import android.widget.TextView;

/**
 * The countdown TextView of the floating screenshot button, shared by the runnables posted for
 * one press; it stays empty when no countdown is shown.
 */
public final class TextHolder {
    public TextView value;
}
