/*
 * Lays out a countdown screen with a square ring, a number centred inside it and a pill-shaped
 * skip button below. The constructor builds all three children, merges the RingStyle.fromContext
 * defaults with any XML attributes, and ends with applyStyle, which pushes the current style to
 * the count text, the ring and the button background. onMeasure sizes the button and the count
 * first, then gives the ring the largest square that fits above the button. onLayout centres the
 * ring and the count and places the button under the ring.
 */
package com.velnedor.controlcenter.settings.recorder;

import app.recorder.DispatchClickListener;
import app.recorder.OutlinedTextView;
import app.recorder.RingProgressView;
import app.recorder.RingStyle;
import app.recorder.ScaleTouchListener;
import app.recorder.SkipListener;

import app.resource.ResourceIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.ControlUtils;

import com.velnedor.controlcenter.R;

import widget.SkipTextView;

public class CountDownLayout extends ViewGroup {

    public static final int defaultMode = 0;

    public final RingProgressView ringView;
    public final OutlinedTextView countView;
    public final SkipTextView skipView;
    /**
     * Vertical gap in pixels between the bottom of the ring and the skip button, reserved in both
     * onMeasure and onLayout.
     */
    public final int skipSpacing;
    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public boolean skipEnabled = true;
    public SkipListener skipListener;
    public RingStyle style;
    /**
     * Cleared whenever setSkipEnabled changes the enabled state.
     */
    public boolean skipPressed = false;

