package com.rensaza.phone.fragment;

import android.view.View;

/**
 * The calling code beside the number opens the list of country codes.
 */
class CountryCodeButtonClickListener implements View.OnClickListener {
  private final NumberVerifyFragment fragment;

  CountryCodeButtonClickListener(NumberVerifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // A new dialog on each tap; the field keeps the latest one. The child manager ties it to this
    // fragment.
    fragment.countryCodeDialog = new CountryCodeDialog();
    fragment.countryCodeDialog.show(fragment.getChildFragmentManager(), "country_code");
  }
}
