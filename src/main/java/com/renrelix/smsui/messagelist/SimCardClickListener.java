package com.renrelix.smsui.messagelist;

import android.view.View;

import com.rensaza.callerid.R;

/**
 * The SIM button of a two-SIM phone: switches the card the message will be sent from.
 */
class SimCardClickListener implements View.OnClickListener {
    private final ComposeView view;

    SimCardClickListener(ComposeView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A tag of 1 means the first card. Any other tag, including none, counts as the second.
        // For example, tag 1 switches to icon simcard2, tag 2 and resolveSubId(1).
        boolean toSecond = Integer.valueOf(1).equals(view.simButton.getTag());
        view.simButton.setImageResource(toSecond ? R.drawable.simcard2 : R.drawable.simcard);
        view.simButton.setTag(toSecond ? 2 : 1);
        view.currentSubId = view.resolveSubId(toSecond ? 1 : 0);
    }
}
