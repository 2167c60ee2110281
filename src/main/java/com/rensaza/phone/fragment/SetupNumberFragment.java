/*
 * Tips screen with a single button that asks the host to open the number setup step. onAttach
 * requires the host context to implement OnFragmentInteractionListener and keeps it until
 * onDetach, and onClick forwards the button press to showSetupFragment.
 */
package com.rensaza.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensaza.callerid.R;

public class SetupNumberFragment extends BaseFragment implements View.OnClickListener {

  private Button setupButton;
  private OnFragmentInteractionListener listener;

  public SetupNumberFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    ViewGroup rootView =
      (ViewGroup) inflater.inflate(R.layout.numberverify_tips, container, false);
    setupButton = (Button) rootView.findViewById(R.id.number_setup);
    setupButton.setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      listener = (OnFragmentInteractionListener) context;
    } else {
      // Fails at attach time, so a host without the interface is caught at once rather than on the
      // first click.
      throw new RuntimeException(context.toString()
        + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.number_setup :
        // The null check covers clicks delivered after onDetach has cleared the listener.
        if (listener != null) {
          listener.showSetupFragment();
        }
        break;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }
}
