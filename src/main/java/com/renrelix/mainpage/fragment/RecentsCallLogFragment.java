/*
 * Shows call log entries on the main page as a list filtered by a numeric view type, with a scan
 * result header, an optional notification header row and an empty-state view chosen per filter.
 * onMainViewCreated builds the list, the header and the loader manager. onResume then starts a
 * load through loadCallLogPage, or through a deferred task on the first launch. The loader manager
 * reports back through onLoadFinished and onLoaderReset, which swap the adapter's cursor or show
 * the empty view. Listener and task objects receive this fragment and call back into its
 * package-private members.
 */
package com.renrelix.mainpage.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelix.db.CallDatabase;
import com.renrelix.log.AppLogger;
import com.renrelix.main.MainApplication;
import com.renrelix.mainpage.MainPageInfo;
import com.renrelix.mainpage.adapter.MainCallLogCursorAdapter;
import com.renrelix.mainpage.util.BaseMainFragment;
import com.renrelix.mainpage.util.MainPageEventBus;
import com.renrelix.mainpage.widget.MainNotificationLinearLayout;
import com.renrelix.mainpage.widget.ScanResultHeaderLinearLayout;
import com.renrelix.mainscan.task.HalfScanTask;
import com.renrelix.network.DuBus;
import com.renrelix.util.AdTaskExecutor;
import com.renrelix.util.Analytics;
import com.renrelix.util.PrefsUtil;
import com.rensaza.callerid.R;

