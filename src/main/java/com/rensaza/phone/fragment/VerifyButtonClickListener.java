package com.rensaza.phone.fragment;

import android.view.View;

/**
 * The verify button checks the fields and, when they pass, asks for the SMS code.
 */
class VerifyButtonClickListener implements View.OnClickListener {
  private final NumberVerifyFragment fragment;

  VerifyButtonClickListener(NumberVerifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // All checks and the request happen in verifyInput.
    fragment.verifyInput();
  }
}
