package com.rensaza.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Material design animation container of child view or view group.
 * 
 * 
 */
public class MaterialLayout extends LinearLayout {

	private int frameDelay = 10;
	private int rippleDuration = 200;

	private Paint ripplePaint = new Paint();

	private Point center = null;

	private int rippleRadius = 10;
	private int targetRadius = 10;

	private int rippleColor = 0xffCCCCCC;

	private float radiusFactor = 0.8f;
	private RectF targetRect;

	private int radiusStep = 1;

	private int alpha = 255;

	private int originalAlpha;

	private int alphaStep = 5;
	private View touchedView;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 *            set of attributes
	 * @param defStyle
	 *            style
	 */
	public MaterialLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 *            set of attributes
	 */
	public MaterialLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 
	 * Constructor
	 * 
	 * @param context
	 */
	public MaterialLayout(Context context) {
		this(context, null);
	}

	/*
	 * Find the touch event happen to which child component.
	 */
	private View findTouchedChild(ViewGroup container, float touchX, float touchY) {
		View found = null;
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = container.getChildAt(i);
			// The search descends into a child that is a ViewGroup and returns its result when it
			// found one; otherwise the siblings after it are checked.
			if (child instanceof ViewGroup) {
				found = findTouchedChild((ViewGroup) child, touchX, touchY);
				if (found != null) {
					return found;
				}
			} else if (isTouchInside(child, touchX, touchY)) {
				found = child;
				return found;
			}
		}

		return found;
	}

	/*
	 * Initialize the paint parameters.
	 */
	private void initPaint() {
		ripplePaint.setAntiAlias(true);
		ripplePaint.setStyle(Paint.Style.FILL);
		ripplePaint.setColor(rippleColor);
		ripplePaint.setAlpha(alpha);
		originalAlpha = alpha;
	}

	/*
	 * Do initialization.
	 */
	private void init(Context context, AttributeSet attrs) {
		// No designMode now.
		if (isInEditMode()) {
			return;
		}

		if (attrs != null) {
			readAttributes(context, attrs);
		}

		initPaint();

		// A ViewGroup skips onDraw and dispatchDraw drawing by default, so this flag is needed for
		// the ripple to appear.
		setWillNotDraw(false);

		setDrawingCacheEnabled(true);
	}

	/*
	 * Draw the next frame of the animation.
	 */
	private void drawRipple(Canvas canvas) {
		// Keep draw the next frame
		if (isRippleActive()) {
			rippleRadius += radiusStep;
			alpha -= alphaStep;
			canvas.clipRect(targetRect);
			ripplePaint.setAlpha(alpha);
			canvas.drawCircle(center.x, center.y, rippleRadius, ripplePaint);

			// Only an active ripple resets or schedules a frame, so a draw after the reset posts
			// nothing more.
			if (isRippleComplete()) {
				resetRipple();
			} else {
				scheduleNextFrame();
			}
		}

	}

	/*
	 * Handle touch event.
	 */
	private void handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates are used because isTouchInside compares against
			// getLocationOnScreen rectangles.
			touchedView = findTouchedChild(this, event.getRawX(), event.getRawY());
			if (touchedView != null) {
				calculateCenter();
				startRipple(touchedView);
				invalidate();
			}
		}
	}

	/*
	 * Update the touched view.
	 */
	private void updateTargetRect(final View v) {
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		targetRect = new RectF(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	/*
	 * Check touch event happen inside the touched view.
	 */
	private boolean isTouchInside(final View v, final float touchX, final float touchY) {
		updateTargetRect(v);
		return targetRect.contains(touchX, touchY);
	}

	/*
	 * Calculate the animation center.We use touched view center as the center
	 * of animation.
	 */
	private void calculateCenter() {
		int[] position = new int[2];
		this.getLocationOnScreen(position);

		// The screen coordinates are shifted into this layout's space.
		targetRect.left -= position[0];
		targetRect.right -= position[0];
		targetRect.top -= position[1];
		targetRect.bottom -= position[1];

		int x = (int) (targetRect.left + targetRect.right) / 2;
		int y = (int) ((targetRect.top + targetRect.bottom) / 2.0f);
		center = new Point(x, y);
	}

	/*
	 * Read the attributes from xml resource.
	 */
	private void readAttributes(Context context, AttributeSet attributeSet) {
		// Do nothing.
	}

	/*
	 * Start the ripple animation.
	 */
	private void startRipple(View v) {
		// For a 100 px child, the target radius is 100/2*0.8 = 40. The animation runs 200/10 = 20
		// frames, so the radius step is (40-10)/20 rounded up = 2 and the alpha step is
		// (255-100)/20 = 7.
		targetRadius = (int) (Math.max(v.getWidth(), v.getHeight()) / 2 * radiusFactor);
		int count = rippleDuration / frameDelay;
		// Rounded up, so the radius reaches its target within count frames, even for small views,
		// and the alpha never falls below 100.
		this.radiusStep = (targetRadius - 10 + count - 1) / count;

		alphaStep = (alpha - 100) / count;
	}

	/*
	 * If the ripple animation is complete.
	 */
	private boolean isRippleComplete() {
		return rippleRadius >= targetRadius;
	}

	/*
	 * Schedule next frame.
	 */
	private void scheduleNextFrame() {

		RippleFrameRunnable fr = new RippleFrameRunnable(this);
		// Each frame posts a new runnable after frameDelay ms. That runnable drives the next
		// dispatchDraw.
		postDelayed(fr, frameDelay);
	}

	/*
	 * If the ripple is active.
	 */
	private boolean isRippleActive() {
		return center != null && (touchedView != null);
	}

	/*
	 * Reset the animation.
	 */
	private void resetRipple() {
		center = null;
		targetRect = null;
		rippleRadius = 10;
		alpha = originalAlpha;
		touchedView = null;
		invalidate();
	}

	/*
	 * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawRipple(canvas);
	}

	/*
	 * @see
	 * android.widget.LinearLayout#onInterceptTouchEvent(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches are only observed here to start the ripple. Interception is left to the
		// superclass, so children still receive the events.
		handleTouch(ev);
		return super.onInterceptTouchEvent(ev);
	}
}
