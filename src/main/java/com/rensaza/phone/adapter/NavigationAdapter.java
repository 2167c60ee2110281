/*
 * Supplies three pager pages (recent, identified and block list), with fragments created on demand
 * by position and titles read from application string resources. The inherited caching adapter
 * calls createFragment, and getCount follows the title array, so the titles and the switch cases
 * must stay the same length.
 */
package com.rensaza.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.rensaza.callerid.R;
import com.rensaza.phone.fragment.BaseFragment;
import com.rensaza.phone.fragment.ContactListFragment;
import com.rensaza.phone.fragment.IdentifiedFragment;
import com.rensaza.phone.fragment.MainPagerFragment;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.Analytics;

public class NavigationAdapter extends CacheFragmentStatePagerAdapter {

    /**
     * Resolved once per adapter through the application singleton, so the titles reflect the
     * resources at construction time.
     */
    private String[] titles = {MainApplication.getInstance().getResources().getString(R.string.recent_text),
            MainApplication.getInstance().getResources().getString(R.string.phone_identified_info),
            MainApplication.getInstance().getResources().getString(R.string.block_text)};

    public NavigationAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment createFragment(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MainPagerFragment();
                break;
            case 1:
                fragment = new IdentifiedFragment();
                break;
            case 2:
                fragment = new ContactListFragment();
                // The analytics event is sent each time this fragment is created, not each time
                // its page is shown.
                Analytics.sendEvent("blocklist", "display", "");
                break;
        }
        // Positions outside 0 to 2 leave fragment null and return it.
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions at or above the count fall back to the first title.
        if (position < titles.length)
            return titles[position];
        return titles[0];
    }
}
