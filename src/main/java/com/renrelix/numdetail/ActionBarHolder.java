package com.renrelix.numdetail;

import android.view.View;

/**
 * The number page's action bar (contacts, block, hide) in the call log list.
 */
class ActionBarHolder extends NumDetailHolder<NumDetailActionBar> implements CalllogActionListener {

    ActionBarHolder(View view) {
        // The view must be a NumDetailActionBar, or the cast fails here.
        super((NumDetailActionBar) view);
    }
}
