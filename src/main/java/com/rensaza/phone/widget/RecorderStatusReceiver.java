/*
 * Sets FloatRecorderView's widgets by the broadcast's action string; actions other than "started"
 * and "failed" change nothing. The blink animator lives in the view's animator field, so it is
 * shared with the rest of the view rather than owned here.
 */
package com.rensaza.phone.widget;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Hears RecorderService's "started" and "failed": a started recording shows the blinking red point
 * and the ripple, a failed one disables the button.
 */
class RecorderStatusReceiver extends BroadcastReceiver {
  private final FloatRecorderView view;

  RecorderStatusReceiver(FloatRecorderView view) {
    this.view = view;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("started".equals(intent.getAction())) {
      view.recordingPoint.setVisibility(View.VISIBLE);
      view.recordButton.setSelected(true);
      view.rippleView.setAnimStatus(true);
      // Only one blink animator per view: a repeated "started" keeps the running one instead of
      // stacking a second.
      if (view.animator == null) {
        // Alpha runs from 1 down to 0.2 in 600 ms and, with REVERSE and INFINITE, back up again,
        // so one full blink takes 1.2 s and never ends by itself.
        view.animator = ValueAnimator.ofFloat(1f, 0.2f);
        view.animator.setDuration(600);
        view.animator.setRepeatMode(ValueAnimator.REVERSE);
        view.animator.setRepeatCount(ValueAnimator.INFINITE);
        view.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            view.recordingPoint.setAlpha((Float) animation.getAnimatedValue());
          }
        });
        view.animator.start();
      }
      // scheduleTips runs on every "started", even when the animator already existed.
      view.scheduleTips();
    } else if ("failed".equals(intent.getAction())) {
      view.setRecorderDisabled();
    }
  }
}
