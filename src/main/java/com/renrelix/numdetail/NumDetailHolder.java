package com.renrelix.numdetail;

import android.view.View;

/**
 * A part of the number page that the call log list shows above its calls; view is the part's
 * root view.
 */
abstract class NumDetailHolder<V extends View> {
    /**
     * CalllogAdapter moves this view into its list as a header row.
     */
    final V view;

    NumDetailHolder(V view) {
        this.view = view;
    }
}
