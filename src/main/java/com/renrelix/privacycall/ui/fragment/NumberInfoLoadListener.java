/*
 * Applies a lookup result to the details page: tag, block state, then name. A missing name falls
 * back to the fragment's loadCallerName.
 */
package com.renrelix.privacycall.ui.fragment;

import android.text.TextUtils;

import com.renrelix.caller.NumberInfo;
import com.renrelix.caller.NumberInfoCallback;

/**
 * Shows what the lookup found of the details page's number: its tag, block state and name.
 */
class NumberInfoLoadListener implements NumberInfoCallback {
    private final PrivacyCallDetailsFragment fragment;

    NumberInfoLoadListener(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNumberInfoLoaded(NumberInfo info) {
        // Results arriving after the fragment is detached are ignored.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.updateTagFromInfo(info);
        fragment.updateBlockUI(info);
        // An empty lookup name leaves the name to loadCallerName. Otherwise the name is both
        // stored and shown.
        if (TextUtils.isEmpty(info.name)) {
            fragment.loadCallerName(fragment.phoneNumber);
        } else {
            fragment.displayName = info.name;
            fragment.nameText.setText(info.name);
        }
    }
}
