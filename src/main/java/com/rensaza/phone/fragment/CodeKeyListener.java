/*
 * Each code box gets its own instance. The box's position is read from its view tag and used to
 * step back into fragment.codeInputs.
 */
package com.rensaza.phone.fragment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Delete in an empty code box goes back to the box before and clears it.
 */
class CodeKeyListener implements View.OnKeyListener {
  private final VerifyCodeInputFragment fragment;
  private final EditText editText;

  CodeKeyListener(VerifyCodeInputFragment fragment, EditText editText) {
    this.fragment = fragment;
    this.editText = editText;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only ACTION_DOWN is handled, so one press acts once and not again on key up.
    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
        && TextUtils.isEmpty(editText.getText())) {
      // The tag must hold the box's Integer index; without a tag, unboxing throws.
      int index = (Integer) editText.getTag();
      if (index > 0) {
        EditText previous = fragment.codeInputs[index - 1];
        previous.setText("");
        previous.requestFocus();
        return true;
      }
    }
    return false;
  }
}
