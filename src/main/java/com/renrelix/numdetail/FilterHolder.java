package com.renrelix.numdetail;

import android.view.View;

import com.rensaza.callerid.R;

/**
 * The call log list's row under the pinned call type filter.
 */
class FilterHolder extends CalllogControlHolder {

    FilterHolder(View view) {
        super(view);
        // The layout must contain content_layout, or contentLayout stays null.
        contentLayout = view.findViewById(R.id.content_layout);
    }
}
