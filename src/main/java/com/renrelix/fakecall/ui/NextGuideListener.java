/*
 * Moves the guide pager to its second page when the first page's button is tapped.
 */
package com.renrelix.fakecall.ui;

import android.view.View;

/**
 * The first guide page's button turns to the second page.
 */
class NextGuideListener implements View.OnClickListener {
    private final FakeCallGuideActivity.GuideFragment fragment;

    NextGuideListener(FakeCallGuideActivity.GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A fragment that is no longer attached has no activity, and then the tap does nothing.
        FakeCallGuideActivity activity = (FakeCallGuideActivity) fragment.getActivity();
        if (activity != null) {
            // Pages count from zero, so item 1 is the second page.
            activity.viewPager.setCurrentItem(1);
        }
    }
}
