/*
 * Draws a horizontal track with two draggable thumbs and turns finger positions into a selected
 * sub-range of the bounds given to the constructor. Both selections are kept as fractions from 0
 * to 1 (normMin, normMax). normalize and toValue convert between those fractions and values of the
 * bounds' number type, while toX and toNorm convert between fractions and pixel positions.
 * onTouchEvent picks a thumb on press, moveThumb updates its fraction on each move, and onDraw
 * paints from the fractions. The listener is called once per gesture, on release or cancel, and
 * not while dragging or from the setters.
 */
package com.ixvoto.nestforms.presentation.customComponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs selecting a range [min, max] between two absolute bounds. The
 * listener hears the new range when a thumb is released.
 */
@SuppressLint("ViewConstructor")
public class RangeSeekBar<T extends Number> extends View {
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Which thumb the current gesture drags; NONE between gestures.
     */
    private static final int NONE = 0, MIN = 1, MAX = 2;

    /**
     * Kept only so toValue can return the same boxed type as the bounds.
     */
    private final T absoluteMin;
    private final double absMin, absMax;
    /**
     * Invariant kept by both setters and by moveThumb: 0 <= normMin <= normMax <= 1.
     */
    private double normMin = 0d, normMax = 1d;
    private int pressedThumb = NONE;
    private OnRangeSeekBarChangeListener<T> listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius, lineHeight;
    private final int accent;

    public RangeSeekBar(T min, T max, Context context) {
        super(context);
        absoluteMin = min;
        absMin = min.doubleValue();
        absMax = max.doubleValue();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this is a 24 px radius and an 8 px track height.
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // The fallback colour is used when the theme does not define colorAccent.
        accent = a.getColor(0, Color.rgb(0x33, 0xB5, 0xE5));
        a.recycle();
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Clamped to the current maximum, so set the maximum first when raising both: with the maximum
     * at 0.4, asking for a minimum of 0.6 leaves it at 0.4.
     */
    public void setSelectedMinValue(T value) {
        normMin = Math.min(normalize(value.doubleValue()), normMax);
        invalidate();
    }

    /**
     * Clamped to the current minimum in the same way.
     */
    public void setSelectedMaxValue(T value) {
        normMax = Math.max(normalize(value.doubleValue()), normMin);
        invalidate();
    }

    /**
     * Maps a value to 0..1 and clamps values outside the bounds; equal bounds would divide by
     * zero, so they map to 0. With bounds 10 and 50, 30 gives 0.5 and 70 gives 1.
     */
    private double normalize(double value) {
        if (absMax == absMin) return 0d;
        return Math.max(0d, Math.min(1d, (value - absMin) / (absMax - absMin)));
    }

    /**
     * Inverse of normalize, boxed as the runtime type of the lower bound so the unchecked cast
     * matches T. Integer types are rounded, so with bounds 0 and 5 a fraction of 0.5 gives 2.5 and
     * then 3; types not listed come back as Double.
     */
    @SuppressWarnings("unchecked")
    private T toValue(double norm) {
        double v = absMin + norm * (absMax - absMin);
        Number n;
        if (absoluteMin instanceof Integer) n = (int) Math.round(v);
        else if (absoluteMin instanceof Long) n = Math.round(v);
        else if (absoluteMin instanceof Float) n = (float) v;
        else if (absoluteMin instanceof Short) n = (short) Math.round(v);
        else if (absoluteMin instanceof Byte) n = (byte) Math.round(v);
        else n = v;
        return (T) n;
    }

    /**
     * Leaves one thumb radius free at each end so thumbs are not clipped: width 400 and radius 24
     * put 0.5 at 24 + 0.5 * 352 = 200.
     */
    private float toX(double norm) {
        return (float) (thumbRadius + norm * (getWidth() - 2 * thumbRadius));
    }

    /**
     * Inverse of toX, clamped to 0..1; before layout the usable width is not positive and 0 is
     * returned.
     */
    private double toNorm(float x) {
        float width = getWidth() - 2 * thumbRadius;
        if (width <= 0) return 0d;
        return Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width constraint the bar asks for sixteen thumb radii.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (thumbRadius * 16) : MeasureSpec.getSize(widthMeasureSpec);
        // Height is the thumb diameter plus two track heights, shrunk to the parent's limit but
        // never grown to it.
        int height = (int) (thumbRadius * 2 + lineHeight * 2);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        int color = isEnabled() ? accent : Color.GRAY;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // Full track first, then the selected segment over it, then the thumbs on top.
        canvas.drawRect(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2, paint);
        float minX = toX(normMin), maxX = toX(normMax);
        paint.setColor(color);
        canvas.drawRect(minX, cy - lineHeight / 2, maxX, cy + lineHeight / 2, paint);
        drawThumb(canvas, minX, cy, pressedThumb == MIN, color);
        drawThumb(canvas, maxX, cy, pressedThumb == MAX, color);
    }

    private void drawThumb(Canvas canvas, float x, float cy, boolean pressed, int color) {
        paint.setColor(color);
        // The pressed thumb grows to the full radius, the others stay at 80% of it, each with a
        // white centre dot.
        canvas.drawCircle(x, cy, pressed ? thumbRadius : thumbRadius * 0.8f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, thumbRadius * 0.35f, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume touches.
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With both thumbs stacked at 0.5, a touch to their left takes MIN; a touch to
                // their right takes MAX unless the maximum already sits at 1.
                float dMin = Math.abs(x - toX(normMin)), dMax = Math.abs(x - toX(normMax));
                // Stacked thumbs: the one that can still move towards the touch is taken.
                if (dMin == dMax) pressedThumb = x < toX(normMin) || normMax >= 1d ? MIN : MAX;
                else pressedThumb = dMin < dMax ? MIN : MAX;
                setPressed(true);
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point at once.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NONE) moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NONE) {
                    // On cancel the position of the last move is kept rather than the cancel
                    // coordinate.
                    if (event.getAction() == MotionEvent.ACTION_UP) moveThumb(x);
                    pressedThumb = NONE;
                    setPressed(false);
                    invalidate();
                    // Reports the final range in the bounds' number type.
                    if (listener != null) listener.onRangeSeekBarValuesChanged(this, toValue(normMin), toValue(normMax));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each thumb can meet the other but not pass it; dragging beyond the other thumb leaves the
     * two stacked.
     */
    private void moveThumb(float x) {
        double norm = toNorm(x);
        if (pressedThumb == MIN) normMin = Math.min(norm, normMax);
        else if (pressedThumb == MAX) normMax = Math.max(norm, normMin);
        invalidate();
    }
}
