/*
 * Shows the search result for one phone number: header, tags, phone info, call logs, the ask
 * button and ads. onCreate starts the presenter, whose callbacks drive the screen.
 * onSearchInfoLoaded leads to refreshBaseInfo, which either loads the hidden detail by search id
 * when the number is empty, or loads phone info and call logs when it is known. Callbacks that may
 * arrive off the main thread post small task objects through runOnUiThread and skip the work once
 * the activity is finishing. onAskClick either checks the detail directly or sends an ask, which
 * first needs a login. checkType is kept across recreation through the saved state.
 */
package com.renrelix.numdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelix.ad.loader.AdHolder;
import com.renrelix.ad.loader.AdLoader;
import com.rensaza.phone.base.BaseActivity;
import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.db.CallDatabase;
import com.renrelix.listener.ContactChangeListener;
import com.renrelix.log.AppLogger;
import com.renrelix.permission.PermissionManager;
import com.renrelix.push.PushManager;
import com.renrelix.record.dao.RecordDao;
import com.renrelix.search.manager.SearchManager;
import com.renrelix.search.parser.SearchDetail;
import com.renrelix.search.parser.SearchInfo;
import com.rensaza.phone.util.ActivityHelper;
import com.renrelix.util.AdTaskExecutor;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.ConversationUtils;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.phone.widget.MaterialProgressBar;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class NumSearchDetailActivity extends BaseActivity implements View.OnClickListener, ContactChangeListener, SearchResultListener {

    protected NumDetailAppBar appBar;
    protected NumDetailActionBar actionBar;
    protected NumSearchCalllogList callLogList;
    SearchInfo searchInfo;
    String locationText;
    NumSearchPresenter presenter;
    NumDetailPhoneList phoneList;
    private View moreButton;
    private View progressFrame;
    private MaterialProgressBar progressBar;
    private LinearLayout adLayout;
    private AdHolder adHolder;
    private NumDetailCalllogFilter filterView;
    private ContentObserver contactObserver;
    private StickNestScroll stickScroll;
    private AppBarLayout appBarLayout;
    NumSearchAskView askView;
    private TextView digestView;
    /**
     * Reset to false in onCreate; together with searchInfo.asked it turns a repeated ask into a
     * toast instead of a new request.
     */
    boolean searchRequested;
    /**
     * 0 means the detail can be opened directly; any other value, including this default, means
     * the user must ask. It is restored from saved state and replaced by onCheckTypeLoaded.
     */
    int checkType = 1;

    boolean adLoaded = false;

    private void showMoreMenu(final Context context, View viewHost) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_number_detail, null);
        // 180dp wide and focusable, so the popup takes key and touch focus while shown.
        final PopupWindow popup = new PopupWindow(view, DensityUtil.dp2px(180.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setTouchInterceptor(new PopupTouchInterceptor(this));
        SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.record_switch);
        // The auto-record switch shows only when record mode is 1, recording is authorized and the
        // user type is not 1; in every other case it is hidden.
        if (PrefsUtil.getRecordMode() != 1 || !PrefsUtil.isRecordAuthorized()) {
            switchCompat.setVisibility(View.GONE);
        } else {
            boolean isPlusUser = PrefsUtil.getUserType() == 1;
            if (!isPlusUser) {
                Analytics.logEvent("Numpage", "autorecord", "view");
                switchCompat.setVisibility(View.VISIBLE);
                boolean record = false;
                RecordDao autoRecordDB = RecordDao.getInstance();
                if (autoRecordDB != null) {
                    record = autoRecordDB.isAutoRecord(searchInfo.number);
                }
                AppLogger.d("jdoe", "isAutoRecord:" + record + "==number:" + searchInfo.number);
                switchCompat.setChecked(record);
                switchCompat.setOnCheckedChangeListener(new AutoRecordCheckedListener(this));
            } else {
                switchCompat.setVisibility(View.GONE);
            }
        }
        view.findViewById(R.id.batch_delete_tv).setVisibility(View.GONE);
        view.findViewById(R.id.copy_tv).setOnClickListener(new CopyClickListener(this, popup));
        view.findViewById(R.id.search_tv).setOnClickListener(new SearchClickListener(this, popup));
        view.findViewById(R.id.share_tv).setOnClickListener(new ShareClickListener(this, popup));
        // Older platform PopupWindow needs a background drawable to close on outside touches and
        // the back key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Shifts the popup 112dp left and 50dp up from the more button's bottom-left corner.
        popup.showAsDropDown(viewHost, -DensityUtil.dp2px(112.0F), -DensityUtil.dp2px(50.0F));
    }

    /**
     * Lets presenter callbacks on any thread apply a detail; nothing is posted once the activity
     * is finishing.
     */
    private void updateDetail(final boolean forceAll, final SearchDetail detail) {
        if (!isFinishing()) {
            runOnUiThread(new UpdateDetailTask(this, forceAll, detail));
        }
    }

    private void initViews() {
        moreButton = findViewById(R.id.more_img);
        progressFrame = findViewById(R.id.progress_bar_frame);
        progressBar = (MaterialProgressBar) findViewById(R.id.progress_bar);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        askView = (NumSearchAskView) findViewById(R.id.ask_container_ll);
        appBar = (NumDetailAppBar) findViewById(R.id.number_appbar);
        appBarLayout = ((AppBarLayout) findViewById(R.id.toolbar_layout));
        actionBar = (NumDetailActionBar) findViewById(R.id.action_layout);
        callLogList = (NumSearchCalllogList) findViewById(R.id.num_detail_calllog_list);
        filterView = (NumDetailCalllogFilter) findViewById(R.id.number_detail_nest_title);
        phoneList = (NumDetailPhoneList) findViewById(R.id.numbers_container);
        stickScroll = (StickNestScroll) findViewById(R.id.stickscroll);
        digestView = (TextView) findViewById(R.id.num_detail_digest);
        // Until a number is known the sticky menu stays hidden on the C1_H8 background;
        // refreshBaseInfo switches to white and shows the menu.
        stickScroll.setMenuVisible(false);
        stickScroll.setBackgroundColor(ContextCompat.getColor(this, R.color.C1_H8));
        findViewById(R.id.btn_back).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        filterView.setInfo(this);
        appBar.setTagDigestView(digestView);
        appBar.setStatusBar(findViewById(R.id.collapse_toolbar));
    }

    private void maybeShowAd() {
        // Runs the limit task only when the stored "number_page" count is above the
        // "number_page_size" preference; for example a count of 6 against a size of 5 runs it, and
        // with both defaults of 0 a count of at least 1 is needed.
        if (CallDatabase.getInstance().getInt("number_page", 0) > PrefsUtil.getInt("number_page_size", 0)) {
            Analytics.logFailEvent("AD_fail", "extimes_number", "N_extimes");
            AdTaskExecutor.getInstance().execute(new AdLimitTask(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.d("jdoe", "onCreate");
        setContentView(R.layout.activity_num_search_detail);
        ActivityHelper.init(this);
        // checkType is restored before any view or presenter work so the first refresh uses the
        // saved mode.
        if (savedInstanceState != null) {
            checkType = savedInstanceState.getInt("checkType");
        }
        initViews();
        maybeShowAd();
        adHolder = new AdLoader(this, 136221);
        adHolder.load();
        // The observer is only registered with contacts permission, which is why onDestroy checks
        // it for null before unregistering.
        if (PermissionManager.getInstance().hasContactsPermission(this)) {
            contactObserver = new ContactsObserver(this, new Handler());
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        }
        CallDatabase.addListener(this);
        PushManager.register(this);
        presenter = new NumSearchPresenter(this);
        // Search info carried in a notification is stored in SearchManager and logged before
        // presenter.load is called.
        Bundle notificationBundle = getIntent().getBundleExtra("data");
        if (notificationBundle != null) {
            SearchInfo info = SearchManager.getInstance().fromBundle(notificationBundle);
            if (info != null) {
                SearchManager.getInstance().update(info);
                Analytics.logEvent("notification", "click_request", "");
            }
        }
        presenter.load();
        searchRequested = false;
    }

    /**
     * Called after onSearchInfoLoaded; with no search info there is nothing to show and the
     * activity closes.
     */
    final void refreshBaseInfo() {
        if (searchInfo == null) {
            finish();
            return;
        }
        askView.setInfo(this, searchInfo);
        String truePhoneNum = searchInfo.number;
        moreButton.setVisibility(TextUtils.isEmpty(truePhoneNum) ? View.GONE : View.VISIBLE);
        appBar.setInfo(searchInfo, checkType);
        // An empty number marks a locked result: a spinner shows while the detail is fetched by
        // search id. With a number, the phone info and call log queries run instead.
        if (TextUtils.isEmpty(truePhoneNum)) {
            showProgress();
            presenter.loadDetail(searchInfo.searchId);
            Analytics.logEvent("numpage_unlock", "display", "lock");
        } else {
            AppLogger.d("jdoe", "initBaseInfo >> e164Number :" + searchInfo.e164Number + " >>> carriter:" + searchInfo.carrier);
            stickScroll.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            stickScroll.setMenuVisible(true);
            presenter.loadPhoneInfo(searchInfo.number, searchInfo.e164Number);
            presenter.loadCalllogs(new String[]{searchInfo.number});
            Analytics.logEvent("numpage_unlock", "display", "unlock");
        }
        // reported is set before sending so that later refreshes of the same info report it only
        // once, and only for source 1 when needReport is set.
        if (searchInfo.source == 1 && !searchInfo.reported && searchInfo.needReport) {
            searchInfo.reported = true;
            SearchManager.getInstance().report(searchInfo);
        }
    }

    private void requestAskInfo() {
        // Three outcomes: a login dialog when not logged in, a success toast when this screen
        // already asked or the info is marked asked, otherwise an ask request with the spinner
        // shown.
        if (!PrefsUtil.isLoggedIn()) {
            Analytics.logEvent("numpage_unlock", "ask_unlogin", "view");
            showLoginDialog();
        } else {
            if (searchRequested || searchInfo.asked) {
                Analytics.logEvent("numpage_unlock", "ask_logined", "toast");
                // The toast fills the success text's format placeholder with the display number.
                Toast.makeText(this, String.format(getResources().getString(R.string.search_send_success), searchInfo.displayNumber), Toast.LENGTH_SHORT).show();
            } else {
                Analytics.logEvent("numpage_unlock", "ask_logined", "view");
                showProgress();
                SearchManager.getInstance().ask(searchInfo.searchId, new AskCallback(this));
            }
        }
    }

    private void showLoginDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialogBuilder(this).setTitle(R.string.search_notice_title).setMessage(R.string.search_no_login_msg).setNegativeButton(R.string.global_cancel_uppercase, new LoginCancelListener(this)).setPositiveButton(R.string.search_no_login_ok, new LoginConfirmListener(this)).create();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    private void showProgress() {
        if (progressFrame != null) {
            progressFrame.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.start();
            }
        }
    }

    final void refreshAd() {
        // Only shows an ad once adLoaded is set; otherwise the layout is left untouched, unlike
        // the ask view which hides its container.
        if (adLoaded && adHolder != null) {
            adHolder.prepareShow();
            adLayout.setVisibility(View.VISIBLE);
            adLayout.removeAllViews();
            adLayout.addView(adHolder.getAdView());
        }
    }

    public void collapseAppBar() {
        appBarLayout.setExpanded(false, false);
    }

    /**
     * Forwards the chosen filter code to the call log list, which rebuilds its filtered rows.
     */
    public void setCallLogFilter(int filterType) {
        callLogList.setFilterType(filterType);
    }

    /**
     * {@inheritDoc}
     *
     * @param type
     * @param forceAll
     */
    @Override
    public void onCheckTypeLoaded(int type, final boolean forceAll) {
        AppLogger.d("jdoe", "onSearchTypeLoadOver");
        // checkType is stored before posting so the UI task reads the new value.
        checkType = type;
        if (!isFinishing()) {
            runOnUiThread(new CheckTypeLoadedTask(this, forceAll));
            if (checkType == 0) {
                Analytics.logEvent("numpage_unlock", "display_no_lock", "view");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onContactLoaded(ContactInfoEvent contactInfo) {
        if (!isFinishing() && searchInfo != null) {
            // Contact updates only apply to results that have a visible number.
            if (!TextUtils.isEmpty(searchInfo.number)) {
                runOnUiThread(new ContactLoadedTask(this, contactInfo));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPhoneInfoLoaded(final CallHistoryEvent historyEvent) {
        AppLogger.d("jdoe", "onPhoneInfoLoadOver");
        if (historyEvent != null && !isFinishing()) {
            //优先使用搜索结果中的地区
            if (!TextUtils.isEmpty(searchInfo.location)) {
                historyEvent.location = searchInfo.location;
            }
            // locationText is computed on the calling thread, before the UI task is posted.
            locationText = ConversationUtils.getLocation(historyEvent.numberInfo);
            runOnUiThread(new PhoneInfoLoadedTask(this, historyEvent));
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param fromSearch
     */
    @Override
    public void onSearchInfoLoaded(SearchInfo fromSearch) {
        AppLogger.d("jdoe", "onSearchInfoLoadOver");
        // A null result ends in finish() inside refreshBaseInfo.
        searchInfo = fromSearch;
        refreshBaseInfo();
    }

    /**
     * {@inheritDoc}
     *
     * @param detail
     */
    @Override
    public void onSearchDetailLoaded(final SearchDetail detail) {
        AppLogger.d("jdoe", "onSearchDetailLoadOver ");
        runOnUiThread(new SearchDetailLoadedTask(this, detail));
    }

    /**
     * {@inheritDoc}
     *
     * @param calllogs
     */
    @Override
    public void onCalllogLoaded(final ArrayList<CallLogItem> calllogs) {
        // Runs the list update directly on the calling thread rather than posting it.
        if (!isFinishing()) {
            callLogList.setInfo(this, calllogs);
        }
    }

    public void setNumberText(boolean blocked, String truePhoneNum) {
        if (!isFinishing()) {
            appBar.setSpamFlags(truePhoneNum);
            phoneList.setBlockFlags(truePhoneNum);
        }
    }

    public void hideProgress() {
        if (progressFrame != null) {
            progressFrame.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.stop();
            }
        }
    }

    /**
     * checkType为0时直接查看详情，否则发起询问
     */
    public void onAskClick() {
        if (checkType == 0) {
            showProgress();
            // The check sends both the search id and the check key, with the spinner shown while
            // it runs.
            presenter.checkDetail(searchInfo.searchId, searchInfo.checkKey);
            Analytics.logEvent("numpage_unlock", "display_no_lock", "click");
        } else {
            requestAskInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 is handled only when it returns 222 (the log in's success) and the user
        // is now logged in; push registration is then repeated for the logged-in user.
        if (requestCode == 123 && resultCode == 222 && PrefsUtil.isLoggedIn()) {
            Analytics.logEvent("numpage_unlock", "ask_unlogin", "success");
            ConfirmDialog confirmDialog = new ConfirmDialogBuilder(this).setTitle(R.string.search_detail_login_title).setMessage(R.string.search_detail_login_msg).setPositiveButton(R.string.search_detail_login_ok, new LoginSuccessListener(this)).create();
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.show();
            PushManager.register(this);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible progress overlay is dismissed by the first back press; only a second press
        // closes the screen.
        if (progressFrame != null && progressFrame.isShown()) {
            hideProgress();
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.more_img:
                showMoreMenu(this, v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the contacts observer, the database listener and the ad
        // holder.
        super.onDestroy();
        if (contactObserver != null) {
            getContentResolver().unregisterContentObserver(contactObserver);
        }
        CallDatabase.removeListener(this);
        if (adHolder != null) {
            adHolder.destroy(1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so a recreated screen keeps the ask or check mode.
        outState.putInt("checkType", checkType);
    }
}
