/*
 * Lists either the user's reported numbers or one yellow-page category, as chosen by the "display"
 * intent extra (1 or 2, default 1). In mode 1 onCreate loads reports from BlockListManager, sends
 * counts to analytics and builds the adapter; when a screen started with request code 206 returns,
 * the list is read again and handed to the existing adapter. In mode 2 the title and list come
 * from string-array resources indexed by the "ypage_category" extra, with each content entry
 * parsed as a JSON array. updateView switches between the loading bar, the empty text and the
 * list.
 */
package com.rensaza.phone.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.ReportListAdapter;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.StatusBarUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class ReportInfoManagerActivity extends BaseCompatActivity {
    /**
     * Static, so every instance shares it and it holds the titles last loaded.
     */
    private static String[] ypageTitles;
    private RecyclerView recyclerView;
    private ReportListAdapter adapter;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private int ypageCategory;

    // 1: reported numbers list, 2: yellow page category
    int displayMode = 1;
    /**
     * Null until loaded in mode 1; null and empty both lead to the empty text.
     */
    List<FantasticFour> reports = null;

    /**
     * With isInit true a new adapter is built and attached; with false the existing adapter gets
     * the new list, so that path needs an adapter made by an earlier call.
     */
    private void updateView(boolean isInit) {
        if (displayMode == 1) {
            if (reports != null && reports.size() > 0) {
                if (isInit) {
                    loadingBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new ReportListAdapter(this, reports, 1);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(reports);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (displayMode == 2) {
            // Reads the category's entry in ypage_content by the same index as the title, and
            // parses its JSON on each call; for example category 3 reads the fourth entry.
            String ypageContent = getResources().getStringArray(R.array.ypage_content)[ypageCategory];
            try {
                JSONArray mContents = new JSONArray(ypageContent);
                if (mContents != null && mContents.length() > 0) {
                    loadingBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new ReportListAdapter(this, mContents);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                recyclerView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other display value is logged and the activity closes.
            Logger.error("ACTIVITY", " error code " + displayMode);
            this.finish();
            return;
        }
    }

    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        emptyView = (TextView) findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycle_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        mToolbar.setNavigationIcon(R.drawable.back_btn);
        if (displayMode == 1) {
            mToolbar.setTitle(R.string.report_list_title);
        } else {
            // The title is set only when the category lies inside the title array; the default -1
            // leaves it unset here.
            ypageCategory = getIntent().getIntExtra("ypage_category", -1);
            ypageTitles = getResources().getStringArray(R.array.ypage);
            if (ypageCategory >= 0 && ypageCategory < ypageTitles.length) {
                mToolbar.setTitle(ypageTitles[ypageCategory]);
            }
        }
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new ReportBackClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 206 reloads the reports; mode 1 then refreshes the current adapter
        // instead of building a new one.
        if (requestCode == 206) {
            reports = BlockListManager.getInstance().getReports();
            updateView(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once super has handled the press, mode 1 leaves through closeActivity and every other
        // mode through exitActivity.
        if (displayMode == 1) {
            closeActivity();
        } else {
            exitActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_report_info_manager);
        StatusBarUtil.setStatusBarColor(this, 0xff1f9cf6, (CoordinatorLayout) findViewById(R.id.rootLayout));
        ActivityHelper.onPageOpened();
        ActivityHelper.onReportPageOpened();
        // Must be read before initViews and updateView, which both branch on it.
        displayMode = getIntent().getIntExtra("display", 1);
        initViews();
        if (displayMode == 1) {
            Analytics.sendEvent("report", "display", "");
            reports = BlockListManager.getInstance().getReports();
            // Example: 5 reports sends "5"; a null list sends "0".
            Analytics.sendEvent("report", "list_num", (reports == null ? "0" : ("" + reports.size())));
        }
        // The initial pass builds the adapter and sets which view is visible.
        updateView(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
