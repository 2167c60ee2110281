/*
 * Serves the guide's pages straight from the activity's fragments list, so page count and order
 * always follow that list.
 */
package com.renrelix.fakecall.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages through the guide activity's fragments.
 */
class GuidePagerAdapter extends FragmentPagerAdapter {
    private final FakeCallGuideActivity activity;

    GuidePagerAdapter(FakeCallGuideActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as a plain index into the same list whose size getCount reports.
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }
}
