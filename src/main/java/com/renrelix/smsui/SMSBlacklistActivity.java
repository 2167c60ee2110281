/*
 * Lists blacklist entries from BlacklistProjection.CONTENT_URI, newest first, through framework
 * loader id 4 feeding a BlacklistAdapter. Each finished load swaps the cursor in and switches
 * between the list and an empty view; when empty, that view's icon and tips are hidden and its
 * title is set to R.string.manage_block_add. The add button is hidden, and opening the screen logs
 * a display event.
 */
package com.renrelix.smsui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensaza.phone.base.BaseActivity;
import com.renrelix.smsui.db.BlacklistProjection;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.callerid.R;

public class SMSBlacklistActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks {

    /**
     * The application context, set in onCreate, used for the layout manager, the colour lookup and
     * the loader.
     */
    private Context context;

    private BlacklistAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;



    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SMSBlacklistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onBlacklistLoaded(Loader<Cursor> loader, Cursor data) {
        // Only loader 4 is handled; a non-empty cursor shows the list and an empty one shows the
        // empty view.
        if (loader.getId() == 4) {
            adapter.changeCursor(data, true);

            if (data.getCount() > 0) {
                showEmptyState(false);
            }else {
                showEmptyState(true);
            }
        }
    }

    public void showEmptyState(boolean isShow) {
        // The empty state hides the list rather than overlaying it, and it sets the title text
        // again on every empty load.
        if (emptyView != null && isShow) {
            recyclerView.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.empty_error_icon).setVisibility(View.GONE);
            emptyView.findViewById(R.id.empty_error_tips).setVisibility(View.GONE);
            ((TextView) emptyView.findViewById(R.id.empty_error_title)).setText(getString(R.string.manage_block_add));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_black_info_list);
        ActivityHelper.setup(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // enable back btn
        toolbar.setNavigationIcon(R.drawable.global_btn_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        toolbar.setTitle(R.string.manage_block_man);

        recyclerView = (RecyclerView) findViewById(R.id.content_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new BlacklistAdapter(this, this);
        recyclerView.setAdapter(adapter);

        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        View addView = findViewById(R.id.block_add_fab);
        addView.setVisibility(View.GONE);
        // restartLoader starts loader 4 fresh each time the activity is created, and the result
        // arrives in onLoadFinished.
        getLoaderManager().restartLoader(4, null, this);

        Analytics.logEvent("sms_blocklist", "display", "");
    }

    /**
     * Nothing is released here, and the adapter is not told of the reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Any other id gives null, and the sort order puts the newest entries first.
        if (id == 4) { // black list

            loader = new CursorLoader(context,
                    BlacklistProjection.CONTENT_URI, null, null, null,
                    "date DESC ");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks type hands the data over as Object, hence the cast.
        onBlacklistLoaded(loader, (Cursor) data);
    }
}
