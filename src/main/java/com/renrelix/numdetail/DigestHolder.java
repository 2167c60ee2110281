package com.renrelix.numdetail;

import android.view.View;
import android.widget.TextView;

/**
 * The number page's digest line (who identified the number) in the call log list.
 */
class DigestHolder extends NumDetailHolder<TextView> implements CalllogItemListener {

    /**
     * view must be a TextView, or the cast throws.
     */
    DigestHolder(View view) {
        super((TextView) view);
    }
}
