package com.renrelix.smsui.messagelist;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the send button as ready (selected) while there is text to send.
 */
class ComposeTextChangedListener implements TextWatcher {
    private final ComposeView view;

    ComposeTextChangedListener(ComposeView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed, so text of only spaces or new lines does not mark the button ready.
        view.sendButton.setSelected(s.toString().trim().length() > 0);
    }
}
