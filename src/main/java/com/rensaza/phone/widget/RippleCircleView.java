/*
 * Draws one ring whose radius and opacity follow an animation fraction. setAnimStatus(true)
 * creates a 1.2 s repeating animator from 0 to 1 whose updates store the fraction and redraw;
 * setAnimStatus(false) cancels and drops it and resets the fraction. onDraw paints nothing while
 * no animator exists, so the view is blank when idle.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that keeps spreading out from the record button while a recording runs.
 */
public class RippleCircleView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private ValueAnimator rippleAnimator;
  private float fraction;

  public RippleCircleView(Context context) {
    this(context, null);
  }

  public RippleCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    // Stroke is 2 dp converted to pixels; density 3 gives a 6 px ring.
    paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    paint.setColor(0xFFFF5252);
  }

  public void setAnimStatus(boolean running) {
    if (running) {
      // Repeated calls with true keep the running animator instead of restarting it.
      if (rippleAnimator == null) {
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(1200);
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            fraction = (Float) animation.getAnimatedValue();
            invalidate();
          }
        });
        rippleAnimator.start();
      }
    } else {
      if (rippleAnimator != null) {
        rippleAnimator.cancel();
        // Nulling the field is what hides the ring, since onDraw checks the animator, not the
        // fraction.
        rippleAnimator = null;
      }
      fraction = 0f;
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (rippleAnimator == null) {
      return;
    }
    float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
    // Opacity falls as the ring grows: fraction 0.25 gives (int)(255 * 0.75) = 191.
    paint.setAlpha((int) (255 * (1f - fraction)));
    // Radius runs from half of maxRadius up to all of it; in a 100×80 view maxRadius is 40, so
    // fraction 0.25 draws radius 30 centred at (50, 40).
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.5f + 0.5f * fraction), paint);
  }
}
