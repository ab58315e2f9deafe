/*
 * Picks the countdown ring's colors and outline width for the current light or dark mode, falling
 * back to 2 dp when the dimension resource is not positive.
 */
package app.recorder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import app.ControlUtils;

import com.velnedor.controlcenter.R;

public final class RingStyle {

    public final int ringColor;
    public final int outlineColor;
    public final float strokeWidth;

    public RingStyle(int ringColor, int outlineColor, float strokeWidth) {
        this.ringColor = ringColor;
        this.outlineColor = outlineColor;
        this.strokeWidth = strokeWidth;
    }

    public static RingStyle fromContext(Context ctx) {
        // Both ring colors use alpha (int)(255 * 0.95) = 242 with the RGB channels of a gray;
        // light mode takes those channels from LTGRAY.
        int darkRing = Color.argb((int) (255 * 0.95f),
                Color.red(0xACACAC), Color.green(0xACACAC), Color.blue(0xACACAC));

        int ringColor = (ControlUtils.isDarkMode(ctx))
                ? darkRing
                : Color.argb((int) (255 * 0.95f),
                  Color.red(Color.LTGRAY), Color.green(Color.LTGRAY), Color.blue(Color.LTGRAY));

        // The outline is white in dark mode and black otherwise.
        int outlineColor = (ControlUtils.isDarkMode(ctx)) ? Color.WHITE : Color.BLACK;

        // getDimension already returns pixels, matching the units of the fallback.
        float strokeWidth = ctx.getResources().getDimension(R.dimen.countdown_stroke_width);
        if (strokeWidth <= 0f) {
            strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f,
                    ctx.getResources().getDisplayMetrics());
        }

        return new RingStyle(ringColor, outlineColor, strokeWidth);
    }
}
