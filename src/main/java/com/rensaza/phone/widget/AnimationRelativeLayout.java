/*
 * Relative layout that paints two black circles, an inner and an outer one, around a centre point
 * given by setAnimationCenter, using the radius and alpha values held in four package-visible
 * fields. startRipple runs a repeating 1.5 s animator from the start radius to an end radius and,
 * 500 ms later, posts a second task; the update listener and that task are both handed this view
 * and the end radius. stopRipple, and detaching from the window, halt both animators.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

public class AnimationRelativeLayout extends RelativeLayout{
	int innerRadius;
	int outerRadius;
	int innerAlpha;
	int outerAlpha;
	private int centerX,centerY;
	private boolean running;
	private ValueAnimator animator;
	ValueAnimator outerAnimator;
	int radius = 0;
	private Paint innerPaint;
	private Paint outerPaint;
	public AnimationRelativeLayout(Context context) {
		super(context);
		initPaints();
	}

	public AnimationRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public AnimationRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	
	@SuppressLint("NewApi")
	public AnimationRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaints();
	}
	
	private void initPaints() {
		innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerPaint.setColor(Color.BLACK);
		outerPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
		outerPaint.setColor(Color.BLACK);
	}
	
	public void startRipple() {
		if (running) {
			return;
		}
		running = true;
		// The end radius is the distance from the centre to the top-right corner (getWidth(), 0);
		// with width 1080 and centre (540, 300) it is sqrt(540² + 300²), about 617, so set the
		// centre and let the view be laid out before starting.
		final int endRadius = (int) Math.sqrt(Math.pow(getWidth() - centerX, 2) + Math.pow(centerY, 2));
		animator = ValueAnimator.ofInt(radius, endRadius);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(1500);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new RippleUpdateListener(this, endRadius));
		animator.start();
		postDelayed(new OuterRippleTask(this, endRadius), 500);
	}
	
	public void stopRipple() {
		if (outerAnimator != null) {
			// Update listeners are removed before end() so the jump to the final value is not
			// pushed through them.
			outerAnimator.removeAllUpdateListeners();
			outerAnimator.end();
			outerAnimator = null;
		}
		if (animator != null) {
			animator.removeAllUpdateListeners();
			animator.end();
			animator = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (outerAnimator != null) {
			outerAnimator.removeAllUpdateListeners();
			outerAnimator.cancel();
		}
		if (animator != null) {
			animator.removeAllUpdateListeners();
			animator.cancel();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		innerPaint.setAlpha(innerAlpha);
		canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
		canvas.restore();
		canvas.save();
		// Both circles share innerPaint, so its alpha is reset before each one is drawn.
		innerPaint.setAlpha(outerAlpha);
		canvas.drawCircle(centerX, centerY, outerRadius, innerPaint);
		canvas.restore();
	}

	public void setAnimationCenter(int[] location) {
		centerX = location[0];
		centerY = location[1];
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
