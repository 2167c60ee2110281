/*
 * Hands the result of a number lookup to the caller overlay, or logs the lookup as failed. The tag
 * is removed from RequestTagManager first; when removeTag reports nothing was removed, the result
 * is dropped without logging or drawing. A null result is logged, split by call direction, and a
 * non-null one is applied to the view through view.post.
 */
package com.rensaza.phone.widget;

import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.request.FloatRequest;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.RequestTagManager;

/**
 * Brings the server's answer for the overlay's number to the overlay, on the UI thread, while the
 * request is still registered.
 */
class RawNumberQueryCallback implements FloatRequest.Callback {

    private final FloatPhoneView view;
    private final String tag;
    private final boolean localLog;
    private final String number;

    RawNumberQueryCallback(FloatPhoneView view, String tag, boolean localLog, String number) {
        this.view = view;
        this.tag = tag;
        this.localLog = localLog;
        this.number = number;
    }

    @Override
    public void onResult(final CloudCallInfo info) {
        // removeTag both tests and unregisters the tag, so a second result for the same tag finds
        // it gone and is ignored. It runs before the null check, so an ignored failure is not
        // logged either.
        if (!RequestTagManager.getInstance().removeTag(tag)) {
            return;
        }
        if (info == null) {
            // The normalized number is logged, not the raw one, under an event name chosen by
            // mIsOutgoing.
            Analytics.logEvent("callid", view.mIsOutgoing ? "callid_outgoing_failed" : "callid_failed",
                    PhoneNumberUtil2.normalizeNumber(number));
            return;
        }
        // post queues the update on the view's message queue, so the title changes on the UI
        // thread whichever thread delivers onResult.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.updateNetworkNumberTitle(info, localLog);
            }
        });
    }
}
