/*
 * Hosts a heads-up content view in a full-width row pushed down by the status bar height, and
 * times its dismissal: scheduleDismiss restarts one delayed DismissRunnable and cancelDismiss
 * drops it.
 */
package com.renrelix.sms.headsUp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.rensaza.phone.util.ScreenUtil;

@SuppressLint("ViewConstructor")
public class HandsUpFloatView extends LinearLayout {

    HandsUpContent content;

    public int screenWidth;

    public HandsUpFloatView(Context context, HandsUpContent content) {
        super(context);
        this.content = content;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtil.getStatusBarHeight(context);
        addView(content.getView(), params);

        // new Handler() binds to the Looper of the constructing thread, so the dismiss runnable
        // runs on that thread.
        handler = new Handler();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

    }

    /**
     * This field initializer runs before the constructor body, so the handler assigned there is
     * not overwritten with null.
     */
    private Handler handler = null;

    public void scheduleDismiss() {
        handler.removeCallbacksAndMessages(null);
        // Clearing first keeps at most one pending dismiss, and the long literal makes the product
        // a long so a large seconds value cannot overflow int; for example, 5 seconds gives a 5000
        // ms delay.
        handler.postDelayed(new DismissRunnable(this), content.displaySeconds * 1000L);
    }

    public void cancelDismiss() {
        handler.removeCallbacksAndMessages(null);
    }

    public View getContentView() {
        if (content == null) {
            return null;
        }
        return content.getView();
    }
}
