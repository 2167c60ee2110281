/*
 * Draws a circular progress indicator in three stages chosen by state: a grey 330-degree arc
 * spinning once every 800 ms, a green arc that sweeps from 1 to 360 degrees over one second, and
 * then the full green arc with an inner bitmap uncovered by a growing wedge-shaped clip. showIdle
 * and showGreenProgress switch stages, and the end of the green sweep chains into
 * startBitmapAnimation. All stages share the single animator field, which the two public methods
 * cancel before replacing, so one animation at a time updates the angles and calls invalidate. The
 * arc bounds are measured in the first pre-draw pass, once the view has a size.
 */
package com.rensaza.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.rensaza.callerid.R;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.ViewAttachHelper;

public class CustomProgressView extends View{
    Paint paint;
    /**
     * Drawing stage read by onDraw: 0 is the spinning grey arc, 1 the green sweep, 2 the full arc
     * plus the revealed bitmap.
     */
    int state= 0;
    RectF arcRect;
    /**
     * Start of the idle arc in degrees, clockwise from three o'clock, stepped by the rotation
     * animator.
     */
    int startAngle;
    /**
     * Sweep of the green arc; it reaches 360 when the fill animation ends, and stage 2 keeps
     * drawing that full circle.
     */
    int sweepAngle =1;
    private ValueAnimator animator;
    private Bitmap innerBitmap;
    private Rect bitmapSrcRect;
    private RectF bitmapDestRect;
    /**
     * Wedge outline the inner bitmap is clipped to in stage 2; it is rebuilt on every frame of the
     * reveal.
     */
    private Path clipPath;

