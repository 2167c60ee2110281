package com.rensaza.phone.fragment;

/**
 * Run on the main thread once the server has sent the SMS code: the code input step follows.
 */
class SendCodeCallback implements Runnable {
  private final NumberVerifyFragment fragment;
  /**
   * The number as it was when the code was requested, not as edited later.
   */
  private final String phoneNumber;

  SendCodeCallback(NumberVerifyFragment fragment, String phoneNumber) {
    this.fragment = fragment;
    this.phoneNumber = phoneNumber;
  }

  @Override
  public void run() {
    fragment.activity.gotoVerifyCodeInput(phoneNumber);
  }
}
