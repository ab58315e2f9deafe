/*
 * Touch overlay for choosing a rectangle. cropWindow is reset to the whole view on every size
 * change, and each touch event redraws it as the box spanned by the down point and the current
 * point. onDraw dims the four bands around the box and outlines it. getCropWindowRect exposes the
 * live rectangle in view pixels.
 */
package com.velnedor.controlcenter.screenshottile.partial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the screen outside the crop window; dragging a finger draws a new window. Untouched, the
 * window is the whole view.
 */
public class CropOverlayView extends View {
    public final RectF cropWindow = new RectF();
    public float startX;
    public float startY;
    public final Paint dim = new Paint();
    public final Paint border = new Paint();

    public CropOverlayView(Context context) {
        super(context);
        dim.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        // A 3 dp border, converted to pixels with the screen density.
        border.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public RectF getCropWindowRect() {
        // Returns the live object, not a copy, so later touches change what callers hold.
        return cropWindow;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropWindow.set(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are clamped to the view, so the box never reaches past the edges; for
        // example, an x of -20 becomes 0.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        // The down point anchors the box; move and up events only change the opposite corner.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
        }
        // min and max keep left at or below right and top at or below bottom, whichever way the
        // finger drags.
        cropWindow.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
        // A tap without a drag leaves a zero-size box, so it is reset to the whole view instead.
        if (event.getAction() == MotionEvent.ACTION_UP && cropWindow.isEmpty()) {
            cropWindow.set(0, 0, getWidth(), getHeight());
        }
        invalidate();
        // Returning true consumes the whole gesture, so move and up events keep arriving.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Full-width bands above and below, then left and right strips only between top and
        // bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), cropWindow.top, dim);
        canvas.drawRect(0, cropWindow.bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, cropWindow.top, cropWindow.left, cropWindow.bottom, dim);
        canvas.drawRect(cropWindow.right, cropWindow.top, getWidth(), cropWindow.bottom, dim);
        canvas.drawRect(cropWindow, border);
    }
}
