package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The skip button under the countdown ring.
 */
public final class SkipTextView extends TextView {
    public SkipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
