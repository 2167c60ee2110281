package com.renrelix.smsui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The message field of the compose bar; it keeps one text watcher at a time.
 */
public class MessageEditText extends AppCompatEditText {
    private TextWatcher textWatcher;

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextChangedListener(TextWatcher watcher) {
        // The old watcher is removed first so two never run at once. Passing null just clears it.
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }
}
