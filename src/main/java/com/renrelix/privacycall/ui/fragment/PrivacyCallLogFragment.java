/*
 * Shows the privacy call log for one phone number and lets the user play, save or delete the
 * recordings attached to its calls. onAttach reads the number and display name from the fragment
 * arguments, and onCreateLoader then queries PrivacyCallLogContract for that number.
 * onLoadFinished hands the resulting cursor to PrivacyCallLogAdapter and shows the title bar's
 * right button only while rows exist. As a RecordListener, the fragment receives position-based
 * play, save and delete-confirm callbacks from RecorderManagerMenuDialog and resolves each
 * position through the adapter.
 */
package com.renrelix.privacycall.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.phone.widget.CustomDialog;
import com.rensaza.phone.widget.AlertDialogBuilder;
import com.renrelix.privacycall.db.PrivacyCallLogContract;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.privacycall.model.CallItem;
import com.renrelix.privacycall.ui.adapter.PrivacyCallLogAdapter;
import com.renrelix.record.RecordListener;
import com.renrelix.record.RecorderManagerMenuDialog;
import com.renrelix.record.dao.RecordDao;
import com.renrelix.record.dao.RecordEntity;
import com.renrelix.util.AudioPlayerUtil;
import com.renrelix.network.DuBus;
import com.rensaza.phone.util.LogUtil;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.callerid.R;

public class PrivacyCallLogFragment extends BaseCursorLoaderFragment implements RecordListener {


    /**
     * Argument key read in onAttach; the same bundle also supplies the name under
     * PARAM_PHONE_NAME.
     */
    private static final String PARAM_PHONE_NUMBER = "phone_number";

    private static final String PARAM_PHONE_NAME = "phone_name";

    /**
     * Set in onAttach and used raw as the loader's selection argument, but normalized before the
     * privacy check in applyTitleColor.
     */
    public String phoneNumber;

    public String phoneName;

    /**
     * Null until onCreateView builds it, which is why updateCursor checks it first.
     */
    PrivacyCallLogAdapter adapter;

    RecorderManagerMenuDialog menuDialog;

    private EventBusListener busListener;


    void deleteCallLog(String callId) {
        new DeleteCallLogTask(this).execute(callId);
    }

    /**
     * 显示清空确认窗口
     */
    final void showClearDialog() {
        // Both buttons get this fragment; the negative one uses ClearCancelListener and the
        // positive one uses ClearConfirmListener.
        CustomDialog clearDialog = new AlertDialogBuilder(activity)
                .setTitle(R.string.c9).setMessage(R.string.c8)
                .setNegativeButton(R.string.bs, new ClearCancelListener(this))
                .setPositiveButton(R.string.bt, new ClearConfirmListener(this))
                .create();
        // Tapping outside the dialog dismisses it without choosing either button.
        clearDialog.setCanceledOnTouchOutside(true);
        clearDialog.show();
    }

    @Override
    int getPageType() {
        return 2;
    }

    @Override
    public void showDeleteConfirm(final int position) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        // The position is captured by OptionsDeleteListener so that confirming acts on the row the
        // menu was opened for.
        builder.setTitle(R.string.d8).setMessage(R.string.ga).setPositiveButton(R.string.gb, new OptionsDeleteListener(this, position)).
                setNegativeButton(R.string.bs, new OptionsCancelListener(this));
        CustomDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    /**
     * Hides the loading indicator, then swaps in the new cursor. With an empty cursor, getCount()
     * is 0 and the right button becomes GONE; with three rows it is VISIBLE.
     */
    public void updateCursor(Loader<Cursor> loader, Cursor data) {
        if (titleBar != null) {
            titleBar.hideLoading();
        }
        if (adapter != null) {
            adapter.changeCursor(data);
            if (adapter.getCount() > 0) {
                titleBar.getRightButton().setVisibility(View.VISIBLE);
            } else {
                titleBar.getRightButton().setVisibility(View.GONE);
            }
        }
    }

    // Tints the status bar and title bar when the number is in the privacy list
    @Override
    public boolean applyTitleColor() {
        // The number is normalized before the lookup, and isNotPrivate is negated, so true means
        // the number is in the privacy list. The caller learns through the return value whether
        // the colours were applied.
        boolean isInPrivate = !PrivacyContactDao.isNotPrivate(CallFormatter.normalizeNumber(phoneNumber));
        if (isInPrivate) {
            StatusBarUtil.setColor(activity, 0xff1f9cf6);
            titleBar.setBackgroundColor(0xff1f9cf6);
        }
        return isInPrivate;
    }

    @Override
    public void playRecord(int position) {
        // A null record for this position means there is nothing to play, so nothing happens.
        RecordEntity record = adapter.getRecord(position);
        if (record != null) {
            String filePath = record.filePath;
            LogUtil.debug("", " filePath onPlayRecord " + filePath);
            AudioPlayerUtil.play(filePath);

        }
    }

    @Override
    public void saveRecord(int position) {
        RecordEntity record = adapter.getRecord(position);
        if (record != null) {
            // The delete flag is cleared before saving and restored to 1 if save returns -1, so a
            // failed save leaves the entity flagged as before.
            record.deleteFlag = 0;
            long id = RecordDao.getInstance().save(record, record.number);
            if (id == -1) {
                record.deleteFlag = 1;
            }
        }
        // The call row is removed from the adapter and the list refreshed whether or not a record
        // existed or the save succeeded.
        CallItem callItem = adapter.getCallInfo(position);
        adapter.removeCallInfo(callItem.getId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must be non-null here; a missing key leaves the field null.
        Bundle bundle = getArguments();
        phoneNumber = bundle.getString(PARAM_PHONE_NUMBER);
        phoneName = bundle.getString(PARAM_PHONE_NAME);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Selects rows whose number equals phoneNumber exactly, ordered by call_id descending so
        // the highest id comes first.
        return new CursorLoader(context, PrivacyCallLogContract.CONTENT_URI, null, "number = ? ",
                new String[]{phoneNumber}, "call_id DESC");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.c0, null);
        ListView listView = (ListView) contentView.findViewById(R.id.jr);
        // Starts with no cursor; rows appear once onLoadFinished calls updateCursor.
        adapter = new PrivacyCallLogAdapter(context, null);
        listView.setAdapter(adapter);
        // Visible before loading finishes; updateCursor hides it if the loaded log turns out
        // empty.
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setImageResource(R.drawable.hs);
        titleBar.getRightButton().setOnClickListener(new ClearButtonClickListener(this));
        // The empty view is shown whenever the adapter has no rows.
        listView.setEmptyView(contentView.findViewById(R.id.h3));
        listView.setOnItemClickListener(new ItemClickListener(this));
        titleBar.setTitle(phoneName);
        // A new listener is registered each time the view is created, and unregistered with the view.
        busListener = new EventBusListener(this);
        DuBus.getInstance().register(busListener);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same instance registered in onCreateView.
        DuBus.getInstance().unregister(busListener);
    }


}
