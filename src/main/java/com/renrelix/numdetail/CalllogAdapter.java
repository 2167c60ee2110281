/*
 * Shows the page parts' root views as headers, then one row per call, in a single RecyclerView.
 * setListeners collects the headers and setData gives the calls. Adapter positions below the
 * header count are headers, and the rest map to call index position minus header count. Each call
 * row binds through CallHolder, which remembers its call index so that clicks reach the
 * CalllogListener first, or the CalllogActionListener when none is set. deleteItem marks a
 * recording deleted in the record store, removes its file and redraws.
 */
package com.renrelix.numdetail;

import android.content.Context;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.record.dao.RecordDao;
import com.renrelix.record.dao.RecordEntity;
import com.rensaza.callerid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The calls of a number page, newest first, each with its type, time, length, whether the
 * firewall blocked it and its recording. On the number page the page's parts (digest, action
 * bar, numbers, ad, filter row) come first. Positions given to the listeners count calls only.
 */
public class CalllogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Call rows share type 0, and each header gets its own type from 1 up (see getItemViewType).
     */
    private static final int TYPE_CALL = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;
    /**
     * Root views of the page parts, in the order setListeners adds them; their count shifts every
     * call's adapter position.
     */
    private final List<View> headers = new ArrayList<View>();
    /**
     * Held by reference: setData keeps the caller's list itself, so later changes to that list
     * show after the next notify.
     */
    private List<CallLogItem> data = new ArrayList<CallLogItem>();
    /**
     * When set, it gets the recording clicks ahead of actionListener.
     */
    private CalllogListener calllogListener;
    private CalllogActionListener actionListener;

    public CalllogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only NumDetailHolder parts carry a view; any other object, or null, adds no header.
     */
    private static void addHeader(List<View> headers, Object part) {
        if (part instanceof NumDetailHolder) {
            headers.add(((NumDetailHolder<?>) part).view);
        }
    }

    public void setListeners(CalllogActionListener actionListener, CalllogItemListener itemListener,
                             CalllogSectionListener sectionListener, CalllogPlayListener playListener,
                             CalllogControlHolder controlListener) {
        // Cleared first so that calling setListeners again replaces the headers instead of adding
        // them twice.
        headers.clear();
        addHeader(headers, itemListener);
        addHeader(headers, actionListener);
        addHeader(headers, sectionListener);
        addHeader(headers, playListener);
        addHeader(headers, controlListener);
        notifyDataSetChanged();
    }

    public void setCalllogListener(CalllogListener listener) {
        this.calllogListener = listener;
    }

    public void setListener(CalllogActionListener listener) {
        this.actionListener = listener;
    }

    public void setData(ArrayList<CallLogItem> list, int filterType) {
        setData(list);
    }

    public void setData(ArrayList<CallLogItem> list) {
        // A null list becomes empty, so getItemCount and getItem never see null.
        data = list == null ? new ArrayList<CallLogItem>() : list;
        notifyDataSetChanged();
    }

    public CallLogItem getItem(int position) {
        // An out-of-range position, including one left over after the list shrank, gives null
        // rather than throwing; the click handlers rely on this.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Deletes the call's recording: its row is marked deleted and its file removed.
     */
    public void deleteItem(int position) {
        CallLogItem item = getItem(position);
        if (item == null || item.record == null) {
            return;
        }
        // A fresh entity copies the recording's fields and adds deleteFlag 1, and the row is saved
        // under the call's number.
        RecordEntity entity = new RecordEntity();
        entity.id = item.record.id;
        entity.filePath = item.record.path;
        entity.time = item.record.time;
        entity.recordType = item.record.recordType;
        entity.remark = item.record.remark;
        entity.deleteFlag = 1;
        RecordDao.getInstance().save(entity, item.number);
        // The file is removed only when a path is known, and the result of the delete is not
        // checked.
        if (!TextUtils.isEmpty(item.record.path)) {
            new File(item.record.path).delete();
        }
        // Clearing the record makes bind hide this call's recording row on the redraw below.
        item.record = null;
        notifyDataSetChanged();
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Forgets the calls shown until the list gives new ones.
     */
    public void resetData() {
        // A new empty list is assigned instead of calling clear(), so the list the caller passed
        // to setData is left intact.
        data = new ArrayList<CallLogItem>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 headers, position 2 gives type 3, which onCreateViewHolder maps back to
        // headers.get(2); position 3 and later give TYPE_CALL.
        return position < headers.size() ? TYPE_HEADER + position : TYPE_CALL;
    }

    @Override
    public int getItemCount() {
        // Headers count even with no calls, so the page parts still show when the log is empty.
        return headers.size() + data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER) {
            View header = headers.get(viewType - TYPE_HEADER);
            // A view can have only one parent, so it is detached from any earlier parent before
            // being wrapped again.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The empty subclass is needed because RecyclerView.ViewHolder is abstract.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(header) {
            };
            // Not recyclable, so RecyclerView never hands this header's holder to another
            // position.
            holder.setIsRecyclable(false);
            return holder;
        }
        return new CallHolder(LayoutInflater.from(context).inflate(R.layout.num_detail_calllog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind; call rows convert the position, so 5 headers and
        // position 7 give call index 2.
        if (holder instanceof CallHolder) {
            ((CallHolder) holder).bind(position - headers.size());
        }
    }

    /**
     * Maps a CallLog.Calls type to its label; any other type, such as rejected or voicemail, gets
     * the generic label.
     */
    private static int typeText(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return R.string.calllog_type_incoming;
            case CallLog.Calls.OUTGOING_TYPE:
                return R.string.calllog_type_outgoing;
            case CallLog.Calls.MISSED_TYPE:
                return R.string.calllog_type_missed;
            default:
                return R.string.calllog_type_other;
        }
    }

    class CallHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView typeView;
        final TextView numberView;
        final TextView timeView;
        final TextView blockedView;
        final View recordLayout;
        final TextView recordNoteView;
        /**
         * The call index from the last bind, read by both click handlers.
         */
        int index;

        CallHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.calllog_type_tv);
            numberView = (TextView) itemView.findViewById(R.id.calllog_number_tv);
            timeView = (TextView) itemView.findViewById(R.id.calllog_time_tv);
            blockedView = (TextView) itemView.findViewById(R.id.calllog_blocked_tv);
            recordLayout = itemView.findViewById(R.id.calllog_record_layout);
            recordNoteView = (TextView) itemView.findViewById(R.id.calllog_record_note);
            // The play button and the rest of the recording row get different actions, which
            // onClick tells apart by view id.
            itemView.findViewById(R.id.calllog_record_play).setOnClickListener(this);
            recordLayout.setOnClickListener(this);
            recordLayout.setOnLongClickListener(this);
        }

        void bind(int index) {
            this.index = index;
            CallLogItem item = data.get(index);
            typeView.setText(typeText(item.callType));
            // Only missed calls set the selected state, which a state-list style can pick up.
            typeView.setSelected(item.callType == CallLog.Calls.MISSED_TYPE);
            // With a cached name, the name and the formatted number are joined by two spaces;
            // without one, only the number shows.
            numberView.setText(TextUtils.isEmpty(item.name) ? CallFormatter.format(item.number)
                    : item.name + "  " + CallFormatter.format(item.number));
            String time = DateUtils.formatDateTime(context, item.date,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            // Duration is in seconds, so 75 appends 01:15; zero-length calls show the date and
            // time alone.
            if (item.duration > 0) {
                time = time + "  " + DateUtils.formatElapsedTime(item.duration);
            }
            timeView.setText(time);
            blockedView.setVisibility(item.blocked ? View.VISIBLE : View.GONE);
            if (item.record != null) {
                recordLayout.setVisibility(View.VISIBLE);
                // The note wins over the remark, and with neither the generic recorded text shows.
                String note = !TextUtils.isEmpty(item.record.note) ? item.record.note : item.record.remark;
                recordNoteView.setText(TextUtils.isEmpty(note) ? context.getString(R.string.global_recorded) : note);
            } else {
                recordLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The item is looked up again, so a row whose call is gone does nothing.
            CallLogItem item = getItem(index);
            if (item == null) {
                return;
            }
            if (v.getId() == R.id.calllog_record_play) {
                // CalllogListener, when set, takes precedence over the action listener for both
                // kinds of click.
                if (calllogListener != null) {
                    calllogListener.onPlayRecord(index);
                } else if (actionListener != null) {
                    actionListener.playRecord(index);
                }
            } else if (calllogListener != null) {
                calllogListener.onRecordClick(item, index);
            } else if (actionListener != null) {
                actionListener.requestRecord(item, index);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (calllogListener != null) {
                calllogListener.onDeleteRecord(index);
            } else if (actionListener != null) {
                actionListener.showDeleteDialog(index);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
