/*
 * Shows the SMS conversation list in a RecyclerView whose HeaderAdapter can carry a default-SMS
 * prompt header and a blocked-conversations header. Loader 0 fills the list from the conversations
 * URI, and loader 1 reads the blacklist; each finished blacklist load removes or refreshes the
 * block header and then restarts loader 0. Batch mode shows top and bottom bars for select-all,
 * delete and block, and leaving it resets those controls and restores the headers. A content
 * observer on the conversations URI, plus the data-change and contact-change callbacks, feed
 * updates back into the list, while background tasks do the counting and blocking.
 */
package com.renrelix.smsui;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.base.adapter.HeaderAdapter;
import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.commonlib.base.BaseFragment;
import com.renrelix.contact.ContactInfo;
import com.renrelix.db.CallDatabase;
import com.renrelix.log.AppLogger;
import com.renrelix.mainpage.util.FilterMenu;
import com.renrelix.mmssmslib.data.SmsStore;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.renrelix.listener.DataChangeListener;
import com.renrelix.permission.PermissionManager;
import com.renrelix.permission.SMSPermissionGuideActivity;
import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.db.BlacklistProjection;
import com.renrelix.smsui.db.BlockListDao;
import com.renrelix.util.AdTaskExecutor;
import com.renrelix.util.AudioPlayer;
import com.renrelix.util.ContactCache;
import com.renrelix.util.ContactChangeListener;
import com.renrelix.util.EventRegistry;
import com.rensaza.phone.util.Analytics;
import com.rensaza.callerid.R;

/**
 * LoaderCallbacks is used as a raw type, which is why onLoadFinished casts its data to Cursor
 * before passing it on.
 */
public class ConversationListFragment extends BaseFragment<FragmentActivity>  implements LoaderManager.LoaderCallbacks, DataChangeListener, ConversationTabCallbacks, ContactChangeListener {

    // conversation or messages list recycle view
    private RecyclerView recyclerView;
    ConversationAdapter adapter;
    HeaderAdapter headerAdapter;
    private View emptyFrame;

    // task process views
    private LinearLayout batchTopLayout;
    private LinearLayout batchBottomLayout;
    TextView deleteView;
    TextView makeSpamView;
    CheckBox selectAllBox;
    private TextView cancelView;


    /**
     * Static, so it is shared by all instances; onResume consumes it once and repaints the list.
     */
    public static boolean needsRefresh = false;

    // Header that enable user enable this app as default sms
    private View defaultSmsHeader;
    // Header that shows the blocked conversations
    View blockHeader;

    /**
     * Built at field initialization, registered in initViews and unregistered in onDestroyView.
     */
    private ContentObserver smsObserver = new ConversationObserver(this, new Handler());


    private void bindViews(View view) {

        batchBottomLayout = (LinearLayout) findView(view, R.id.batch_process_bottom_linear);
        makeSpamView = (TextView) findView(view, R.id.make_spam_tv);
        makeSpamView.setOnClickListener(new MakeSpamClickListener(this));

        deleteView = (TextView) findView(view, R.id.delete_tv);
        // The count starts at 0 and both action buttons are disabled below; exitBatchMode restores
        // this same state.
        deleteView.setText(getString(R.string.global_delete_with_count, 0));
        deleteView.setOnClickListener(new DeleteClickListener(this));

        batchTopLayout = (LinearLayout) findView(view, R.id.batch_process_top_linear);
        selectAllBox = (CheckBox) findView(view, R.id.select_all_cb);
        selectAllBox.setOnClickListener(new SelectAllClickListener(this));

        cancelView = (TextView) findView(view, R.id.cancel_out_tv);
        cancelView.setOnClickListener(new CancelClickListener(this));

        makeSpamView.setEnabled(false);
        deleteView.setEnabled(false);
    }

    private void showConversationDetail(ConversationModel model) {

        FilterMenu.showConversationMenu(activity, model);

    }

    final void showFilterMenu(View view) {
        FilterMenu.show(view,
                getResources().getStringArray(R.array.sms_filter_type_array),
                new FilterSelectListener(this)
        );
    }


