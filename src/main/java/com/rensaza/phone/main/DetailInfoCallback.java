/*
 * Merges the server's answer for ContactDetailActivity's number with the user's own block-list
 * entry, then sets type, tag and name on the activity on its UI thread and redraws it. The user's
 * entry overrides type and tag only when its tag is non-empty and its type is positive; the name
 * always stays the server's.
 */
package com.rensaza.phone.main;

import android.text.TextUtils;

import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.request.FloatRequest;
import com.rensaza.phone.util.PhoneNumberUtil2;

/**
 * Brings what is known of ContactDetailActivity's number to the screen on its UI thread: the tag
 * the user gave it, else the server's answer (its type, tag and name).
 */
class DetailInfoCallback implements FloatRequest.Callback {
    private final ContactDetailActivity activity;

    DetailInfoCallback(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CloudCallInfo answer) {
        FantasticFour own = BlockListManager.getInstance().find(PhoneNumberUtil2.normalize(activity.phoneNumber));
        if (own != null && !TextUtils.isEmpty(own.getTag()) && own.getType() != null && own.getType() > 0) {
            // With no server answer a fresh CloudCallInfo still carries the user's type and tag,
            // whose name stays null.
            if (answer == null) {
                answer = new CloudCallInfo();
            }
            answer.type = own.getType();
            answer.tag = own.getTag();
        }
        final CloudCallInfo info = answer;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity is skipped; a null info still redraws with the fields
                // already set.
                if (activity.isFinishing()) {
                    return;
                }
                if (info != null) {
                    activity.tagType = info.type;
                    activity.presetTag = info.tag;
                    activity.displayName = info.name;
                }
                activity.updateViews();
            }
        });
    }
}
