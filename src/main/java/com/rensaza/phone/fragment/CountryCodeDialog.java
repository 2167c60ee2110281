/*
 * Dialog listing country calling codes. initViews attaches a CountryCodeAdapter to the list, hands
 * item clicks and the close icon to listener objects that wrap this dialog, and then fills the
 * adapter off the main thread with a CountryCodeLoadTask on the shared BackgroundExecutor.
 */
package com.rensaza.phone.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rensaza.callerid.R;
import com.rensaza.phone.executor.BackgroundExecutor;

public class CountryCodeDialog extends DialogFragment {
  private View rootView;
  private ListView listView;

  private void initViews() {
    listView = (ListView) rootView.findViewById(R.id.country_code_listview);

    CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(this);
    listView.setAdapter(countryCodeAdapter);
    listView.setOnItemClickListener(new CountryCodeItemClickListener(this, countryCodeAdapter));
    rootView.findViewById(R.id.close_iv).setOnClickListener(new CountryCodeCloseListener(this));

    // The load task is queued last, after the adapter is attached and the listeners are set, so
    // the task works on an adapter that is already on screen.
    BackgroundExecutor.getInstance().execute(new CountryCodeLoadTask(this, countryCodeAdapter));
  }

  public CountryCodeDialog() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.country_code_dialog_layout, null);
    initViews();
    return rootView;
  }


  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
