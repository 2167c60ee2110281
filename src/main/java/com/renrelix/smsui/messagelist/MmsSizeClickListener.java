package com.renrelix.smsui.messagelist;

import android.view.View;

import com.rensaza.callerid.R;

/**
 * The retrieve button of an MMS not yet downloaded: marks it as downloading (status 129) and
 * shows the downloading state. The download itself is the host MMS service's.
 */
class MmsSizeClickListener implements View.OnClickListener {
    private final MessageListCursorAdapter adapter;
    private final MessageViewHolder holder;
    private final MessageItem message;

    MmsSizeClickListener(MessageListCursorAdapter adapter, MessageViewHolder holder, MessageItem message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Makes isDownloadPending true for this item. Only the item in memory changes here.
        message.status = 129;
        // INVISIBLE keeps the size view's space, so the row does not shift while the progress
        // shows.
        holder.sizeView.setVisibility(View.INVISIBLE);
        holder.progress.setVisibility(View.VISIBLE);
        holder.progress.start();
        holder.statusLabel.setText(R.string.downloading);
    }
}
