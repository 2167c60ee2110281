/*
 * Shows the SMS conversations that match the blacklist selection, loading them through a
 * CursorLoader with id CONVERSATION_LIST_TOKEN, handing the cursor to a ConversationAdapter and
 * showing an empty placeholder when the cursor has no rows. Reloads go through refreshRunnable on
 * the main handler. Both the ContentObserver on the blacklist URI and the DataChangeListener
 * callback remove any pending post before posting again, so a burst of changes before the handler
 * runs leads to one restart. Each restart is skipped without SMS permission. Batch mode toggles
 * the top and bottom action bars and the adapter's selection state. Contact updates refresh the
 * adapter in place without a new query.
 */
package com.renrelix.smsui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensaza.phone.base.BaseActivity;
import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.renrelix.contact.ContactInfo;
import com.renrelix.db.CallDatabase;
import com.renrelix.listener.DataChangeListener;
import com.renrelix.log.AppLogger;
import com.renrelix.mainpage.util.FilterMenu;
import com.renrelix.mmssmslib.data.SmsStore;
import com.renrelix.permission.PermissionManager;
import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.db.BlacklistProjection;
import com.renrelix.smsui.db.BlockListDao;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.ContactCache;
import com.renrelix.util.ContactChangeListener;
import com.renrelix.util.EventRegistry;
import com.rensaza.callerid.R;

/**
 * 已设黑名单
 */
public class SMSBlockRecordActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, DataChangeListener, ContactChangeListener {
    /**
     * Assigned the application context in onCreate and null before that, so registerObserver,
     * loadRecords and the loader factory must only run after that assignment.
     */
    Context context;
    /**
     * Created in onCreate; onBackPressed, updateRecords and the batch-mode methods use it without
     * a null check.
     */
    ConversationAdapter adapter;
    /** 定位不同SMS列表的唯一标识. */
    private static final int CONVERSATION_LIST_TOKEN = 3;


    /** SMS批量删除LinearLayout. */
    private LinearLayout batchProcessBottomLayout;
    /** SMS批量删除LinearLayout. */
    private LinearLayout batchProcessTopLayout;
    /** SMS删除和当前计数TextView. */
    TextView deleteTv;
    /** SMS全选CheckBox. */
    CheckBox selectAllCb;
    /** SMS退出批量删除模式TextView. */
    private TextView cancelOutTv;
    /** SMS移除黑名单的TextView. */
    TextView unblockTv;
    /** 是否包含信息的FrameLayout. */
    private FrameLayout emptyFrame;
    private RecyclerView recyclerView;

    /**
     * Created when the activity is constructed, so posted refreshes run on that thread, the main
     * thread.
     */
    private Handler handler = new Handler();


