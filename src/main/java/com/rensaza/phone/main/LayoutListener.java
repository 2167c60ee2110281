package com.rensaza.phone.main;

import android.view.View;
import android.view.ViewTreeObserver;

/** Once the post-call card is first laid out, slides it up from the bottom of the screen. */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final BottomSheetActivity activity;

    LayoutListener(BottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the slide runs once and not on every later layout pass.
        activity.mBottomSheetTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        View content = activity.getWindow().getDecorView();
        // The window height is known only after layout: start one full height below, then slide in
        // over 300 ms.
        content.setTranslationY(content.getHeight());
        content.animate().translationY(0).setDuration(300).start();
    }
}
