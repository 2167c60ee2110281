package com.rensaza.phone.widget;

import com.rensaza.callerid.R;

/**
 * Shows the record button greyed out, with a note that calls cannot be recorded here.
 */
class RecorderDisabledTask implements Runnable {
  private final FloatRecorderView view;

  RecorderDisabledTask(FloatRecorderView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // The button is dimmed as well as disabled, and the red point and ripple are stopped in case a
    // recording had begun.
    view.recordButton.setEnabled(false);
    view.recordButton.setAlpha(0.4f);
    view.recordingPoint.setVisibility(FloatRecorderView.GONE);
    view.rippleView.setAnimStatus(false);
    view.tipsArrow.setText(R.string.recorder_unavailable);
    view.setTipsStatus(true);
  }
}
