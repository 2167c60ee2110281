package com.renrelix.base;

import android.support.v4.app.Fragment;

/**
 * The fragments the number pages put into their activities.
 */
public class BaseFragment extends Fragment {
}
