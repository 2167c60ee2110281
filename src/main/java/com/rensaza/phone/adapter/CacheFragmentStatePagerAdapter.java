/*
 * Lets a subclass supply pager pages through createFragment, to which getItem forwards each
 * position. The base FragmentStatePagerAdapter calls getItem whenever it needs a page it does not
 * hold, so createFragment can run more than once for the same position.
 */
package com.rensaza.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter that makes each page with createFragment.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
