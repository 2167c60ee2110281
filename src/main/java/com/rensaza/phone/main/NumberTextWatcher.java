package com.rensaza.phone.main;

import android.text.Editable;
import android.text.TextWatcher;

/** The number input dialog's OK button is enabled only while the number field holds text. */
class NumberTextWatcher implements TextWatcher {

    private final SettingActivity activity;

    NumberTextWatcher(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character counts, so a field holding only spaces still enables OK.
        activity.okButton.setEnabled(s.length() > 0);
    }
}
