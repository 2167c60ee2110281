/*
 * Shows the host activity's call log list as checkable rows and keeps a running total and checked
 * count. Those two counts drive the delete button and the select-all checkbox. loadData reads the
 * list from NumberDetailActivity and counts the checked items. Later changes come from the adapter
 * through onCheckCountChange, or from onClick, which flips every item itself and passes the new
 * count to the adapter. Deleting goes through a confirm dialog and then back to the activity,
 * along with the with-recording choice. onCreateView must bind the views before onActivityCreated
 * loads data.
 */
package com.renrelix.numdetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensaza.phone.fragment.BaseFragment;
import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.util.Analytics;
import com.rensaza.callerid.R;

import java.util.List;

public class NumBatchDeleteFragment extends BaseFragment implements View.OnClickListener, BatchCheckListener {
    private FrameLayout calllogBtn;
    private FrameLayout recordBtn;
    private CheckBox allCalllogCheckbox;
    private CheckBox withRecordingCheckbox;
    private RecyclerView deleteListView;
    private TextView quitBtn;
    private TextView deleteBtn;
    /**
     * These two counts alone set the button state: 3 total and 3 checked ticks select-all and
     * enables delete, while 3 and 0 disables delete.
     */
    private int totalCount = 0;
    private int checkCount = 0;
    private BatchDeleteAdapter adapter;
    private List<CallLogItem> callLogItems;
    /**
     * Set when any loaded item has a recording, checked or not; it only picks the dialog text,
     * while the deletion choice comes from withRecordingCheckbox.
     */
    private boolean hasRecordedItem = false;

    /**
     * Runs only while the fragment is added and the host is a NumberDetailActivity, because the
     * cast is unchecked. checkCount and hasRecordedItem restart from zero on each load.
     */
    private void loadData() {
        if (isAdded()) {
            NumberDetailActivity activity = (NumberDetailActivity) getActivity();
            if (activity != null) {
                callLogItems = activity.getCalllogList();
                checkCount = 0;
                hasRecordedItem = false;
                if (callLogItems != null) {
                    // A null list leaves totalCount at its previous value, while checkCount has
                    // already been reset to zero.
                    totalCount = callLogItems.size();
                    for (CallLogItem calllogItem : callLogItems) {
                        if (calllogItem != null && calllogItem.checked) {
                            checkCount ++;
                        }

                        if (calllogItem.record != null) {
                            hasRecordedItem = true;
                        }
                    }
                }

                // Create adapter if it's null
                if (adapter == null) {
                    // Built on the first load only; later loads pass no new list to it, only the
                    // fresh checked count.
                    adapter = new BatchDeleteAdapter(activity, callLogItems, true, true);
                    // Registers this fragment so that checks made in the list reach
                    // onCheckCountChange.
                    adapter.setCheckListener(this);
                    deleteListView.setAdapter(adapter);
                    adapter.refresh(false);
                } else { // Otherwise reload data
                    adapter.setCheckCount(checkCount);
                    adapter.refresh(false);
                }
            }
            // Runs even when the activity is gone, with whatever counts are current.
            updateButtons();
        }
    }

    private void updateButtons() {
        // The count fills the string's format placeholder, so 4 checked items put 4 into the
        // label.
        String delCountTitle = String.format(getResources().getString(R.string.global_delete_with_count), checkCount);
        deleteBtn.setText(delCountTitle);
        if (totalCount == 0 || checkCount == 0) { // Disable the button
            deleteBtn.setBackgroundResource(R.drawable.gray_button_bg);
            // Not clickable, so onClick never reaches showDeleteDialog while nothing is checked.
            deleteBtn.setClickable(false);
        } else { // Enable the button
            deleteBtn.setBackgroundResource(R.drawable.red_button_selector);
            deleteBtn.setClickable(true);
        }

        // An empty list never ticks select-all, even though 0 equals 0.
        if (totalCount == 0 || totalCount != checkCount) {
            allCalllogCheckbox.setChecked(false);
        } else {
            allCalllogCheckbox.setChecked(true);
        }
    }

    private void quitBatchMode() {
        NumberDetailActivity activity = (NumberDetailActivity) getActivity();
        if (activity != null) {
            activity.hideBatchDelete();
        }
    }

