package com.renrelix.callmonitor.widget;

import android.view.View;

import com.renrelix.callmonitor.listener.CallCardClickListener;
import com.renrelix.callmonitor.model.CallCard;

/**
 * Tells the card's listener that the block action was tapped, and reports the card's use.
 */
class BlockClickListener implements View.OnClickListener {
    private final DetailCardItemView view;
    private final CallCardClickListener listener;
    private final CallCard card;

    BlockClickListener(DetailCardItemView view, CallCardClickListener listener, CallCard card) {
        this.view = view;
        this.listener = listener;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // Usage is reported before the null check, so a tap counts even when no listener is set.
        view.reportCardUsage();
        if (listener != null) {
            listener.onBlockClick(card);
        }
    }
}
