package com.rensaza.phone.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.NavigationAdapter;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.main.MainActivity;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.CallLogRepository;
import com.rensaza.phone.util.AppSettings;

/**
 * The home screen's pages (recent calls, identified numbers, block list) under their tabs, and
 * what the home screen wants when the user leaves it.
 */
public class MainPageHelper {
    private final MainActivity activity;
    private ViewPager viewPager;

    public MainPageHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void init() {
        // Needs the activity's layout already set, since both views are found by id.
        viewPager = (ViewPager) activity.findViewById(R.id.main_pager);
        // Three pages here, so the offscreen limit below is two.
        NavigationAdapter adapter = new NavigationAdapter(activity.getSupportFragmentManager());
        // All three pages stay alive, so each keeps its listeners while another shows.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        // Called after setAdapter, so the tabs take their titles from the adapter's pages.
        tabs.setupWithViewPager(viewPager);
    }

    public void onResume() {
        // A read that failed (for example before the call log permission was given) is tried
        // again each time the home screen comes back.
        if (AppSettings.isCallLogEnabled() && CallLogModel.getInstance().getLoadState() == CallLogModel.STATE_IDLE) {
            // Only when idle, so a load under way is not started a second time.
            CallLogRepository.getInstance().load();
        }
    }

    public void onPause() {
        // The pages keep their data while the home screen is hidden; nothing to let go.
    }

    public void onDestroy() {
        if (viewPager != null) {
            // Listeners are cleared and the pager dropped, so none outlives the activity; a second
            // call does nothing.
            viewPager.clearOnPageChangeListeners();
            viewPager = null;
        }
    }

    /**
     * Leaving asks first while the block list holds numbers, to tell the user they stay blocked.
     */
    public boolean shouldConfirmExit() {
        // Any count above zero asks; zero exits at once.
        return BlockListManager.getInstance().getBlockCount() > 0;
    }
}
