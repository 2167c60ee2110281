/*
 * Shared base for the screen fragments, currently adding nothing to the support Fragment.
 */
package com.rensaza.phone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