    public CountDownLayout(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs, defaultMode);
        RingStyle base = RingStyle.fromContext(context);
        if (attrs != null) {
            // Attributes read here override the default ring colour, outline colour and stroke
            // width, and each one keeps the default value when it is absent.
            try (TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.ATTR_GROUP_A)) {
                base = new RingStyle(
                        ta.getColor(2, base.ringColor),
                        ta.getColor(0, base.outlineColor),
                        ta.getDimension(1, base.strokeWidth)
                );
            }
        }
        // style must be assigned before applyStyle runs at the end of the constructor.
        style = base;

        skipSpacing = getResources().getDimensionPixelSize(R.dimen.countdown_skip_spacing);
        ringView = new RingProgressView(context, attrs);

        countView = new OutlinedTextView(context, attrs, 0);
        countView.outlineEnabled = true;
        // The count text takes the context defaults first, so the attribute reads below fall back
        // to them.
        RingStyle countStyle = RingStyle.fromContext(countView.getContext());
        countView.setTextColor(countStyle.ringColor);
        countView.outlineColor = countStyle.outlineColor;
        countView.outlineWidth = countStyle.strokeWidth;
        countView.refreshOutline();
        countView.requestLayout();
        countView.invalidate();
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countView.getResources().getDimensionPixelSize(R.dimen.record_screen_count_down_text_size));
        countView.setText("");
        if (attrs != null) {
            // Each missing attribute keeps the value already on the view, and refreshOutline then
            // rebuilds the outline from the merged values.
            try (TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.ATTR_GROUP_C)) {
                countView.setTextColor(ta.getColor(3, countView.getCurrentTextColor()));
                countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(4, countView.getTextSize()));
                countView.outlineColor = ta.getColor(1, countView.outlineColor);
                countView.outlineWidth = ta.getDimension(2, countView.outlineWidth);
                countView.outlineEnabled = ta.getBoolean(0, countView.outlineEnabled);
            }
            countView.refreshOutline();
        }
        skipView = new SkipTextView(context, attrs, 0);
        // Starts invisible, but its measured size is still reserved below the ring in onMeasure
        // and onLayout.
        skipView.setVisibility(View.INVISIBLE);
        skipView.setAllCaps(false);
        skipView.setText(R.string.countdown_skip);
        skipView.setTypeface(skipView.getTypeface(), Typeface.BOLD);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.countdown_skip_text_size));
        // Padding and minimum width are in dp converted by display density; at density 2, the 24
        // dp padding becomes 48 px and the 160 dp minimum width becomes 320 px.
        int paddingH = (int) (24 * getResources().getDisplayMetrics().density);
        int paddingV = (int) (10 * getResources().getDisplayMetrics().density);
        skipView.setPadding(paddingH, paddingV, paddingH, paddingV);
        skipView.setMinWidth((int) (160 * getResources().getDisplayMetrics().density));
        
        skipView.setOnClickListener(new DispatchClickListener(0, this));
        skipView.setOnTouchListener(new ScaleTouchListener(this));
        // Children draw in the order they are added: ring first, then the count over it, then the
        // button.
        addView(ringView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(skipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // This overwrites the count's text colour, outline colour and outline width taken from
        // attributes with the style values, while text size and outlineEnabled stay as set.
        applyStyle();
    }

    /**
     * Pushes style to every child, and setStyle calls it, so a new style takes effect at once.
     */
    public final void applyStyle() {
        countView.setTextColor(style.ringColor);
        countView.outlineColor = style.outlineColor;
        countView.outlineWidth = style.strokeWidth;
        countView.refreshOutline();
        countView.requestLayout();
        countView.invalidate();
        ringView.applyStyle(style);
        int primary = style.ringColor;
        // The button is filled with the ring colour and stroked in the outline colour;
        // GradientDrawable clamps the large corner radius to half the smaller side, which gives a
        // pill shape.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(primary);
        // The stroke width rounds up, so 2.3 px becomes 3.
        bg.setStroke((int) Math.ceil(style.strokeWidth), style.outlineColor);
        bg.setCornerRadius(999 * getResources().getDisplayMetrics().density);
        ColorStateList rippleColor = ColorStateList.valueOf(style.outlineColor);
        // With a null mask, the ripple is bounded by the background content.
        Drawable ripple = new RippleDrawable(rippleColor, bg, null);
        skipView.setBackground(ripple);
        // The text colour depends only on dark mode, not on the style, and is worked out again
        // each time this runs.
        int textColor = ControlUtils.isDarkMode(getContext()) ? Color.WHITE : Color.BLACK;
        skipView.setTextColor(textColor);
    }

    public OutlinedTextView getCountView() { return countView; }

    public RingProgressView getRingView() { return ringView; }

    public RingStyle getStyle() { return style; }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int W = getMeasuredWidth();
        final int H = getMeasuredHeight();
        final int skipW = skipView.getMeasuredWidth();
        final int skipH = skipView.getMeasuredHeight();
        final int ringW = ringView.getMeasuredWidth();
        // The ring and the button are centred horizontally, and ring, gap and button are centred
        // vertically as one block, with the ring top clamped at 0. Example: H=1000, skipH=100,
        // skipSpacing=40, ringW=600 gives ringT=(1000-100-40-600)/2=130.
        final int ringL = (W - ringW) / 2;
        // The ring is square, so its width serves as its height too.
        final int ringT = Math.max(0, (H - skipH - skipSpacing - ringW) / 2);
        final int ringR = ringL + ringW;
        final int ringB = ringT + ringW;
        ringView.layout(ringL, ringT, ringR, ringB);

        final int cntW = countView.getMeasuredWidth();
        final int cntH = countView.getMeasuredHeight();
        // If the count is wider or taller than the ring, the offset goes negative and the text
        // overflows on both sides.
        final int cntL = ringL + (ringW - cntW) / 2;
        final int cntT = ringT + (ringW - cntH) / 2;
        countView.layout(cntL, cntT, cntL + cntW, cntT + cntH);

        final int skipL = (W - skipW) / 2;
        // The button sits one gap below the ring but is pulled up so its bottom stays within H; in
        // the example, ringB=730 and skipT=min(770, 900)=770.
        final int skipT = Math.min(ringB + skipSpacing, H - skipH);
        final int skipR = skipL + skipW;
        final int skipB = skipT + skipH;
        skipView.layout(skipL, skipT, skipR, skipB);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int avW = MeasureSpec.getSize(widthMeasureSpec);
        int avH = MeasureSpec.getSize(heightMeasureSpec);
        // The button and the count receive the parent specs unchanged, and only the ring gets an
        // exact size.
        measureChild(skipView, widthMeasureSpec, heightMeasureSpec);
        measureChild(countView, widthMeasureSpec, heightMeasureSpec);
        final int skipH = skipView.getMeasuredHeight();
        int usableH = Math.max(0, avH - skipSpacing - skipH);
        // The diameter is the smallest of the ring's desired size, the width and the usable
        // height; desired 800, avW 720 and usableH 860 give 720.
        int ringSize = Math.max(0, Math.min(ringView.getDesiredDiameterPx(), Math.min(avW, usableH)));
        ringView.measure(MeasureSpec.makeMeasureSpec(ringSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ringSize, MeasureSpec.EXACTLY));
        // Takes the sizes carried by the specs whatever their mode.
        setMeasuredDimension(avW, avH);
    }

    /**
     * Disabling also dims the button to half opacity.
     */
    public void setSkipEnabled(boolean enabled) {
        this.skipEnabled = enabled;
        this.skipPressed = false;
        skipView.setEnabled(enabled);
        skipView.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setSkipListener(SkipListener skipListener) {
        this.skipListener = skipListener;
    }

    public void setStyle(RingStyle style) {
        this.style = style;
        applyStyle();
    }
}
