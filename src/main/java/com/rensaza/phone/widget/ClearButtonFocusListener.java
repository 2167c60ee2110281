package com.rensaza.phone.widget;

import android.view.View;

/**
 * Hides the clear icon of a CleanableEditText when it loses focus and shows it again on focus.
 */
class ClearButtonFocusListener implements View.OnFocusChangeListener {
    private final CleanableEditText editText;

    ClearButtonFocusListener(CleanableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the current text length, since focus changes without the text changing.
        editText.updateClearIcon(editText.length(), hasFocus);
    }
}
