package com.rensaza.phone.fragment;

/**
 * Run when the code read from the SMS is accepted by the server.
 */
class VerifyCodeUpdateCallback implements Runnable {
  private final VerifyCodeInputFragment fragment;

  VerifyCodeUpdateCallback(VerifyCodeInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.onVerifySuccess();
  }
}
