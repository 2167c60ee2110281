package com.renrelix.callmonitor.widget;

import com.renrelix.callmonitor.listener.CallCardClickListener;
import com.renrelix.callmonitor.model.CallCard;

/**
 * A view that shows a call card.
 */
public interface CardItem {

    void bindData(CallCard callCard);

    /**
     * Taps on the card's parts are passed to listener together with callCard.
     */
    void setViewClickListener(CallCard callCard, CallCardClickListener listener);
}
