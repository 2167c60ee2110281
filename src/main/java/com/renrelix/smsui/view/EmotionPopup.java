package com.renrelix.smsui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A window over the conversation for the emoji keyboard, as wide as the screen.
 */
public class EmotionPopup extends PopupWindow {

    public EmotionPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the window is passed to the popup, so it can react, for example by
        // closing.
        setOutsideTouchable(true);
    }
}
