/*
 * A text view that can paint a colored stroke around its glyphs. onDraw draws the text once with a
 * stroke paint, then lets the normal fill draw over it, while updatePadding grows or shrinks the
 * padding as the outline width changes so the stroke is not clipped.
 */
package app.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Simple outlined TextView compatible with AppCompat.
 */
public final class OutlinedTextView extends AppCompatTextView {
    public int outlineColor;
    public float outlineWidth;
    /**
     * Padding, in whole pixels, already added for the outline; updatePadding uses it to add only
     * the difference.
     */
    public int lastPadding;

    public boolean animateOnCountChange ;
    public boolean outlineEnabled;
 

    public final void updatePadding() {
        int outlinePadding = (int) Math.ceil(outlineWidth);
        // Example: width 2.5 after 0 gives ceil 3 and delta 3, so each side gains 3 px; a later
        // width 1 gives delta -2. Repeated calls with an unchanged width add nothing.
        int delta = outlinePadding - lastPadding;

        if (delta != 0) {
            int left   = getPaddingLeft()   + delta;
            int top    = getPaddingTop()    + delta;
            int right  = getPaddingRight()  + delta;
            int bottom = getPaddingBottom() + delta;

            setPadding(left, top, right, bottom);
            lastPadding = outlinePadding;
        }
    }

    /**
     * Applies changed outline fields: padding for the stroke, then a redraw.
     */
    public final void refreshOutline() {
        updatePadding();
        invalidate();
    }

    public final void clearText() {
        setText("");
    }

    public void setAnimateOnCountChange(boolean animate) {
        this.animateOnCountChange = animate;
    }
    
    public int getOutlineColor() {
        return outlineColor;
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        if (outlineWidth > 0) {
            Layout layout = getLayout();
            CharSequence text = getText();
            if (layout != null && text != null && text.length() != 0) {
                // A copy of the text paint keeps font, size and alignment while style and color
                // change without touching the fill paint.
                Paint stroke = new Paint(getPaint());
                 Paint.Style strokeStyle = Paint.Style.STROKE;
                stroke.setStyle(strokeStyle);
                stroke.setStrokeWidth(outlineWidth);
                stroke.setColor(outlineColor);
                Paint.Join strokeJoin = Paint.Join.ROUND;
                stroke.setStrokeJoin(strokeJoin);
                float miter = 10.0F;
                stroke.setStrokeMiter(miter);

                int save = canvas.save();
                int paddingLeft = getCompoundPaddingLeft();
                int baseY = getExtendedPaddingTop();
                // Translating by the compound and extended padding puts layout coordinates where
                // the TextView draws its own text, so stroke and fill line up.
                canvas.translate((float) paddingLeft, (float) baseY);

                int lineCount = layout.getLineCount();
                for (int i = 0; i < lineCount; ++i) {
                    int lineStart = layout.getLineStart(i);
                    int lineEnd = layout.getLineEnd(i);
                    float lineLeft = layout.getLineLeft(i);
                    float lineBaseline = layout.getLineBaseline(i);
                    canvas.drawText(text, lineStart, lineEnd, lineLeft, lineBaseline, stroke);
                }

                canvas.restoreToCount(save);
            }
        }

        // The fill is drawn after the stroke and covers its inner half.
        super.onDraw(canvas);
    }

    public OutlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
