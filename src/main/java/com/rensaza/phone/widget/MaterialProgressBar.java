/*
 * A ValueAnimator turns the start angle of a stroked arc of fixed length from 0 to 360 once a
 * second, repeating and linear, so the gap seems to circle. show and hide pair visibility with
 * start and stop. start builds one animator only, so repeated calls don't stack. stop cancels it
 * and drops it, so the next start builds a fresh one. Detaching the view stops it as well.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.rensaza.callerid.R;

/**
 * Material style indeterminate progress: a blue arc turning round the centre while started.
 */
public class MaterialProgressBar extends View {
    /**
     * The arc covers three quarters of the circle, leaving a 90 degree gap.
     */
    private static final int SWEEP_ANGLE = 270;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ValueAnimator rotateAnimator;
    /**
     * In degrees; set by the animator on each frame, drawn clockwise from three o'clock.
     */
    private int startAngle;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(getResources().getDimension(R.dimen.material_progress_stroke));
        arcPaint.setColor(getResources().getColor(R.color.material_progress_color));
    }

    /**
     * Makes the bar visible and turning.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        start();
    }

    /**
     * Stops the bar and takes it out of the layout.
     */
    public void hide() {
        stop();
        setVisibility(View.GONE);
    }

    /**
     * Reflects visibility only, not whether the animator is running.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void start() {
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofInt(0, 360);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            rotateAnimator.start();
        }
    }

    public void stop() {
        if (rotateAnimator != null) {
            // cancel alone would leave the field set, and start would then refuse to build a new
            // animator.
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping first keeps the repeating animator from invalidating a view no longer on
        // screen.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the default under wrap_content, caps it by an at-most spec, and yields
        // to an exact size.
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.material_progress_size);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds form a square centred in the view, inset by the full stroke width. With width
        // 100, height 60 and stroke 4 the square is 60, and the bounds run from (24, 4) to (76,
        // 56).
        float inset = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(arcBounds, startAngle, SWEEP_ANGLE, false, arcPaint);
    }
}
