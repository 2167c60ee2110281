package com.renrelix.numdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.gesturelock.GestureLockChecker;
import com.renrelix.log.AppLogger;
import com.renrelix.record.RecordDialog;
import com.rensaza.phone.record.RecordDialogActivity;
import com.renrelix.record.RecordStateListener;
import com.renrelix.util.AdShowHelper;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.AudioPlayer;
import com.rensaza.phone.util.PrefsUtil;
import com.rensaza.callerid.R;

import java.util.ArrayList;

/**
 * Call log list view for the number detail page. It owns the unfiltered items and a filtered copy,
 * and defers record dialogs until the gesture lock and record permission activities return.
 */
public class NumCalllogList extends RelativeLayout implements CalllogListener, RecordStateListener {

	Activity activity;

	CalllogAdapter adapter;
	StickScroll listView;
	TextView emptyView;

	ArrayList<CallLogItem> allItems = new ArrayList<CallLogItem>();
	ArrayList<CallLogItem> filteredItems;

	/**
	 * Stays true until the lock activity (request 234) returns RESULT_OK. resetLockCheck makes it
	 * true again.
	 */
	private boolean lockCheckPending = true;
	private Runnable pendingLockAction;
	private Runnable pendingDialogAction;
	private int filterType = 0;

	private boolean initialized = false;

	CalllogSectionListener sectionListener;
	CalllogActionListener actionListener;
	CalllogControlHolder controlHolder;
	CalllogItemListener itemListener;
	int headerPosition;

	CalllogPlayListener playListener;
	View headerView;

	/**
	 * Starts the gesture lock check if it is needed.
	 * @return false while the lock check is pending, otherwise true
	 */
	private boolean checkGestureLock() {
		// If the lock is enabled but no check was started, the lock preference is turned off and
		// the action goes ahead.
		if (lockCheckPending && PrefsUtil.isGestureLockEnabled() && activity != null && !activity.isFinishing()) {
		    if (GestureLockChecker.startIfNeeded(activity, 234)) {
                return false;
            }
            PrefsUtil.setGestureLockEnabled(false);
		}
		return true;
	}

    /**
     * Check the record permission. If permission not granted, start the permission request.
     * @return returns true if needs to check record permission
     */
	private boolean checkRecordPermission() {
		if (!PrefsUtil.hasRecordPermission()) {
		    // RecordDialogActivity answers RESULT_OK once the user turns recording on; the 233
		    // branch of onActivityResult then runs pendingDialogAction.
		    activity.startActivityForResult(new android.content.Intent(activity, RecordDialogActivity.class), 233);
            return true;
		}
		return false;
	}

	/**
     * Check the pending lock first and then show the dialog.
	 */
	final void checkLockThenShow(CallLogItem item, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // While the lock check is running, the dialog is stored and replayed on a lock result of
        // RESULT_OK. A newer request replaces an earlier pending one.
        if (!checkGestureLock()) {
            pendingLockAction = new Runnable() {
                @Override
                public void run() {
                    showRecordDialog(item, position);
                }
            };
        } else {
            showRecordDialog(item, position);
        }
    }

	public NumCalllogList(Context context) {
		super(context);
	}

