package com.rensaza.phone.fragment;

import android.view.View;

/**
 * Asks the server again for a code to the same number; once it is sent the countdown restarts.
 */
class ResendClickListener implements View.OnClickListener {
  private final VerifyCodeInputFragment fragment;

  ResendClickListener(VerifyCodeInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // Loading shows before the request; the countdown restarts only through the callback. Same
    // number as the first request.
    fragment.verifyActivity.showLoading();
    fragment.verifyActivity.requestSmsCode(fragment.phoneNumber, new Runnable() {
      @Override
      public void run() {
        fragment.showResendHint();
      }
    });
  }
}
