package com.rensaza.phone.main;

import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.request.FloatRequest;
import com.rensaza.phone.util.RequestTagManager;

/**
 * Brings the server's answer for the post-call card's number to the card, on its UI thread, while
 * the request is still registered and the card still open.
 */
public class NumberInfoCallback implements FloatRequest.Callback {

    private final BottomSheetActivity activity;
    private final String key;
    private final boolean showBlock;

    public NumberInfoCallback(BottomSheetActivity activity, String key, String number, boolean showBlock) {
        this.activity = activity;
        this.key = key;
        this.showBlock = showBlock;
    }

    @Override
    public void onResult(final CloudCallInfo info) {
        // removeTag runs first, even for a null answer, so the tag is always cleared; when it
        // returns false, the answer is dropped.
        if (!RequestTagManager.getInstance().removeTag(key) || info == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The card may close between posting and running.
                if (!activity.isFinishing()) {
                    activity.applyCloudInfo(info, showBlock);
                }
            }
        });
    }
}