    /**
     * The observer and refreshList share this single instance, which is what lets removeCallbacks
     * drop an already pending refresh.
     */
    Runnable refreshRunnable =  new Runnable() {
        @Override
        public void run() {
            // Without SMS permission no query is started and the list keeps whatever it last
            // showed.
            if (PermissionManager.getInstance().hasSmsPermission(context)) {
                getLoaderManager().restartLoader(CONVERSATION_LIST_TOKEN, null, SMSBlockRecordActivity.this);
            }
        }
    };
    /**
     * The handler passed here makes onChange arrive on the main thread; selfChange is ignored and
     * every change is treated alike.
     */
    ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Removing before posting keeps at most one refresh queued, e.g. three quick changes
            // still cause one loader restart.
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    };

    /**
     * notifyForDescendants is true, so changes to any URI below the blacklist URI also trigger a
     * refresh.
     */
    private void registerObserver() {
        context.getContentResolver().registerContentObserver(BlacklistProjection.CONTENT_URI, true, contentObserver);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context such as the
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SMSBlockRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** SMS黑名单过滤菜单. */
    final void showBlockMenu(View v) {
        // The menu entries come from the sms_block_array resource, and choices are handled by
        // RecordMenuItemListener.
        FilterMenu.show(v, getResources().getStringArray(R.array.sms_block_array), new RecordMenuItemListener(this));
    }


    private void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }

    final void showBatchMode() {
        batchProcessBottomLayout.setVisibility(View.VISIBLE);
        batchProcessTopLayout.setVisibility(View.VISIBLE);
        adapter.setBatchMode(true);
    }

    /**
     * Clears the selection, resets the counter and unchecks select-all before turning adapter
     * batch mode off, so the next batch session starts with nothing selected.
     */
    final void exitBatchMode() {
        batchProcessBottomLayout.setVisibility(View.GONE);
        batchProcessTopLayout.setVisibility(View.GONE);
        adapter.getSelectedItems().clear();
        deleteTv.setText(getString(R.string.global_delete_with_count, 0));
        selectAllCb.setChecked(false);
        adapter.setBatchMode(false);
    }

    /**
     * restartLoader, unlike initLoader, always discards the previous results and runs the query
     * again.
     */
    final void loadRecords() {
        if (PermissionManager.getInstance().hasSmsPermission(context)) {
            getLoaderManager().restartLoader(CONVERSATION_LIST_TOKEN, null, this);
        }
    }

    /**
     * Results from other loader ids are ignored; the cursor must be non-null because getCount is
     * called on it.
     */
    public void updateRecords(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == CONVERSATION_LIST_TOKEN) {
            adapter.setCursor(cursor, true);
            if (cursor.getCount() == 0) {
                emptyFrame.setVisibility(View.VISIBLE);
            } else {
                emptyFrame.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onContactChanged(ContactInfoEvent updateEvent) {
        // A null event is ignored. The cache is tried first with the formatted raw number and then
        // with the event's own formatNumber.
        if (updateEvent != null) {
            String phoneNumber = updateEvent.phoneNumber;
            ContactInfo infoBean = ContactCache.getInstance().get(PhoneNumberFormatter.format(phoneNumber));
            if (infoBean == null) {
                infoBean = ContactCache.getInstance().get(updateEvent.formatNumber);
            }

            AppLogger.log("SMSBlockRecordActivity", " onChange phoneNumber " + phoneNumber + " formatNumber " + updateEvent.formatNumber + " infoBean :: " + infoBean);
            // Only a contact already in the cache is updated. The cached object is changed in
            // place and the adapter redrawn, with no new query.
            if (infoBean != null) {
                infoBean.update(updateEvent);

                if (adapter != null) {
                    adapter.refresh();
                }
            }
        }
    }

    /**
     * Reached through the listener registered with CallDatabase in onCreate, and it uses the same
     * collapsed refresh path as the content observer.
     */
    @Override
    public void refreshList() {
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    @Override
    public void onBackPressed() {
        // In batch mode, back only leaves batch mode and the activity stays open.
        if (adapter.isBatchMode()) {
            exitBatchMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: context is set before anything that uses it, and adapter and emptyFrame
     * exist before loadRecords, because the loader result is written into both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_record_activity);
        context = getApplicationContext();
        ActivityHelper.setup(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb);
        toolbar.setTitle(R.string.block_header_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
        toolbar.setNavigationIcon(R.drawable.global_btn_back);
        toolbar.setNavigationOnClickListener(new RecordBackListener(this));

        (toolbar.findViewById(R.id.more_img)).setOnClickListener(new RecordMoreListener(this));


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecordListListener(this));
        adapter = new ConversationAdapter(this);
        adapter.setListener(new RecordItemClickListener(this));
        adapter.setListener(new RecordItemLongClickListener(this));
        adapter.setListener(new RecordCheckedListener(this));
        recyclerView.setAdapter(adapter);

        batchProcessBottomLayout = (LinearLayout) findViewById(R.id.batch_process_bottom_linear);
        deleteTv = ((TextView) findViewById(R.id.delete_tv));
        deleteTv.setText(getString(R.string.global_delete_with_count, 0));
        deleteTv.setOnClickListener(new RecordDeleteListener(this));

        batchProcessTopLayout = (LinearLayout) findViewById(R.id.batch_process_top_linear);
        selectAllCb = (CheckBox) findViewById(R.id.select_all_cb);
        selectAllCb.setOnClickListener(new RecordSelectAllListener(this));


        cancelOutTv = ((TextView) findViewById(R.id.cancel_out_tv));
        cancelOutTv.setOnClickListener(new RecordCancelListener(this));
        unblockTv = ((TextView) findViewById(R.id.unblock_tv));
        unblockTv.setOnClickListener(new RecordUnblockListener(this));
        emptyFrame = ((FrameLayout) findViewById(R.id.message_empty_frame));

        loadRecords();
        registerObserver();

        // Delete and unblock start disabled because nothing is selected yet.
        deleteTv.setEnabled(false);
        unblockTv.setEnabled(false);
        // The CallDatabase registration is undone in onDestroy.
        CallDatabase.registerListener(this);
        EventRegistry.getInstance().register(this);
        Analytics.logEvent("sms_blocked", "display", "");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the SMS conversations URI, filtered by the blacklist selection from BlockListDao
        // and sorted newest first. Any other id gets no loader.
        if (id == CONVERSATION_LIST_TOKEN) {
            return new CursorLoader(context, SmsStore.CONVERSATIONS_URI,
                    ConversationModel.PROJECTION, BlockListDao.getSelection(context, true), null, "date DESC");
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the content observer and the CallDatabase listener so neither keeps calling
        // into a destroyed activity.
        unregisterObserver();
        CallDatabase.unregisterListener(this);
    }

    /**
     * The raw Loader signature forces a cast of the result to Cursor before updateRecords.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateRecords(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
