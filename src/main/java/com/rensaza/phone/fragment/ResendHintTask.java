package com.rensaza.phone.fragment;

import android.widget.Toast;

import com.rensaza.callerid.R;

/**
 * After a resend: says a new code is on its way and starts the countdown again.
 */
class ResendHintTask implements Runnable {
  private final VerifyCodeInputFragment fragment;

  ResendHintTask(VerifyCodeInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Cancelled first, so the countdown restarts from its full length.
    fragment.resendTimer.cancel();
    fragment.resendTimer.start();
    // The Toast is shown only while the fragment has an activity.
    if (fragment.getActivity() != null) {
      Toast.makeText(fragment.getActivity(), R.string.number_verify_code_resent, Toast.LENGTH_SHORT).show();
    }
  }
}