	public NumCalllogList(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Builds the views once. setInfo with listeners must have run first, or controlHolder is
	 * null when its contentLayout is read.
	 */
	private void initViews() {
	    if (!initialized) {
            listView = (StickScroll) findViewById(R.id.calllog_listview);
            emptyView = (TextView) findViewById(R.id.empty_view);
            adapter = new CalllogAdapter(activity);
            adapter.setListeners(actionListener, itemListener, sectionListener, playListener, controlHolder);

            listView.setControlView(controlHolder.contentLayout, headerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(linearLayoutManager);
            adapter.setCalllogListener(this);
            listView.setAdapter(adapter);

            initialized = true;
        }
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdShowHelper.attach(this);
		initViews();
	}

	public void setAdapter() {
		listView.setAdapter(adapter);
	}

	public void setInfo(Activity activity, View headerView, int headerPosition, CalllogActionListener actionListener,
			CalllogItemListener itemListener, CalllogSectionListener sectionListener, CalllogPlayListener playListener,
			CalllogControlHolder controlHolder) {
		this.actionListener = actionListener;
		this.itemListener = itemListener;
		this.sectionListener = sectionListener;
		this.playListener = playListener;
		this.controlHolder = controlHolder;
		this.activity = activity;

		this.headerView = headerView;
		this.headerPosition = headerPosition;
	}

	/**
	 * Creates the filtered item list or clears it.
     */
	private void clearFilteredItems() {
		// The same list instance is reused, so the adapter, which is given this list, sees it
		// cleared and refilled.
		if (filteredItems == null) { // Create new list
			filteredItems = new ArrayList<CallLogItem>();
		} else { // Clear the list and load again
			filteredItems.clear();
		}
	}
	
	private void notifyActivityHasItems() {
		if (activity != null && !activity.isFinishing()) {
			if (activity instanceof NumberDetailActivity) {
				((NumberDetailActivity) activity).setMoreVisible(false);
			}
		}
	}

	public void notifyNoItems() {
		if (activity != null && !activity.isFinishing()) {
			if (activity instanceof NumberDetailActivity) {
				((NumberDetailActivity) activity).setMoreVisible(true);
			}
		}
	}

	@Override
	public void onPlayRecord(int position) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// The position is resolved through the adapter, so it refers to the filtered list.
		CallLogItem item = adapter.getItem(position);
		if (item != null && item.record != null) {
			String path = item.record.path;

			Analytics.logEvent("recorder", item.record.recordType == 0 ? "play" : "play_auto", "callhistory");

			AudioPlayer.play(path);
		}
	}

	@Override
	public void onDeleteRecord(int position) {
	    if (activity == null || activity.isFinishing()) {
            return;
        }

		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getContext());
		builder.setTitle(R.string.global_delete_uppercase)
				.setMessage(R.string.recorder_manager_delete_dialog_content)
				.setPositiveButton(R.string.global_delete_uppercase, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is captured when the dialog opens. If the list changes
						// before confirm, a different item may be deleted.
						adapter.deleteItem(position);
					}
				}).setNegativeButton(R.string.global_cancel_uppercase, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		ConfirmDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	@Override
	public void onWarningChange(int position, boolean haswarning) {

	}

	@Override
	public void onEditNote(int position, String note) {
		if (activity != null && !activity.isFinishing()) {
			CallLogItem item = adapter.getItem(position);
			if (item != null) {
				// Assumes the item has a record. A null record here throws.
				item.record.note = note;

                AppLogger.d("muqi", "onEditNote notifyDataSetChanged ");
                adapter.refreshList();
			}
		}
	}

	@Override
	public void onRecordClick(CallLogItem item, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

		// Permission comes first, then the gesture lock, then the dialog. Each step defers the
		// next until its activity result arrives.
		if (checkRecordPermission()) {
			pendingDialogAction = new Runnable() {
				@Override
				public void run() {					
					checkLockThenShow(item, position);
				}
			};
		} else {
			checkLockThenShow(item, position);
		}
	}

    /**
     * Shows the record dialog for the given item if it has a recording.
     */
    public void showRecordDialog(CallLogItem item, int position) {
        if (activity != null && !activity.isFinishing() && item.record != null) {
            RecordDialog dialog = RecordDialog.create(activity);
            dialog.setData(this, 1, item.getNumber(), position, item.record);
            dialog.show();
        }
    }

	/**
	 * Requires the gesture lock check again.
     */
	public void resetLockCheck() {
		lockCheckPending = true;
	}

    /**
     * Performs the pending action when activity result is back.
     * @param requestCode the request code
     * @param resultCode the result code
     */
	public void onActivityResult(int requestCode, int resultCode) {
	    if (requestCode == 234 && resultCode == Activity.RESULT_OK) {
            lockCheckPending = false;
            if (pendingLockAction != null) {
                pendingLockAction.run();
                pendingLockAction = null;
            }
        } else if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (pendingDialogAction != null) {
                pendingDialogAction.run();
                pendingDialogAction = null;
            }
        }
	}

	/**
	 * Refresh the calllog list.
     */
	public void refresh() {
		filterByType(filterType);
	}

	/*
     * Filter the existing call log item list using a different filter type,
     * then update current detail page UI base on the filtered item list.
	 */
	public void filterByType(int type) {
		filterType = type;
		clearFilteredItems();
		for (int i = 0; i < allItems.size(); i++) {
			CallLogItem c = allItems.get(i);
			if (filterType == 0
					|| (filterType == 2 && c.flagged)
					|| (filterType == 3 && c.getCallType() == 1)
					|| (filterType == 4 && c.getCallType() == 2)
					|| (filterType == 5 && c.getCallType() == 3)
					|| (filterType == 6 && c.record != null)) {
				filteredItems.add(c);
			}
		}
		adapter.setData(filteredItems, filterType);
		if (filteredItems != null && filteredItems.size() > 0) {
			notifyActivityHasItems();
		} else {
			notifyNoItems();
		}
	}

	/**
	 * Replaces the unfiltered list but shows it without applying filterType, until the next
	 * refresh or filterByType. A null list leaves the old list and the adapter's old data in place.
	 */
	public void setInfo(Activity activity, ArrayList<CallLogItem> callLogItems) {
		initViews();
		setVisibility(View.VISIBLE);
		this.activity = activity;
		if (callLogItems != null) {
			allItems = callLogItems;
			adapter.setData(callLogItems, filterType);
		}
		if (callLogItems != null && callLogItems.size() > 0) {
			notifyActivityHasItems();
		} else {
			notifyNoItems();
		}
	}

	public CalllogAdapter getAdapter() {
		return adapter;
	}

	public ArrayList<CallLogItem> getCalllogList() {
		return allItems;
	}
}
