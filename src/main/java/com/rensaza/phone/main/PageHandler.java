package com.rensaza.phone.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rensaza.callerid.R;

/**
 * The start page's delayed steps on its last page: MSG_SHOW_BUTTON shows the bottom button fully
 * and makes it clickable; MSG_UPDATA_PAGE marks the last page as reached, so a further swipe goes
 * on to the home screen (see PageGestureListener).
 */
class PageHandler extends Handler {

    private final StartPageActivity activity;

    PageHandler(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == StartPageActivity.MSG_SHOW_BUTTON) {
            View button = activity.findViewById(R.id.bottom_bt);
            button.setAlpha(1f);
            button.setClickable(true);
        } else if (msg.what == StartPageActivity.MSG_UPDATA_PAGE) {
            // Set only when this delayed message arrives, so a fling made just as the last page
            // appears stays on the start page.
            activity.pageSwitched = true;
        }
    }
}
