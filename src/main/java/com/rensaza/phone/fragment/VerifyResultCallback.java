package com.rensaza.phone.fragment;

/**
 * Run when the typed code is accepted by the server.
 */
class VerifyResultCallback implements Runnable {
  private final VerifyCodeInputFragment fragment;

  VerifyResultCallback(VerifyCodeInputFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Runs only after the server has accepted the code.
    fragment.onVerifySuccess();
  }
}
