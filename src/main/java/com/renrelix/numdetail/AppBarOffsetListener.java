package com.renrelix.numdetail;

import android.support.design.widget.AppBarLayout;

/**
 * Lets a number page's header follow its app bar as it collapses and expands.
 */
class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    private final NumDetailAppBar appBar;

    AppBarOffsetListener(NumberDetailActivity activity) {
        // Both constructors read the activity's appBar once, so it must be set before this
        // listener is made.
        this.appBar = activity.appBar;
    }

    AppBarOffsetListener(NumSearchDetailActivity activity) {
        this.appBar = activity.appBar;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBar.onOffsetChanged(appBarLayout, verticalOffset);
    }
}
