package com.rensaza.phone.fragment;

/**
 * Passes the calling code picked in CountryCodeDialog on to the number fragment.
 */
class VerifyCallback implements NumberVerifyListener {
  private final NumberVerifyFragment fragment;

  VerifyCallback(NumberVerifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCountryCodeSelected(String zonecode) {
    // Only passes the value on; nothing is checked here.
    fragment.onCountryCodeSelected(zonecode);
  }
}
