/*
 * Merges an unlocked SearchDetail into the activity's SearchInfo in place. With forceAll the
 * page's base info is redrawn; without it only the fields change.
 */
package com.renrelix.numdetail;

import android.text.TextUtils;

import com.renrelix.search.parser.SearchDetail;
import com.renrelix.search.parser.SearchInfo;

/**
 * Puts an unlocked search result into the page's search; with forceAll the page is shown again.
 */
class UpdateDetailTask implements Runnable {
    private final NumSearchDetailActivity activity;
    private final boolean forceAll;
    private final SearchDetail detail;

    UpdateDetailTask(NumSearchDetailActivity activity, boolean forceAll, SearchDetail detail) {
        this.activity = activity;
        this.forceAll = forceAll;
        this.detail = detail;
    }

    @Override
    public void run() {
        SearchInfo info = activity.searchInfo;
        if (info == null || detail == null) {
            return;
        }
        // Number and e164 number are always overwritten, even with empty values. Name, tag,
        // carrier and location change only when the detail has one, so a sparse detail keeps what
        // the search already knew.
        info.number = detail.number;
        info.e164Number = detail.e164Number;
        if (!TextUtils.isEmpty(detail.name)) {
            info.name = detail.name;
        }
        if (!TextUtils.isEmpty(detail.tagName)) {
            info.tagName = detail.tagName;
        }
        if (!TextUtils.isEmpty(detail.carrier)) {
            info.carrier = detail.carrier;
        }
        if (!TextUtils.isEmpty(detail.location)) {
            info.location = detail.location;
        }
        if (forceAll) {
            activity.refreshBaseInfo();
        }
    }
}
