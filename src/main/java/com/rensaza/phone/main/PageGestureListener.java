package com.rensaza.phone.main;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A swipe on to the next page while the last page of the start page is shown does what the bottom
 * button does: accepts the agreement and opens the home screen.
 */
class PageGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final StartPageActivity activity;

    PageGestureListener(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A negative velocityX is a leftward fling to the next page; unless all three checks hold,
        // the fling is left to the pager.
        if (activity.currentPage == 2 && activity.pageSwitched && velocityX < 0) {
            activity.acceptAgreement();
            activity.goToMain();
            return true;
        }
        return false;
    }
}
