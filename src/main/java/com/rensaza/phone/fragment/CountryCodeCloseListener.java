package com.rensaza.phone.fragment;

import android.view.View;

/**
 * The close icon dismisses the country code dialog without a choice.
 */
class CountryCodeCloseListener implements View.OnClickListener {
  private final CountryCodeDialog dialog;

  CountryCodeCloseListener(CountryCodeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // Nothing is picked, so the calling code already shown stays.
    dialog.dismiss();
  }
}
