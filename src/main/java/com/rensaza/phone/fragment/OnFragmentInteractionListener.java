package com.rensaza.phone.fragment;

/**
 * The host of SetupNumberFragment: its button asks the host to show the number step.
 */
public interface OnFragmentInteractionListener {
  /**
   * Called from the fragment's button; the host decides how to switch.
   */
  void showSetupFragment();
}
