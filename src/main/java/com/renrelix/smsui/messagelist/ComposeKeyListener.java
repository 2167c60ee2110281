package com.renrelix.smsui.messagelist;

import android.view.KeyEvent;
import android.view.View;

/**
 * Ctrl+Enter on a hardware keyboard sends the message; Enter alone starts a new line.
 */
class ComposeKeyListener implements View.OnKeyListener {
    private final ComposeView view;

    ComposeKeyListener(ComposeView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only on key down, so one press sends once; returning false lets plain Enter reach the
        // text field.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && event.isCtrlPressed()) {
            view.sendMessage();
            return true;
        }
        return false;
    }
}
