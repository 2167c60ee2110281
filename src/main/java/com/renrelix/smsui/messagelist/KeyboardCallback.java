package com.renrelix.smsui.messagelist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rensaza.callerid.R;

/**
 * Opens the soft keyboard on the message field (the screen was asked to show it).
 */
class KeyboardCallback implements Runnable {
    private final MessageListFragment fragment;

    KeyboardCallback(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View editText = fragment.composeView.findViewById(R.id.compose_reply_text);
        // The field must hold focus first, because showSoftInput only opens the keyboard for the
        // focused view.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
