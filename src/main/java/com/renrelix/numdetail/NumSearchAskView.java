/*
 * Shows the ask or check-detail button, the tail4 text and an optional ad for one number search
 * result. The activity first calls setInfo(activity, searchInfo), which binds the child views,
 * starts an ad load and fills or hides the tail4 text. A later setInfo(int) picks the button
 * wording and icon from the check type and shows or hides the ad. Clicking the button calls back
 * into the activity's onAskClick. setAdEnabled only takes effect at the next setInfo(int), so it
 * must be called before that call.
 */
package com.renrelix.numdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.ad.loader.AdHolder;
import com.renrelix.ad.loader.AdLoader;
import com.renrelix.search.parser.SearchInfo;
import com.rensaza.callerid.R;

public class NumSearchAskView extends LinearLayout implements View.OnClickListener {

    /**
     * Guards the view lookup so that both onAttachedToWindow and setInfo can call initViews, and
     * only the first of them binds the views and the listener.
     */
    boolean initialized = false;
    SearchInfo searchInfo;
    int checkType;
    private TextView tail4View;
    private TextView askView;
    private LinearLayout adContainer;
    private AdHolder adHolder;


    public NumSearchAskView(Context context) {
        super(context);
    }


    public NumSearchAskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private NumSearchDetailActivity activity;

    private void initViews() {
        if (!initialized) {
            askView = (TextView) findViewById(R.id.ask_tv);
            tail4View = (TextView) findViewById(R.id.tail4_tv);
            adContainer = (LinearLayout) findViewById(R.id.ad_container);
            askView.setOnClickListener(this);
            initialized = true;
        }
    }


    private void refreshAd() {
        // The ad appears only when setAdEnabled(true) was called and setInfo(activity, ...)
        // created a holder; otherwise the whole container is hidden.
        if (adEnabled && adHolder != null) {
            adHolder.prepareShow();
            adContainer.setVisibility(VISIBLE);
            // Clearing first lets a later refresh add the same ad view again; if it still had this
            // container as parent, addView would throw.
            adContainer.removeAllViews();
            adContainer.addView(adHolder.getAdView());
        } else {
            adContainer.setVisibility(GONE);
        }
    }

    private void refreshAskView() {
        if (askView != null) {
            askView.setVisibility(VISIBLE);
        }
        // checkType为0时显示查看详情，否则显示询问
        if (checkType == 0) {
            askView.setText(R.string.search_detail_check_detail);
            Drawable left = getResources().getDrawable(R.drawable.ic_search_detail_check_detail);
            // setCompoundDrawablesRelative draws the drawable at its current bounds, so the bounds
            // are set to its minimum size first or it would not show.
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            askView.setCompoundDrawablesRelative(left, null, null, null);
        } else {
            askView.setText(R.string.search_detail_ask);
            Drawable left = getResources().getDrawable(R.drawable.ic_search_detail_ask);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            askView.setCompoundDrawablesRelative(left, null, null, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_tv:
                // The click is dropped if no activity was given or it is finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.onAskClick();
                }
                break;
        }
    }

    private boolean adEnabled = false;

    public void setAdEnabled(boolean show) {
        adEnabled = show;
    }

    /**
     * searchInfo must be non-null because tail4 is read from it; each call with a non-null
     * activity makes and loads a new ad holder.
     */
    public void setInfo(NumSearchDetailActivity activity, SearchInfo searchInfo) {
        initViews();
        this.activity = activity;
        if (this.activity != null) {
            adHolder = new AdLoader(this.activity, 136221);
            adHolder.load();
        }
        this.searchInfo = searchInfo;
        if (TextUtils.isEmpty(searchInfo.tail4)) {
            tail4View.setVisibility(GONE);
        } else {
            tail4View.setVisibility(VISIBLE);
            tail4View.setText(searchInfo.tail4);
        }
    }

    /**
     * Stores the type before the refreshes because refreshAskView reads checkType to pick its
     * wording.
     */
    public void setInfo(int searchType) {
        checkType = searchType;
        refreshAskView();
        refreshAd();
    }

}
