package com.rensaza.phone.fragment;

import android.os.CountDownTimer;
import android.widget.Button;

import com.rensaza.callerid.R;

/**
 * Holds the resend button off while the sent code may still arrive: each tick shows the seconds
 * left on the disabled button, the end enables it again.
 */
class ResendCountDownTimer extends CountDownTimer {
  private Button button;

  ResendCountDownTimer(long millisInFuture, long countDownInterval) {
    // CountDownTimer calls onTick once at start, then at each interval until the end.
    super(millisInFuture, countDownInterval);
  }

  void bindButton(Button button) {
    this.button = button;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Ticks before bindButton change nothing.
    if (button != null) {
      button.setEnabled(false);
      button.setTextColor(button.getResources().getColor(R.color.number_verify_888888));
      // Whole seconds, truncated: 59400 ms left shows 59.
      button.setText(button.getResources().getString(R.string.number_verify_resend_wait,
          (int) (millisUntilFinished / 1000)));
    }
  }

  @Override
  public void onFinish() {
    // No button bound means the end changes nothing.
    if (button != null) {
      button.setEnabled(true);
      button.setTextColor(button.getResources().getColor(R.color.white));
      button.setText(R.string.number_verify_resend);
    }
  }
}
