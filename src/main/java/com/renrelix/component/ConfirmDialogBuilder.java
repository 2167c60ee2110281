/*
 * Fluent builder: each setter stores one value and returns the builder so calls chain, and create
 * hands the stored values to the ConfirmDialog constructor. Values never set stay null, which the
 * dialog shows as a hidden view or button.
 */
package com.renrelix.component;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Collects a ConfirmDialog's title, message and buttons; create() makes the dialog.
 */
public class ConfirmDialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder setTitle(int titleId) {
        // The resource id is resolved through the builder's context when set, so an unknown id
        // fails here rather than in create.
        this.title = context.getText(titleId);
        return this;
    }

    public ConfirmDialogBuilder setMessage(int messageId) {
        this.message = context.getText(messageId);
        return this;
    }

    public ConfirmDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getText(textId);
        this.positiveListener = listener;
        return this;
    }

    public ConfirmDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getText(textId);
        this.negativeListener = listener;
        return this;
    }

    public ConfirmDialog create() {
        // Each call builds a new dialog from the current values, so one builder can produce
        // several dialogs.
        return new ConfirmDialog(context, title, message, positiveText, positiveListener,
                negativeText, negativeListener);
    }
}
