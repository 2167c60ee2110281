package com.renrelix.numdetail;

import android.view.View;

/**
 * The row of the call log list where the call type filter sits; contentLayout is the part the
 * pinned filter title lines up with.
 */
abstract class CalllogControlHolder extends NumDetailHolder<View> {
    /**
     * Left null unless a subclass sets it, as FilterHolder does.
     */
    View contentLayout;

    CalllogControlHolder(View view) {
        super(view);
    }
}
