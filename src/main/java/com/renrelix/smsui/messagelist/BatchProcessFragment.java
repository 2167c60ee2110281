/*
 * Batch-action panel for the message list, a fragment shown and hidden over MessageListActivity
 * that drives a MessageListCursorAdapter's selection. setCursorAdapter must be called before
 * enterBatchMode, onItemToggled or exitBatchMode, since all three use the adapter. enterBatchMode
 * stores the FragmentManager that exitBatchMode later uses to hide the fragment. Toggled messages
 * go into the adapter's selection keyed by message id, and forward and copy are offered only while
 * at most one message is selected.
 */
package com.renrelix.smsui.messagelist;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrelix.commonlib.base.BaseFragment;
import com.renrelix.smsui.ConversationTabCallbacks;
import com.renrelix.smsui.MessageListActivity;
import com.rensaza.callerid.R;

import java.util.Iterator;

public class BatchProcessFragment extends BaseFragment<MessageListActivity> implements ConversationTabCallbacks {

    /** SMS批量操作全选CheckBox. */
    CheckBox selectAllCb;
    /** SMS批量操作转发TextView. */
    TextView forwardingTv;
    /** SMS批量操作复制TextView. */
    TextView copyTv;
    /** SMS批量操作删除TextView. */
    private TextView deleteTv;
    MessageListCursorAdapter cursorAdapter;
    /** 是否是批量操作. */
    private boolean batchMode;
    ClipboardManager clipboardManager;
    BatchListener listener;
    private FragmentManager fragmentManager;

    /**
     * Takes the first key in HashMap iteration order, which is not selection order, and returns ""
     * when nothing is selected. With a single selection, the only case in which forward and copy
     * stay visible, it is that message's body.
     */
    final String getFirstSelectedContent() {
        Iterator<Long> iterator = this.cursorAdapter.getSelectedItems().keySet().iterator();
        if (iterator.hasNext()) {
            Long key = iterator.next();
            return this.cursorAdapter.getSelectedItems().get(key).body;
        } else {
            return "";
        }
    }


    /**
     * Clearing the map directly skips the SelectionListener, so notifyDataSetChanged is called
     * explicitly to redraw. Hiding is skipped if enterBatchMode never stored a FragmentManager.
     */
    final void exitBatchMode() {
        this.batchMode = false;
        this.cursorAdapter.setSelectionMode(false);
        this.cursorAdapter.getSelectedItems().clear();
        cursorAdapter.notifyDataSetChanged();
        selectAllCb.setChecked(false);

        if (fragmentManager != null) {
            fragmentManager.beginTransaction().hide(this).commit();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.batch_process_layout;
    }

    /**
     * Keeps the manager so exitBatchMode can hide the same fragment later.
     */
    public void enterBatchMode(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.batchMode = true;
        fragmentManager.beginTransaction().show(this).commit();

        this.cursorAdapter.setSelectionMode(true);
    }

    @Override
    public void initViews(View view, Bundle bundle) {
        // The clipboard service is fetched once here for the copy action.
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        selectAllCb = (CheckBox) this.findView(view, R.id.select_all_cb2);
        selectAllCb.setOnClickListener(new BatchSelectAllListener(this));

        this.findView(view, R.id.cancel_tv).setOnClickListener(new BatchCancelListener(this));
        forwardingTv = (TextView) this.findView(view, R.id.forwarding_tv);
        forwardingTv.setOnClickListener(new BatchForwardListener(this));

        copyTv = (TextView) this.findView(view, R.id.copy_tv);
        copyTv.setOnClickListener(new BatchCopyListener(this));

        deleteTv = (TextView) this.findView(view, R.id.delete_tv);
        deleteTv.setOnClickListener(new BatchDeleteListener(this));
    }

    public void onItemToggled(MessageItem messageItem) {
        if (cursorAdapter != null) {
            cursorAdapter.toggleSelection(messageItem.msgId, messageItem);
            // Two selected hide forward and copy; going back to one, or to none, shows them again.
            if (cursorAdapter.getSelectedItems().size() > 1) {
                forwardingTv.setVisibility(View.GONE);
                copyTv.setVisibility(View.GONE);
            } else {
                forwardingTv.setVisibility(View.VISIBLE);
                copyTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCursorAdapter(MessageListCursorAdapter cursorAdapter) {
        this.cursorAdapter = cursorAdapter;
        // The adapter's data callbacks go to BatchItemListener, which holds this fragment.
        cursorAdapter.setDataListener(new BatchItemListener(this));
    }

    public void setListener(BatchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true so the host consumes back only while batch mode is active.
        if (this.batchMode) {
            exitBatchMode();
            return true;
        }
        return false;
    }
}
