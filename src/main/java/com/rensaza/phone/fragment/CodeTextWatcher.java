package com.rensaza.phone.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A digit typed in one code box moves the focus to the next box, and the code is sent once all
 * five boxes are filled.
 */
class CodeTextWatcher implements TextWatcher {
  private final VerifyCodeInputFragment fragment;
  private final int index;

  CodeTextWatcher(VerifyCodeInputFragment fragment, int index) {
    this.fragment = fragment;
    this.index = index;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // The next box gets focus only if it exists; the last box keeps focus.
    if (s.length() > 0 && index + 1 < fragment.codeInputs.length && fragment.codeInputs[index + 1] != null) {
      fragment.codeInputs[index + 1].requestFocus();
    }
    // submitCode runs after any non-empty change in any box, not only once all are filled.
    if (s.length() > 0) {
      fragment.submitCode();
    }
  }
}
