package com.rensaza.phone.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear icon of a CleanableEditText while it holds text and has focus.
 */
class ClearButtonTextWatcher implements TextWatcher {
    private final CleanableEditText editText;

    ClearButtonTextWatcher(CleanableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including those made by setText; the focus state is passed so
        // both conditions are judged together.
        editText.updateClearIcon(s.length(), editText.hasFocus());
    }
}
