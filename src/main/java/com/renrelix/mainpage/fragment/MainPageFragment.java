/*
 * Hosts the main page as a presenter over MainPageDelegate. It builds the four tab fragments,
 * switches the view pager, shows or hides the bottom action button and sends back presses to the
 * conversations tab. MainPageInfo comes either from setMainPageInfo or is built lazily by
 * getMainPageInfo from preferences with source 2. onAttach and onCreateView read the field
 * directly, so transition setup runs only when the info was set before attach. checkPermissions
 * opens permission screens when access is missing.
 */
package com.renrelix.mainpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrelix.commonlib.widget.SharedElementCompat;
import com.renrelix.dialer.anim.ViewAnimUtil;
import com.renrelix.log.AppLogger;
import com.renrelix.mainpage.MainPageController;
import com.renrelix.mainpage.MainPageHost;
import com.renrelix.mainpage.MainPageInfo;
import com.renrelix.mainpage.MainPageInfoBuilder;
import com.renrelix.mainpage.view.MainPageDelegate;
import com.renrelix.permission.CCPermissionActivity;
import com.renrelix.permission.NPermissionDetailActivity;
import com.renrelix.permission.PermissionManager;
import com.renrelix.smsui.ConversationListFragment;
import com.renrelix.smsui.ConversationTabCallbacks;
import com.renrelix.themvp.presenter.ShareElementCompatPresenter;
import com.renrelix.util.PermissionUtil;
import com.renrelix.util.PrefsUtil;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class MainPageFragment extends ShareElementCompatPresenter<MainPageDelegate> implements MainPageController {
    Context context;
    MainPageHost host;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private MainPageInfo mainPageInfo;
    private boolean fabVisible = true;


    @Override
    public MainPageInfo getMainPageInfo() {
        // Builds the info on first call from the stored style and theme, with transitions off and
        // source 2, then returns the same instance until setMainPageInfo replaces it.
        AppLogger.debug("MainPageFragment", " getMainPageConfig mConfig " + mainPageInfo);
        if (mainPageInfo == null) {
            mainPageInfo = MainPageInfoBuilder.newBuilder().setStyle(PrefsUtil.getMainPageStyle()).setTheme(PrefsUtil.getMainPageTheme()).setTransitionEnabled(false).setSource(2).build();
        }
        return mainPageInfo;
    }

    @Override
    public void selectPage(int id) {
        // Returns early before the fragment is added, because the pager is found through
        // viewDelegate.
        if (!isAdded()) {
            return;
        }
        ViewPager vp = (ViewPager) viewDelegate.findView(R.id.main_viewpager);
        // Page id 1 selects pager item 0 and id 2 selects item 1; other ids are ignored.
        switch (id) {
            case 1:
                vp.setCurrentItem(0);
                break;
            case 2:
                vp.setCurrentItem(1);
                break;
        }
    }

    public void setMainPageInfo(MainPageInfo mainPageInfo) {
        this.mainPageInfo = mainPageInfo;
    }


    @Override
    public void setFabVisible(boolean isShow) {
        if (isShow) {
            // The flag is set before the animation starts, so isFabVisible reports the target
            // state at once.
            fabVisible = true;
            ViewAnimUtil.show(((MainPageDelegate) viewDelegate).findView(R.id.bottom_action_fb), 200, 0);
        } else {
            fabVisible = false;
            ViewAnimUtil.hide(((MainPageDelegate) viewDelegate).findView(R.id.bottom_action_fb), 200);
        }
    }

    /**
     * The two checks are independent, so both screens can be started in one call.
     */
    public void checkPermissions() {
        if (!PermissionManager.getInstance().hasRequiredPermissions(context)) {
            CCPermissionActivity.start();
        }
        if (!PermissionUtil.hasNotificationPermission(context)) {
            NPermissionDetailActivity.showIfNeeded(context);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Only the first fragment implementing ConversationTabCallbacks is asked, and its answer
        // is returned. Without one, false tells the caller the back press was not handled.
        for (Fragment f : fragments) {
            if (f instanceof ConversationTabCallbacks) {
                return ((ConversationTabCallbacks) f).handleBackPressed();
            }
        }
        return false;
    }

    @Override
    protected Class<MainPageDelegate> getPresenterClass() {
        return MainPageDelegate.class;
    }

    @Override
    protected void setupViews() {
        viewDelegate.setOnClickListener(new MainPageTabListener(this), R.id.bottom_action_fb);
        // Conversations open on item 1, the index at which createFragments places
        // ConversationListFragment.
        if (mainPageInfo != null && mainPageInfo.showConversations) {
            ViewPager vp = (ViewPager) viewDelegate.findView(R.id.main_viewpager);
            vp.setCurrentItem(1);
        }
    }

    /**
     * Appends to the field list on each call, in the order recents, conversations, find, me, so it
     * returns the same list object every time.
     */
    public ArrayList<Fragment> createFragments() {
        fragments.add(new RecentsCallLogFragment());
        fragments.add(new ConversationListFragment());
        fragments.add(new MainFindFragment());
        fragments.add(new MainMeFragment());
        return fragments;
    }

    public boolean isFabVisible() {
        return fabVisible;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.debug("MainPageFragment", "onActivityResult requestCode " + requestCode +
                " resultCode " + resultCode);
        // Only a successful result for request code 1 changes the source from its built value to 4
        // and asks the delegate to rebuild its pages. Nothing happens when no info has been set
        // yet.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && mainPageInfo != null) {
            mainPageInfo.source = 4;
            viewDelegate.updatePages();
        }
    }

    @Override
    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        context = attachedContext;
        // Casts the host activity to MainPageHost, so a host that does not implement it fails here
        // with a ClassCastException.
        host = (MainPageHost) getHostActivity();
        // On Lollipop and later, the platform enter callback is registered here. Older versions
        // are handled in onCreateView through the compat helper.
        if (mainPageInfo != null && mainPageInfo.transitionEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppLogger.debug("MainPageFragment", "RecentsCallLogFragment setLollipopEnterSharedElementCallback");
            setLollipopEnterSharedElementCallback(((MainPageDelegate) viewDelegate).sharedElementCallback);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Below Lollipop, the header gets the transition name main_bg and the compat enter
        // callback. In both cases, when transitions are on, the header is made visible with the
        // info's background.
        if (mainPageInfo != null && mainPageInfo.transitionEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppLogger.debug("MainPageFragment", "setTransitionName MainPageFragment");
            SharedElementCompat.setTransitionName(contentView.findViewById(R.id.fake_scan_result_header),
                    "main_bg");

            setEnterSharedElementCallback(((MainPageDelegate) viewDelegate).sharedElementCallback);
        }
        if (mainPageInfo != null && mainPageInfo.transitionEnabled) {
            contentView.findViewById(R.id.fake_scan_result_header).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.fake_scan_result_header).setBackgroundResource(mainPageInfo.headerBackgroundRes);
        }

        return contentView;
    }
}
