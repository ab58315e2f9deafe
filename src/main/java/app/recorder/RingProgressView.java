/*
 * Draws a ring arc whose length is sweepAngle in degrees, with an optional wider outline arc
 * behind it. Size and colors come first from built-in defaults, then from the theme through
 * RingStyle, then from XML attributes; each setter that changes geometry recomputes bounds and
 * redraws.
 */
package app.recorder;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.resource.ResourceIds;

/**
 * A circular determinate progress ring drawn with stroke arcs.
 */
public final class RingProgressView extends View {

    public ValueAnimator animator;

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int ringColor;
    public float strokeWidth;
    public int outlineColor;
    public float outlineWidth;
    public float radius;

    public final RectF bounds = new RectF();
    /**
     * volatile so a value written from another thread is seen by the next draw; zero or less draws
     * nothing.
     */
    public volatile float sweepAngle = 0f; // degrees
    public boolean animating = false;

    public RingProgressView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, 0);

        // Defaults of 6 dp stroke and 100 dp radius, converted to pixels, apply unless the XML
        // sets them.
        strokeWidth = android.util.TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f, getResources().getDisplayMetrics());
        radius = android.util.TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 100f, getResources().getDisplayMetrics());

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        final RingStyle style = RingStyle.fromContext(getContext());
        applyStyle(style);

        if (attrs != null) {
            // Indices 0 to 4 set ring color, outline color, outline width, radius and stroke
            // width; missing ones keep the values set above.
            try (TypedArray ta = ctx.obtainStyledAttributes(attrs, ResourceIds.ATTR_GROUP_B)) {
                ringColor = ta.getColor(0, ringColor);
                strokeWidth = ta.getDimension(4, strokeWidth);
                radius = ta.getDimension(3, radius);
                outlineWidth = ta.getDimension(2, outlineWidth);
                outlineColor = ta.getColor(1, outlineColor);
            }

            ringPaint.setColor(ringColor);
            ringPaint.setStrokeWidth(strokeWidth);
            outlinePaint.setColor(outlineColor);
            outlinePaint.setStrokeWidth(strokeWidth + outlineWidth);

            updateBounds();
        }
    }

    public final void applyStyle(RingStyle s) {
        ringColor = s.ringColor;
        outlineColor = s.outlineColor;
        // The style's strokeWidth becomes the outline width; the ring's own stroke width stays as
        // it was.
        outlineWidth = s.strokeWidth;

        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(strokeWidth);
        outlinePaint.setColor(outlineColor);
        // The outline paint is wider by outlineWidth, so it shows half of that on each side: a 6
        // px stroke with a 2 px outline gives an 8 px arc reaching 1 px past each edge.
        outlinePaint.setStrokeWidth(strokeWidth + outlineWidth);

        updateBounds();
        invalidate();
    }

    public final void updateBounds() {
        final int w = getWidth();
        final int h = getHeight();
        // Before layout the size is zero and bounds stay as they were; onSizeChanged calls this
        // again once a size exists.
        if (w == 0 || h == 0) return;
        final float cx = w / 2f;
        final float cy = h / 2f;

        // consider both stroke and outline thickness
        final float totalStroke = strokeWidth;
        final float outline = outlineWidth;
        // Insetting by half the stroke plus the full outline keeps the arc inside radius: radius
        // 100, stroke 6 and outline 2 give r 95, with the outline's outer edge at 99.
        final float r = radius - (totalStroke / 2f + outline);

        bounds.set(cx - r, cy - r, cx + r, cy + r);
    }

    /**
     * Stops any running sweep animation and shows the ring at the given sweep.
     */
    public final void restartFrom(float sweep) {
        if (animator != null) {
            animator.cancel();
        }
        animating = false;
        sweepAngle = sweep;
        invalidate();
    }

    public int getDesiredDiameterPx() {
        // Rounded up, e.g. radius 62.3 px gives 125.
        return (int) Math.ceil(radius * 2f);
    }

 
    public void setStepCallback(StepCallback cb) {
        // no-op
    }

 
    public void setRingColor(int color) {
        ringColor = color;
        ringPaint.setColor(color);
        invalidate();
    }

    public void setRingOutlineColor(int color) {
        outlineColor = color;
        outlinePaint.setColor(color);
        invalidate();
    }

    public void setRingOutlineWidthPx(float width) {
        outlineWidth = width;
        outlinePaint.setStrokeWidth(strokeWidth + outlineWidth);
        updateBounds();
        invalidate();
    }

    public void setRingRadiusPx(float radiusPx) {
        radius = radiusPx;
        updateBounds();
        invalidate();
    }

    public void setStrokeWidthPx(float widthPx) {
        strokeWidth = widthPx;
        ringPaint.setStrokeWidth(widthPx);
        outlinePaint.setStrokeWidth(strokeWidth + outlineWidth);
        
        updateBounds();
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (sweepAngle <= 0f) return;
    
        // drawArc measures degrees clockwise from 3 o'clock, so the arc always ends at 270, the
        // top; a sweep of 90 starts at 180 and covers the upper-left quarter.
        float startAngle = -90f + (360f - sweepAngle);
    
        if (outlineWidth > 0f) {
            canvas.drawArc(bounds, startAngle, sweepAngle, false, outlinePaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, false, ringPaint);
    }
}
