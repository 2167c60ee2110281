package com.rensaza.phone.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.rensaza.phone.main.NumberVerifyActivity;

/**
 * A picked row hands its calling code to the verify screen's listener, which fills in the code
 * and closes the dialog.
 */
class CountryCodeItemClickListener implements AdapterView.OnItemClickListener {
  private final CountryCodeDialog dialog;
  private final CountryCodeAdapter adapter;

  CountryCodeItemClickListener(CountryCodeDialog dialog, CountryCodeAdapter adapter) {
    this.dialog = dialog;
    this.adapter = adapter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The host must be NumberVerifyActivity, or the cast throws.
    NumberVerifyActivity activity = (NumberVerifyActivity) dialog.getActivity();
    // With a listener the dialog is not dismissed here. With no host or no listener it only
    // closes.
    if (activity != null && activity.listener != null) {
      activity.listener.onCountryCodeSelected(adapter.getItem(position).second);
    } else {
      dialog.dismiss();
    }
  }
}
