package com.renrelix.callmonitor.listener;

import com.renrelix.callmonitor.model.CallCard;

/**
 * Told which action of a call card the user tapped.
 */
public interface CallCardClickListener {

    /** the spam / not spam action */
    void onPrimaryClick(CallCard card);

    void onSecondaryClick(CallCard card);

    /**
     * The block action itself; the blocked state has its own callback, onBlockedToggle.
     */
    void onBlockClick(CallCard card);

    /** the blocked / not blocked state */
    void onBlockedToggle(CallCard card);

    /** the line shown when neither carrier nor location is known */
    void onPlaceholderClick(CallCard card);

    void onReportClick(CallCard card);

    /** the carrier and location line */
    void onHeaderClick(CallCard card);
}