    public CustomProgressView(Context context) {
        super(context);
        initView(context);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @SuppressLint("NewApi")
    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Appends a pie wedge to clipPath: a triangle from the centre to the edge points at the two
     * angles, plus the arc between them. Angles are degrees, converted to radians for Math.cos and
     * Math.sin; because screen y grows downward, positive angles turn clockwise, as Path.addArc
     * also expects. With centre (50,50), r 10, from 0 to 90 the edge points are (60,50) and
     * (50,60).
     */
    final void addSector(int x0, int y0, float r, float angleFrom, float angleTo) {
        clipPath.moveTo(x0, y0);
        clipPath.lineTo((float) (x0+r*Math.cos(angleFrom*java.lang.Math.PI/180)), (float) (y0+r*Math.sin(angleFrom*java.lang.Math.PI/180)));
        clipPath.lineTo((float) (x0+r*Math.cos(angleTo*java.lang.Math.PI/180)), (float) (y0+r*Math.sin(angleTo*java.lang.Math.PI/180)));
        clipPath.close();
        RectF oval = new RectF(x0 - r, y0 - r, x0 + r, y0 + r);
        clipPath.addArc(oval, angleFrom, angleTo - angleFrom);
    }

    private void initView(Context context){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        clipPath = new Path();

        // A 1dp stroke; the arc bounds below are inset by this width so the stroke stays inside
        // the view edges.
        final int strokeWidth = DensityUtil.dpToPx(1);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.progress_view_grey_color));
        innerBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.progress_bar_inner)).getBitmap();
        // Runs once before the first draw, when getWidth and getHeight are known; the listener
        // removes itself, so later frames keep this rectangle.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                arcRect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
                return true;
            }
        });
    }

    private void startRotation(){
        if(animator != null){
            animator.cancel();
        }
        // One full turn every 800 ms at constant speed, restarting until cancelled; each value
        // becomes startAngle and triggers a redraw.
        animator = ValueAnimator.ofInt(1, 360);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }

    final void startBitmapAnimation(){
        // Reached when the green sweep has finished, so the previous animator has already ended
        // and is simply replaced here.
        state = 2;

        bitmapSrcRect = new Rect(0, 0, innerBitmap.getWidth(), innerBitmap.getHeight());
        animator =ValueAnimator.ofInt(180, -45);

        // The wedge apex sits at the horizontal centre and a quarter of the height, and its radius
        // is the whole view width.
        final int x0 = getWidth()/2, y0=getHeight()/4;
        final int r = getWidth();
        // The bitmap keeps its own pixel size and is centred at (width/2, width/2); both
        // coordinates come from the width, so it sits at the view centre only when the view is
        // square.
        bitmapDestRect = new RectF(
                getWidth()/2-innerBitmap.getWidth()/2,
                getWidth()/2-innerBitmap.getHeight()/2,
                getWidth()/2+innerBitmap.getWidth()/2,
                getWidth()/2+innerBitmap.getHeight()/2);
        // Empty until the first update arrives, so the clip hides the bitmap at the start.
        clipPath.reset();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rebuilds the wedge from the edge point at the current angle to the
                // point at 180 degrees (x0 - r, y0), closed back through the apex, plus the arc
                // sweeping 180 minus that angle. The angle runs from 180 to -45: at 180 the sweep
                // is 0 and nothing shows; at 90 the wedge is the lower-left quarter; at -45 it
                // covers 225 degrees, from upper right clockwise round to the left.
                clipPath.reset();
                clipPath.moveTo(x0, y0);
                clipPath.lineTo((float) (x0+r* Math.cos((Integer) animation.getAnimatedValue()*java.lang.Math.PI/180)), (float) (y0+r*Math.sin((Integer) animation.getAnimatedValue()*java.lang.Math.PI/180)));
                clipPath.lineTo((float) (x0+r*Math.cos(180* java.lang.Math.PI/180)), (float) (y0 + r * Math.sin(180 * java.lang.Math.PI / 180)));
                clipPath.close();
                RectF oval = new RectF(x0-r, y0-r, x0+r, y0+r);
                clipPath.addArc(oval, (Integer) animation.getAnimatedValue(), 180 - (Integer) animation.getAnimatedValue());

                invalidate();
            }
        });
        // Decelerating, so most of the wedge opens early and the last degrees slowly, over 700 ms.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(700);
        animator.start();
    }

    /**
     * Returns to the grey spinning arc; sweepAngle keeps its last value but stage 0 does not draw
     * it.
     */
    public void showIdle(){
        paint.setColor(getResources().getColor(R.color.progress_view_grey_color));
        paint.setStyle(Paint.Style.STROKE);
        state = 0;
        startRotation();
    }

    public void showGreenProgress(){
        paint.setColor(getResources().getColor(R.color.progress_view_green_color));
        state = 1;

        // Stops the rotation so startAngle no longer changes while the sweep runs.
        if(animator != null){
            animator.cancel();
        }
        animator =ValueAnimator.ofInt(1, 360);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        // A new listener per call, so its cancelled flag belongs to this one fill run.
        animator.addListener(new Animator.AnimatorListener() {
            // Cancelling also ends the animation, and a cancelled fill chains into nothing.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!cancelled) {
                    // Only a fill that ran all the way to 360 moves on to stage 2.
                    startBitmapAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewAttachHelper.attach(this);
        // Spinning restarts whenever the view is attached, whatever stage was shown before.
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running fill here marks it cancelled, so no bitmap reveal starts after
        // detach; nulling the field lets the next startRotation skip its cancel.
        if(animator != null){
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(state == 0){
            // 330 of 360 degrees, leaving a 30-degree gap that turns with startAngle.
            canvas.drawArc(arcRect, startAngle, 330, false, paint);
        }else if(state == 1){
            // Grows clockwise from three o'clock.
            canvas.drawArc(arcRect, 0, sweepAngle, false, paint);
        }else if(state == 2){
            canvas.drawArc(arcRect, 0, sweepAngle, false, paint);
            // save and restore confine the clip to the bitmap, so drawing after restore is not
            // clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawBitmap(innerBitmap, bitmapSrcRect, bitmapDestRect, paint);
            canvas.restore();
        }
    }
}