    /**
     * Start delete operation when user clicks confirm btn.
     */
    final void startDeleteChecked() {
        NumberDetailActivity activity = (NumberDetailActivity) getActivity();
        if (activity != null) {
            // For example, 2 checked out of 5 logs "delete_2", and 5 out of 5 logs "delete_all".
            if (totalCount == checkCount) {
                Analytics.logEvent("Numpage", "batchdelete", "delete_all");
            } else {
                Analytics.logEvent("Numpage", "batchdelete", "delete_" + checkCount);
            }
            // The deletion itself is handed to the activity, which is assumed to act on the
            // checked flags of the shared item list, with the delete-with-recording choice.
            activity.onCalllogSync(true, withRecordingCheckbox.isChecked());
        }
    }

    private void showDeleteDialog() {
        // The recording wording depends on any item in the list having a recording, not just the
        // checked ones.
        int msgResId = hasRecordedItem ? R.string.batch_delete_dialog_msg_with_record : R.string.batch_delete_dialog_msg;
        String msg = String.format(getResources().getString(msgResId), String.valueOf(checkCount));
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
        builder.setTitle(R.string.global_delete_uppercase)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDeleteChecked();
                    }
                })
                .setNegativeButton(R.string.global_cancel_uppercase, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing should happen
                    }
                });

        ConfirmDialog dialog = builder.create();
        // Touching outside dismisses the dialog, with the same effect as cancel: no deletion.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reload data
     */
    public void reload() {
        // Reload data
        loadData();
    }

    /* Implements BatchCheckListener */
    @Override
    public void onCheckCountChange(int total, int checked) {
        AppLogger.d("batchDelete", "onCheckCountChange==totalCount:" + total + "==checkCount:" + checked);
        // Count changes that arrive before the adapter exists are dropped.
        if (adapter != null) {
            totalCount = total;
            checkCount = checked;
            updateButtons();
        }
    }

    public boolean isAllChecked() {
        // Uses the same rule as the select-all checkbox, so an empty list reports false.
        return totalCount != 0 && totalCount == checkCount;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        deleteListView.setHasFixedSize(true);
        // The layout manager must be set before loadData attaches the adapter.
        deleteListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.calllog_btn: {
                // With no items there is nothing to toggle, and the counts stay as they are.
                if (callLogItems == null || callLogItems.size() == 0) {
                    return;
                }

                // The new state is the inverse of the checkbox: a ticked box unchecks every item
                // and drops checkCount to 0.
                boolean checkAll = !allCalllogCheckbox.isChecked();
                allCalllogCheckbox.setChecked(checkAll);
                for (CallLogItem calllogItem : callLogItems) {
                    calllogItem.checked = checkAll;
                }
                // Need to update totalCount, checkCount in call log adapter
                checkCount = checkAll ? totalCount : 0;
                updateButtons();
                // The items' flags were changed directly, so the adapter only needs the count to
                // keep its own totals in step.
                if (adapter != null) {
                    adapter.setCheckCount(checkCount);
                }
            }
            break;
            case R.id.record_btn: {
                // Only the checkbox state changes here; startDeleteChecked reads it.
                withRecordingCheckbox.setChecked(!withRecordingCheckbox.isChecked());
            }
            break;
            case R.id.quit_btn: {
                quitBatchMode();
            }
            break;
            // Reached only while the button is clickable, which updateButtons allows only when at
            // least one item is checked.
            case R.id.delte_btn: {
                showDeleteDialog();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_batch_delete, container, false);
        // These fields must be set here, because loadData and updateButtons use them as soon as
        // onActivityCreated runs.
        calllogBtn = (FrameLayout) rootView.findViewById(R.id.calllog_btn);
        recordBtn = (FrameLayout) rootView.findViewById(R.id.record_btn);
        allCalllogCheckbox = (CheckBox) rootView.findViewById(R.id.all_calllog_checkbox);
        withRecordingCheckbox = (CheckBox) rootView.findViewById(R.id.with_recording_checkbox);
        deleteListView = (RecyclerView) rootView.findViewById(R.id.delete_list_view);
        quitBtn = (TextView) rootView.findViewById(R.id.quit_btn);
        deleteBtn = (TextView) rootView.findViewById(R.id.delte_btn);

        calllogBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        return rootView;
    }
}
