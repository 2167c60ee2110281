package com.renrelix.privacycall.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrelix.caller.CallerLoadCallback;
import com.renrelix.caller.NumberInfo;
import com.renrelix.privacycall.model.CallItem;

/**
 * Shows a private call's loaded details in its row: where the number is from, its tag, and the
 * recording mark when the call was recorded.
 */
class CallLogLoadCallback implements CallerLoadCallback {

    @Override
    public void onCallLoaded(CallItem item, TextView infoText, TextView tagText, View recordView) {
        // The detail must be set before this runs; its info and record may each be null.
        CallItem.Detail detail = item.getDetail();
        NumberInfo info = detail.info;
        // A null info clears the location text, so a recycled row keeps no old value.
        infoText.setText(info == null ? null : info.location);
        if (info != null && !TextUtils.isEmpty(info.tag)) {
            tagText.setText(info.tag);
            tagText.setVisibility(View.VISIBLE);
        } else {
            tagText.setVisibility(View.GONE);
        }
        // The record mark shows only when a recording was found for the call.
        recordView.setVisibility(detail.record != null ? View.VISIBLE : View.GONE);
    }
}
