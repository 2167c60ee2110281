/*
 * Lists the call log entries for one number, filters them by type, shows a per-filter empty
 * message, and gates record actions behind record authorization and a gesture lock. setInfo
 * supplies the host activity and the full list. setFilterType rebuilds filteredList from that list
 * and hands it to the adapter. The adapter calls back through the listener methods: a record
 * request first passes needsRecordLogin, then isUnlocked. When either check stops the action, the
 * action is stored as a pending Runnable and nothing is shown. Most actions do nothing when no
 * activity is set or it is finishing.
 */
package com.renrelix.numdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.gesturelock.GestureLockChecker;
import com.renrelix.record.RecordDialog;
import com.rensaza.phone.record.RecordDialogActivity;
import com.renrelix.record.RecordStateListener;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.AdShowHelper;
import com.renrelix.util.AudioPlayer;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class NumSearchCalllogList extends RelativeLayout implements CalllogActionListener, RecordStateListener {

    RecyclerView recyclerView;
    CalllogAdapter adapter;
    TextView emptyView;
    Activity activity;
    /**
     * Full, unfiltered list; setInfo replaces it with the caller's list, which may be null.
     */
    ArrayList<CallLogItem> calllogList = new ArrayList<CallLogItem>();
    ArrayList<CallLogItem> filteredList;

    /**
     * Set in place of acting when record authorization or the lock check stops a request, keeping
     * the item and position that were asked for.
     */
    private Runnable pendingRecordAction;
    private Runnable pendingPlayAction;
    private boolean lockCheckEnabled = true;
    /**
     * Besides 0 and 2, setFilterType also uses 3, 4 and 5 for call types 1, 2 and 3, and 6 for
     * entries that have a record.
     */
    private int filterType = 0;//0表示全部，2表示黑名单

    private boolean initialized = false;

    public NumSearchCalllogList(Context context) {
        super(context);
    }


    public NumSearchCalllogList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the list only once; the background load is started before the adapter is attached.
     */
    private void initRecyclerView() {
        if (!initialized) {
            recyclerView = (RecyclerView) findViewById(R.id.calllog_listview);
            emptyView = (TextView) findViewById(R.id.empty_view);
            recyclerView.setHasFixedSize(true);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CalllogAdapter(getContext());
            adapter.setListener(this);
            loadData();
            recyclerView.setAdapter(adapter);
            initialized = true;
        }
    }

    private void loadData() {
        BackgroundExecutor.getInstance().execute(new LoadCalllogTask(this));
    }

    @Override
    public void onItemChecked(int position, boolean enabled) {

    }

    /**
     * When the lock check fails the dialog is not shown and a ShowRecordDialogTask for the same
     * item is kept instead.
     */
    final void showRecordDialogWithLock(final CallLogItem data, final int position) {
        if (activity != null && !activity.isFinishing()) {
            if (!isUnlocked()) {
                pendingPlayAction = new ShowRecordDialogTask(this, data, position);
            } else {
                showRecordDialog(data, position);
            }
        }
    }

    @Override
    public void requestRecord(final CallLogItem data, final int position) {
        if (activity != null && !activity.isFinishing()) {
            if (needsRecordLogin()) {
                pendingRecordAction = new RequestRecordTask(this, data, position);
            } else {
                showRecordDialogWithLock(data, position);
            }
        }
    }

    @Override
    public void playRecord(int position) {
        if (activity != null && !activity.isFinishing()) {
            CallLogItem data = adapter.getItem(position);
            // Only entries with a record can play; record type 0 is logged as "play", any other
            // type as "play_auto".
            if (data != null && data.record != null) {
                String recordPath = data.record.path;
                Analytics.logEvent("recorder", data.record.recordType == 0 ? "play" : "play_auto", "callhistory");
                AudioPlayer.play(recordPath);
            }

        }
    }

    public void showRecordDialog(CallLogItem data, int position) {
        if (activity != null && !activity.isFinishing()) {
            if (data.record != null) {
                final RecordDialog dialog = RecordDialog.create(activity);
                // Passes this view as the state listener with mode 1, along with the entry's
                // number and list position.
                dialog.setData(this, 1, data.getNumber(), position, data.record);
                dialog.show();
            }
        }
    }

    /**
     * Rebuilds from calllogList each time; for example filterType 3 keeps only items whose
     * getCallType() is 1, and a code matched by no branch, such as 1, yields an empty list and the
     * empty view.
     */
    public void setFilterType(int type) {
        filterType = type;
        resetFilteredList();

        //同时加新的数据
        for (int i = 0; i < calllogList.size(); i++) {
            CallLogItem logItem = calllogList.get(i);
            if (filterType == 0 ||
                    (filterType == 2 && logItem.blocked) || (filterType == 3 && logItem.getCallType() == 1)
                    || (filterType == 4 && logItem.getCallType() == 2)
                    || (filterType == 5 && logItem.getCallType() == 3) ||
                    (filterType == 6 && logItem.record != null)) {
                filteredList.add(logItem);
            }
        }
        // The adapter gets the same reused list instance each time, refilled in place.
        adapter.setData(filteredList);
        if (filteredList != null && filteredList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    /**
     * Returns false only when the lock is enabled and checkLock reports a lock; if checkLock
     * returns false, the record lock preference is switched off and the result stays true.
     */
    private boolean isUnlocked() {
        boolean unlocked = true;
        if (lockCheckEnabled && PrefsUtil.isRecordLockEnabled() && activity != null && !activity.isFinishing()) {
            if (GestureLockChecker.checkLock(activity, 234)) {
                unlocked = false;
            } else {
                PrefsUtil.setRecordLockEnabled(false);
            }
        }
        return unlocked;
    }

    /**
     * Reuses one list instance so the adapter keeps pointing at the current filtered contents.
     */
    private void resetFilteredList() {
        if (filteredList == null) {
            filteredList = new ArrayList<CallLogItem>();
        } else {
            filteredList.clear();
        }
    }

    /**
     * 更新某条通话记录的备注
     *
     * @param position
     */
    @Override
    public void setCallRemark(int position, String remark) {
        if (activity != null && !activity.isFinishing()) {
            // Changes the item's record in place and redraws; positions refer to the adapter's
            // current data.
            CallLogItem item = adapter.getItem(position);
            if (item != null) {
                item.record.remark = remark;
                adapter.refresh();
            }
        }
    }

    @Override
    public void showDeleteDialog(final int position) {
        if (activity != null && !activity.isFinishing()) {
            // Both button listeners get this view, and the delete listener also gets the position
            // it should remove.
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getContext()).setTitle(R.string.global_delete_uppercase).setMessage(R.string.recorder_manager_delete_dialog_content).setPositiveButton(R.string.global_delete_uppercase,
                    new DeleteRecordClickListener(this, position)).setNegativeButton(R.string.global_cancel_uppercase,
                    new CancelDeleteClickListener(this));
            ConfirmDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Has a side effect: when not authorized it starts the record authorization screen with
     * request code 233 and returns true, so the caller only stores the pending action.
     */
    private boolean needsRecordLogin() {
        if (!PrefsUtil.isRecordAuthorized()) {
            activity.startActivityForResult(new android.content.Intent(activity, RecordDialogActivity.class), 233);
            return true;
        }
        return false;
    }


    public void showEmptyView() {
        // Starts from the all-calls tip and search-empty icon; only the blocked filter also swaps
        // the icon, and an unknown code keeps both defaults.
        Drawable topDrawable = getResources().getDrawable(R.drawable.ic_main_search_empty);
        int tip = R.string.no_recent_contact;
        switch (filterType) {
            case 0:
                tip = R.string.no_recent_contact;
                break;
            case 2://无黑名单
                tip = R.string.no_block_calls;
                topDrawable = getResources().getDrawable(R.drawable.ic_no_blocked_calls);
                break;
            case 3://无呼入记录
                tip = R.string.no_incoming_calls;
                break;
            case 4://无呼出记录
                tip = R.string.no_outgoing_calls;
                break;
            case 5://无未接记录
                tip = R.string.no_missed_calls;
                break;
            case 6://无录音
                tip = R.string.recorder_manager_content_null;
                break;
        }
        // The host's more button is shown while the list is empty and hidden while it has items,
        // and only when the host is a NumberDetailActivity.
        if (activity != null && !activity.isFinishing() && activity instanceof NumberDetailActivity) {
            ((NumberDetailActivity) activity).setMoreVisible(true);
        }
        emptyView.setVisibility(View.VISIBLE);
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            emptyView.setCompoundDrawablesRelative(null, topDrawable, null, null);
        }
        emptyView.setText(tip);
    }

    private void hideEmptyView() {
        if (activity != null && !activity.isFinishing() && activity instanceof NumberDetailActivity) {
            ((NumberDetailActivity) activity).setMoreVisible(false);
        }
        emptyView.setVisibility(View.GONE);
    }


    public CalllogAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<CallLogItem> getCalllogList() {
        return calllogList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on every attach, while the list setup inside initRecyclerView runs once.
        AdShowHelper.register(this);
        initRecyclerView();
    }


    /**
     * The list is set up first so the adapter exists; the activity is stored before the empty
     * check because showEmptyView reads it. A null list leaves the adapter unchanged and shows the
     * empty view.
     */
    public void setInfo(Activity activity, ArrayList<CallLogItem> logList) {
        initRecyclerView();
        setVisibility(View.VISIBLE);
        this.activity = activity;
        this.calllogList = logList;
        if (logList != null) {
            adapter.setData(calllogList);
        }
        if (logList != null && logList.size() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

}