    private void bindHeaderButtons(View view) {
        ImageView moreView = (ImageView) findView(view, R.id.more_iv);
        moreView.setOnClickListener(new MoreClickListener(this));

        ImageView searchView = (ImageView) findView(view, R.id.search_iv);
        searchView.setOnClickListener(new SearchClickListener(this));
    }

    /**
     * make selected message in batch mode mark as spam
     */
    final void blockSelected() {

        // Nothing happens unless checkDefaultSmsApp returns true. The analytics label is
        // "block_all" when the selection covers every conversation, otherwise "block_" plus the
        // count, so 3 selected out of 10 gives "block_3".
        if (DefaultSmsChecker.checkDefaultSmsApp(context)) {
            if (adapter.getSelectedItems().size() == adapter.getConversationCount()) {
                Analytics.logEvent("Mainpage", "batch_sms_block", "block_all");
            } else {
                Analytics.logEvent("Mainpage", "batch_sms_block", "block_" + adapter.getSelectedItems().size());
            }
            new BlockTask(this).executeOnExecutor(AudioPlayer.TASK_EXECUTOR);

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversations;
    }

    private void setupAdapter() {
        adapter = new ConversationAdapter(activity);
        adapter.setSelectListener(new ConversationSelectListener(this));
        adapter.setLongClickListener(new ConversationLongClickListener(this));
        adapter.setCheckListener(new ConversationCheckListener(this));

        headerAdapter = new HeaderAdapter<>(adapter);

        adapter.setHeaderAdapter(headerAdapter);

        // The RecyclerView holds the header wrapper rather than the conversation adapter, so
        // headers and rows share one list.
        recyclerView.setAdapter(headerAdapter);
    }

    private void registerSmsObserver() {
        // Passing true also reports changes to URIs below the conversations URI.
        context.getContentResolver().registerContentObserver(
                SmsStore.CONVERSATIONS_URI, true,
                smsObserver);
    }


    private void unregisterSmsObserver(){
        // Failures while unregistering are only printed, so teardown continues.
        try {
            context.getContentResolver().unregisterContentObserver(
                    smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both headers are removed in batch mode so the list shows only selectable conversations. Tab
     * switching is locked until batch mode exits where the host has tabs; this program hosts the
     * list in no tabbed page, so there is no tab switch to lock.
     */
    final void enterBatchMode() {
        batchBottomLayout.setVisibility(View.VISIBLE);
        batchTopLayout.setVisibility(View.VISIBLE);
        adapter.setBatchMode(true);
        removeDefaultSmsHeader();
        removeBlockHeader();
    }


    final void exitBatchMode() {
        batchBottomLayout.setVisibility(View.GONE);
        batchTopLayout.setVisibility(View.GONE);
        // The selection and the controls are reset so the next batch session starts with nothing
        // chosen and both actions disabled.
        adapter.getSelectedItems().clear();
        if (deleteView != null) {
            deleteView.setText(getString(R.string.global_delete_with_count, 0));
            deleteView.setEnabled(false);
        }
        if (makeSpamView != null) {
            makeSpamView.setEnabled(false);
        }
        selectAllBox.setChecked(false);
        adapter.setBatchMode(false);


        // Only one of the two checks applies: without default status the prompt header is added if
        // it is absent, and with default status the header state is reloaded in the background.
        if (!DefaultSmsChecker.isDefaultSmsApp(context)) {
            updateDefaultSmsHeader();
        }

        if (DefaultSmsChecker.isDefaultSmsApp(context)) {
            reloadSmsHeaderState();
        }

    }

    /**
     * @return - blocked conversation count
     */
    final int queryBlockedConversationCount() {
        // Returns 0 without SMS permission, on a null cursor, or on any error. The query uses the
        // same URI as loader 0, but with getSelection(context, true) where the loader passes
        // false.
        if (!PermissionManager.getInstance().hasSmsPermission(context)) {
            return 0;
        }

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(
                    SmsStore.CONVERSATIONS_URI, ConversationModel.PROJECTION, BlockListDao.getSelection(context, true), null,
                    "date DESC");
            if (cursor != null) {
                return cursor.getCount();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after the early return of its count.
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        emptyFrame = findView(view, R.id.message_empty_frame);

        // The RecyclerView must exist before setupAdapter sets its adapter, and the adapters must
        // exist before the loaders can deliver rows.
        recyclerView = (RecyclerView) findView(view, R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new ScrollListener(this));

        setupAdapter();
        bindViews(view);

        bindHeaderButtons(view);

        // Both loaders start only with SMS permission; otherwise the list stays empty until a
        // loader is restarted later.
        restartConversationLoader();
        restartBlockLoader();

        CallDatabase.addListener(this);
        EventRegistry.getInstance().register(this);

        registerSmsObserver();

    }


    /**
     * Created with the fragment, so refreshTask runs on the thread that built it.
     */
    private Handler handler = new Handler();
    Runnable refreshTask = new RefreshTask(this);

    private void refreshDefaultSmsHeader() {
        new DefaultSmsCheckTask(this).executeOnExecutor(AudioPlayer.TASK_EXECUTOR);
    }

    private void updateDefaultSmsHeader() {
        // The prompt header is inflated only while none exists, and adding it also removes the
        // block header. Once the app has become the default and the header still exists, the
        // header is removed and the header state is reloaded.
        if (!DefaultSmsChecker.isDefaultSmsApp(context) && defaultSmsHeader == null) {

            defaultSmsHeader = LayoutInflater.from(context).inflate(
                    R.layout.default_sms_header, recyclerView, false);
            defaultSmsHeader.findViewById(R.id.enable_tv).setOnClickListener(new EnableDefaultSmsClickListener(this));
            headerAdapter.addHeader(defaultSmsHeader);
            headerAdapter.notifyDataSetChanged();
            removeBlockHeader();
        } else if (DefaultSmsChecker.isDefaultSmsApp(context) && defaultSmsHeader != null) {
            removeDefaultSmsHeader();
            reloadSmsHeaderState();
        }

    }

    private void removeDefaultSmsHeader() {
        // Does nothing when the header is absent; nulling the field lets updateDefaultSmsHeader
        // inflate a fresh one later.
        if (defaultSmsHeader != null) {
            headerAdapter.removeHeader(defaultSmsHeader);
            defaultSmsHeader = null;
            headerAdapter.notifyDataSetChanged();
        }
    }

    final void showBlockHeader() {
        // The header is inflated and added only while none exists, and setting the adapter again
        // makes the RecyclerView rebind with it; the count is refreshed on every call.
        if (blockHeader == null) {
            blockHeader = LayoutInflater.from(context).inflate(
                    R.layout.block_conversation_header, recyclerView, false);
            blockHeader.setOnClickListener(new BlockHeaderClickListener(this));
            headerAdapter.addHeader(blockHeader);
            recyclerView.setAdapter(headerAdapter);
        }

        refreshBlockHeader();
    }

    final void removeBlockHeader() {
        // Nulling the field lets showBlockHeader inflate a new header later and lets
        // onCursorLoaded show the empty frame again.
        if (blockHeader != null) {

            headerAdapter.removeHeader(blockHeader);
            blockHeader = null;
            headerAdapter.notifyDataSetChanged();
        }
    }

    private void restartConversationLoader() {
        if (PermissionManager.getInstance().hasSmsPermission(context)) {
            // restartLoader discards any earlier loader with id 0, so the conversations are
            // queried afresh with the current selection.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    private void restartBlockLoader() {
        if (PermissionManager.getInstance().hasSmsPermission(getContext())) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    final void refreshBlockHeader() {
        if (blockHeader != null) {
            // Counts only while a block header exists, on the background executor rather than the
            // TASK_EXECUTOR used by BlockTask and the header tasks.
            new BlockCountTask(this).executeOnExecutor(AudioPlayer.BACKGROUND_EXECUTOR);
        }
    }


    private void reloadSmsHeaderState() {
        new SmsHeaderStateTask(this).executeOnExecutor(AudioPlayer.TASK_EXECUTOR);
    }


    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        // Loader 0 swaps in the conversation cursor. The empty frame is hidden when rows exist and
        // is shown only when there are none and no block header is present.
        if (loader.getId() == 0) {

            if (headerAdapter != null) {
                adapter.changeCursor(data, false);
                headerAdapter.notifyDataSetChanged();

                AppLogger.log("ConversationListFragment", " onLoadFinished changeCursor>>> ");

                if (adapter.getItemCount() > 0) {
                    emptyFrame.setVisibility(View.GONE);
                } else {
                    if (blockHeader == null) {
                        emptyFrame.setVisibility(View.VISIBLE);
                    }
                }


            }

        } else if (loader.getId() == 1) {
            // With any blacklist rows and default status, the header state is reloaded; with no
            // rows, the block header is removed. Either way loader 0 restarts so the list follows
            // the current block list.
            if (data.getCount() > 0) {
                if (DefaultSmsChecker.isDefaultSmsApp(context)) {
                    reloadSmsHeaderState();
                }
            } else {
                // 0 blocked
                removeBlockHeader();

            }
            restartConversationLoader();
        }
    }


    @Override
    public void onContactChanged(final ContactInfoEvent event) {

        if (event == null) {
            return;
        }

        String phoneNumber = event.phoneNumber;
        // The formatted number is tried first, then the raw one; infoBean may still be null and is
        // passed on unchanged.
        ContactInfo infoBean = ContactCache.getInstance().get(event.formatNumber);
        if (infoBean == null) {
            infoBean = ContactCache.getInstance().get(event.phoneNumber);

        }

        AppLogger.log("ConversationListFragment", " onChange phoneNumber " + phoneNumber + " formatNumber " + event.formatNumber
                + " infoBean :: " + infoBean);

        AdTaskExecutor.getInstance().execute(new ContactUpdateTask(this, infoBean, event));

    }

    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the back press, so batch mode closes instead of the screen.
        if (adapter != null && adapter.isBatchMode()) {
            exitBatchMode();
            return true;
        }
        return false;
    }

    public void onSmsTabSelected() {
        AppLogger.log("ConversationListFragment", "onSMSTabSelect");

        if (getContext() != null && !PermissionManager.getInstance().hasSmsPermission(getContext())) {
            SMSPermissionGuideActivity.launch();
        }
    }

    @Override
    public void refreshList() {
        // Removing before posting merges a burst of calls into one pending refresh; three calls
        // made before the handler runs give one RefreshTask run.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.log("ConversationListFragment", " onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // Only request code 101 with RESULT_OK drops the prompt header, reloads the header state
        // and restarts the conversation loader.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            removeDefaultSmsHeader();
            reloadSmsHeaderState();

            restartConversationLoader();
            Analytics.logEvent("sms_default", "mainpage", "done");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Id 0 queries the conversations URI with getSelection(context, false), and id 1 reads the
        // whole blacklist; any other id returns null.
        if (id == 0) {
            loader = new CursorLoader(context, SmsStore.CONVERSATIONS_URI, ConversationModel.PROJECTION, BlockListDao.getSelection(context, false), null,
                    "date DESC");

        } else if (id == 1) {
            loader = new CursorLoader(context, BlacklistProjection.CONTENT_URI, null, null, null,
                    "date DESC");
        }
        return loader;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CallDatabase.removeListener(this);
        unregisterSmsObserver();
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (adapter != null) {
            // Only loader 0 feeds the adapter, so only its reset drops the cursor.
            if (loader.getId() == 0) {
                adapter.changeCursor(null, false);
                headerAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The header is first adjusted at once from the current default status, and then
        // DefaultSmsCheckTask checks again in the background.
        updateDefaultSmsHeader();
        refreshDefaultSmsHeader();

        if (needsRefresh) {
            needsRefresh = false;
            headerAdapter.notifyDataSetChanged();
        }
    }

}