public class RecentsCallLogFragment extends BaseMainFragment implements
        CallLogLoaderCallbacks {

    public static final String logTag = RecentsCallLogFragment.class.getSimpleName();
    /**
     * Created in onMainViewCreated. Both loadCallLogPage and onLoadFinished read it, so neither
     * may run before the view has been created.
     */
    CallLogCursorLoaderManager loaderManager;

    // Views
    ListView listView;
    ScanResultHeaderLinearLayout headerLayout;
    MainCallLogCursorAdapter callLogAdapter;
    /**
     * Set by onPause and cleared by the next loadCallLogPage, which then loads the loader's last
     * filter instead of the main page's current one.
     */
    private boolean wasPaused = false;
    /**
     * Read from the main page's info provider in onMainViewCreated. It stays null when there is no
     * provider, which skips both the half scan and the bus subscription.
     */
    private MainPageInfo mainPageInfo;

    private ViewStub emptyViewStub;
    private View emptyShowAllView;
    /**
     * Started from initHeader only when the page info asks for a half scan, and cancelled in
     * onDestroyView.
     */
    private HalfScanTask halfScanTask;
    private View fakeStatusView;
    /**
     * Registered in onMainViewCreated and unregistered in onDestroyView.
     */
    private CallLogBusSubscriber busSubscriber;

    /**
     * Inflated by the first initHeadView and reused afterwards, so later calls only rebind its
     * data.
     */
    MainNotificationLinearLayout notificationLayout;

    AdapterView.OnItemClickListener itemClickListener = new CallLogItemClickListener(this);

    // Set once the first non-empty cursor has been shown
    private boolean cursorLoaded = false;
    
    /**
     * Reveals the empty-state stub and sets its text and top icon for the given filter type. It is
     * guarded by isAdded because it reads resources and the fragment's view.
     */
    private void showEmptyView(int viewType) {
        if (isAdded()) {
            // Making a ViewStub visible inflates its layout the first time, so the lookups below
            // only find their views after this line.
            emptyViewStub.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) getView().findViewById(
                    R.id.empty_calllog_linear);
            // Leave room for the top padding and the scan result header
            linearLayout.setPadding(0, (int) getResources().getDimension(R.dimen.tb_padding_top)
                    + (int) getResources().getDimension(R.dimen.scan_result_header_height), 0, 0);

            TextView emptyTextView = (TextView) getView().findViewById(R.id.main_calllog_empty_view);
            emptyShowAllView = getView().findViewById(R.id.main_empty_show_all);
            // A new listener is attached on every call so that a click carries the current
            // viewType.
            emptyShowAllView.setOnClickListener(new EmptyShowAllClickListener(this, viewType));
            // Shown again for every filter but "all", which hides it below.
            emptyShowAllView.setVisibility(View.VISIBLE);
            if (emptyTextView != null) {
                int textResId = R.string.no_recent_contact;

                Drawable topDrawable = null;
                // For example, viewType 2 shows no_block_calls with the blocked icon, while 3, 4
                // and 5 show text only. Type 0, type 6 and any unknown value all fall back to
                // no_recent_contact.
                switch (viewType) {
                    case 0: // all calls
                        // We just hide empty show all view here
                        emptyShowAllView.setVisibility(View.GONE);
                        textResId = R.string.no_recent_contact;
                        break;
                    case 1: // identified
                        textResId = R.string.no_identified;
                        topDrawable = getResources().getDrawable(R.drawable.ic_calllog_empty);
                        break;
                    case 2: { // blocked
                        textResId = R.string.no_block_calls;
                        topDrawable = getResources().getDrawable(R.drawable.ic_no_blocked_calls);
                    }
                        break;
                    case 3: // incoming
                        textResId = R.string.no_incoming_calls;
                        break;
                    case 5: // missed
                        textResId = R.string.no_missed_calls;
                        break;

                    case 4: // outgoing
                        textResId = R.string.no_outgoing_calls;
                        break;
                    case 6: // recorded
                        textResId = R.string.no_recent_contact;
                        break;
                    default:
                        textResId = R.string.no_recent_contact;
                        break;
                }
                // setCompoundDrawablesRelative draws using the drawable's own bounds. Without
                // setBounds the icon would have zero size and not appear. A filter without an icon
                // clears the previous one.
                if (topDrawable != null) {
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
                            topDrawable.getMinimumHeight());
                }
                emptyTextView.setCompoundDrawablesRelative(null, topDrawable, null, null);
                emptyTextView.setText(textResId);
            }

        }
    }

    /**
     * Binds the two link URLs and the activity text into the notification header, then adds it as
     * a list header row only when the list has no header yet.
     */
    final void initHeadView(String privacyPolicyUrl, String termsOfAppUrl, String pageActiveText) {
        AppLogger.log(logTag, "initActivePageHeadView >>>> " + pageActiveText);
        if (notificationLayout == null) {
            notificationLayout = (MainNotificationLinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.event_planning_head_view, listView, false);
            notificationLayout.setCallBack(new NotificationHeadCallback(this));

        }

        notificationLayout.bindData(termsOfAppUrl, privacyPolicyUrl, pageActiveText, getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (listView != null && listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(notificationLayout);

            }
        } else if (listView.getHeaderViewsCount() == 0) {
            // Before KitKat a header can only be added while no adapter is set, and, as above, it
            // is added only once
            ListAdapter adapter;
            // After a header has been added, getAdapter returns a HeaderViewListAdapter wrapper.
            // Unwrapping it hands the inner adapter to setAdapter below, so that adapter gets only
            // one wrapper.
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = listView.getAdapter();
            }
            listView.setAdapter(null);
            listView.addHeaderView(notificationLayout);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Sends one analytics event per filter type, using the same numbering as showEmptyView.
     * Unknown types send nothing.
     */
    private void logFilterClick(int viewType) {

        switch (viewType) {

            case 0:
                Analytics.trackEvent("Mainpage", "Filter", "Filter_all");
                break;
            case 1:
                Analytics.trackEvent("Mainpage", "Filter", "Filter_iden");
                break;
            case 2: {
                Analytics.trackEvent("Mainpage", "Filter", "Filter_block");
            }
            break;
            case 3:
                Analytics.trackEvent("Mainpage", "Filter", "Filter_in");
                break;
            case 5:
                Analytics.trackEvent("Mainpage", "Filter", "Filter_miss");
                break;
            case 4:
                Analytics.trackEvent("Mainpage", "Filter", "Filter_out");
                break;
            case 6:
                Analytics.trackEvent("Mainpage", "Filter", "Filter_recoder");
                break;
            default:
                break;
        }
    }
    
    /**
     * Gives the scan result header the fake status view and the page info, and attaches click
     * listeners to the search, more and block icons and to the header itself. fakeStatusView must
     * already be looked up, as onMainViewCreated does before calling this.
     */
    private void initHeader(View mainPageView) {
        headerLayout = (ScanResultHeaderLinearLayout) mainPageView
                .findViewById(R.id.main_calllog_header_linear);
        headerLayout.setFakeStatusView(fakeStatusView);
        headerLayout.bindPageInfo(mainPageInfo);

        View searchIcon = headerLayout
                .findViewById(R.id.search_iv);
        searchIcon.setOnClickListener(new SearchIconClickListener(this));
        View moreIcon = headerLayout
                .findViewById(R.id.more_iv);
        moreIcon.setOnClickListener(new MoreIconClickListener(this));
        View blockIcon = headerLayout.findViewById(R.id.block_iv);
        blockIcon.setOnClickListener(new BlockIconClickListener(this));

        headerLayout.setOnClickListener(new HeaderClickListener(this));
        if (mainPageInfo != null && mainPageInfo.needHalfScan) {
            AppLogger.log(logTag, "HalfScanAsyTask start ");
            halfScanTask = new HalfScanTask(context, mainPageInfo, headerLayout);
            halfScanTask.start();
        }
    }

    /**
     * Compares the current call_log row count with the value stored under call_log_size. Only when
     * the log has grown does it report N_extimes and, if the adapter has rows but no ad yet, start
     * an ad load and set the adapter on the list again. For example, 12 rows against a stored 10
     * takes that branch, while 10 against 10 reports Y_extimes.
     */
    final void checkCallLogCount() {
        int callLogCount = CallDatabase.getInstance().queryCount("call_log", 0);
        int beforeCount = PrefsUtil.getInt("call_log_size", 0);
        if (callLogCount > beforeCount) {
            Analytics.reportEvent("AD_fail", "extimes_log", "N_extimes");
            if (callLogAdapter != null) {
                if (!callLogAdapter.isAdLoaded()
                        && callLogAdapter.getCount() > 0) {
                    callLogAdapter.loadAd(new CallLogAdListener(this));
                    listView.setAdapter(callLogAdapter);
                }
            }
        } else {
            Analytics.reportEvent("AD_fail", "extimes_log", "Y_extimes");
        }

    }
    
    /**
     * The adapter is built from the activity alone. Its rows arrive later through onLoadFinished,
     * and onLoaderReset relies on it already existing.
     */
    private void initListView(View mainPageView) {
        listView = (ListView) mainPageView
                .findViewById(R.id.main_fragment_recycler);
        callLogAdapter = new MainCallLogCursorAdapter(
                getActivity());

        listView.setAdapter(callLogAdapter);

        listView.setOnScrollListener(new CallLogScrollListener(this));
    }

    /**
     * For example, a pause while the loader is on filter 2 makes the next call load 2 even if the
     * main page now holds another type. Without a pause the main page's current type is used.
     * currentType is read in both cases but only used in the second.
     */
    final void loadCallLogPage() {
        int viewType = 0;
        int currentType = getMainPage().getFilterType();
        // After a pause the loader's last filter is reused, falling back to 0
        if (wasPaused) {
            wasPaused = false;
            int lastType = loaderManager.getFilterType();
            if (lastType != -1) {
                viewType = lastType;
            }
        } else {
            viewType = currentType;
        }
        loaderManager.load(viewType);
    }

    /**
     * The visibility check leaves a stub that was never shown untouched.
     */
    private void hideEmptyView() {
        if (emptyViewStub.getVisibility() == View.VISIBLE) {
            emptyViewStub.setVisibility(View.GONE);
        }
    }

    /**
     * Each call subscribes a new subscriber object.
     */
    final void subscribeUpdates() {

        MainPageEventBus.subscribe(new MainPageEventSubscriber(this));

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_calllog_listview;
    }

    /**
     * Drops the adapter's cursor so that the list stops reading from the one the loader is
     * releasing.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        callLogAdapter.changeCursor(null);
    }

    /**
     * A null cursor or a detached fragment is ignored. An empty cursor clears the list and shows
     * the empty view for the loader's current filter. Otherwise the rows are shown, and
     * LoadFinishedTask is posted on the list only for the first non-empty result.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        AppLogger.log(logTag, "onLoadFinished>><<<<");
        if (data != null && isAdded()) {

            if (data.getCount() == 0) {
                callLogAdapter.changeCursor(null);
                showEmptyView(loaderManager.getFilterType());
            } else {
                hideEmptyView();

                callLogAdapter.changeCursor(data);
                if (!cursorLoaded) {
                    cursorLoaded = true;
                    AdTaskExecutor.getInstance().postOnView(listView, new LoadFinishedTask(this));
                }
            }
        }
    }

    /**
     * Order matters here. The stub and the fake status view are looked up before initHeader uses
     * the status view. The list and header exist before bindHeaderView and bindListView receive
     * them, and the loader manager is created last. On the first entry the whole view fades in
     * over 900 ms.
     */
    @Override
    public void onMainViewCreated(View view, Bundle savedInstanceState) {
        if (MainApplication.isFirstEnter) {
            view.setAlpha(0);
            ViewCompat.animate(view).setDuration(900)
                    .alpha(1).withLayer();
        }
        if (getMainPage().getPageInfoProvider() != null) {
            mainPageInfo = getMainPage().getPageInfoProvider().getPageInfo();
        }

        emptyViewStub = (ViewStub) view.findViewById(R.id.main_calllog_stub);
        fakeStatusView = view.findViewById(R.id.fake_status_view);
        initListView(view);
        initHeader(view);
        bindHeaderView(headerLayout);
        bindListView(listView);
        loaderManager = new CallLogCursorLoaderManager(this, getLoaderManager());

        if (mainPageInfo != null) {
            // Entry type 3 never registers the bus subscriber; onDestroyView unregisters it.
            if (mainPageInfo.entryType != 3) {
                busSubscriber = new CallLogBusSubscriber(this);
                DuBus.getInstance().register(busSubscriber);
            }
        }

    }

    /**
     * Forwards the result to the scan result header along with the page info. Before the view
     * exists headerLayout is null and the result is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLogger.log(logTag, "onActivityResult requestCode " + requestCode + " resultCode "
                + resultCode);
        if (headerLayout != null) {
            headerLayout.handleActivityResult(requestCode, resultCode, mainPageInfo);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DuBus.getInstance().unregister(busSubscriber);
        // Stops a half scan that initHeader may still have running.
        if (halfScanTask != null) {
            halfScanTask.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    /**
     * The first resume after launch clears isFirstEnter and defers loading to FirstResumeLoadTask,
     * posted on the list. Later resumes load directly, and ResumeTask is posted on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log(logTag, " onResume >>>>  ");
        if (MainApplication.isFirstEnter) {
            MainApplication.isFirstEnter = false;
            AdTaskExecutor.getInstance().postOnView(listView, new FirstResumeLoadTask(this));
        } else {
            loadCallLogPage();
        }
        AdTaskExecutor.getInstance().postOnView(listView, new ResumeTask(this));
    }

}
