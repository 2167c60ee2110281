package com.rensaza.phone.widget;

/**
 * Once recording runs, the "tap to record" tip is put away.
 */
class TipsStatusTask implements Runnable {
  private final FloatRecorderView view;

  TipsStatusTask(FloatRecorderView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Only the tip is hidden. The button and recording indicators are left as they are.
    view.setTipsStatus(false);
  }
}
