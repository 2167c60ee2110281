package com.rensaza.phone.fragment;

/**
 * Set on NumberVerifyActivity by NumberVerifyFragment; CountryCodeDialog reports the picked
 * calling code through it.
 */
public interface NumberVerifyListener {
  /**
   * zonecode is a country's calling code, without the leading plus.
   */
  void onCountryCodeSelected(String zonecode);
}
