/*
 * Builds a dialog without a title from a layout and fills in a recording's number, its date and
 * time, and its note. The play button plays the recording's file and the close button dismisses
 * the dialog. setData must run first: before it, tapping play closes the dialog instead.
 */
package com.renrelix.record;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.util.AudioPlayer;
import com.rensaza.callerid.R;

/**
 * Shows one call's recording from a call log list: the number, when it was recorded and the
 * note, with a button that plays it.
 */
public class RecordDialog extends Dialog implements View.OnClickListener {

    private RecordStateListener listener;
    private int position;
    private CallLogItem.Record record;

    private RecordDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.num_record_dialog);
        findViewById(R.id.record_play).setOnClickListener(this);
        findViewById(R.id.record_close).setOnClickListener(this);
    }

    public static RecordDialog create(Activity activity) {
        return new RecordDialog(activity);
    }

    /**
     * source says which list asks (1 the number pages).
     */
    public void setData(RecordStateListener listener, int source, String number, int position,
                        CallLogItem.Record record) {
        this.listener = listener;
        this.position = position;
        this.record = record;
        ((TextView) findViewById(R.id.record_number)).setText(number);
        ((TextView) findViewById(R.id.record_time)).setText(DateUtils.formatDateTime(getContext(), record.time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        // The note falls back to the remark when the note is empty. For example, note "" with
        // remark "late" shows "late". When both are empty the note line is hidden.
        String note = !TextUtils.isEmpty(record.note) ? record.note : record.remark;
        TextView noteView = (TextView) findViewById(R.id.record_note);
        noteView.setText(note);
        noteView.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any other click closes the dialog, including play while no record has been set.
        if (v.getId() == R.id.record_play && record != null) {
            AudioPlayer.play(record.path);
        } else {
            dismiss();
        }
    }
}
