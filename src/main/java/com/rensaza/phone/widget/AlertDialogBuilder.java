/*
 * Setters only record text and listeners, each resolving its string resource through the context
 * at once. create then builds a CustomDialog from the shared alert layout, with the dialog margin
 * on each side, and binds the title, message and two buttons. Each call to create builds a new
 * dialog from the current fields.
 */
package com.rensaza.phone.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * Builds a CustomDialog with a title, a message and up to two buttons, in the app's dialog look.
 * A button that is tapped tells its listener, then closes the dialog; a button that was not set
 * is not shown.
 */
public class AlertDialogBuilder {
    private final Context context;
    /**
     * These fields stay null until their setter runs; null is what hides the matching view in
     * create.
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        title = context.getText(titleId);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        message = context.getText(messageId);
        return this;
    }

    /**
     * Calling this again replaces both the text and the listener.
     */
    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        positiveText = context.getText(textId);
        positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeText = context.getText(textId);
        negativeListener = listener;
        return this;
    }

    public CustomDialog create() {
        CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogTheme, R.layout.custom_alert_dialog,
                context.getResources().getDimensionPixelSize(R.dimen.custom_dialog_margin));
        bindText((TextView) dialog.findViewById(R.id.custom_dialog_title), title);
        bindText((TextView) dialog.findViewById(R.id.custom_dialog_message), message);
        bindButton(dialog, (TextView) dialog.findViewById(R.id.custom_dialog_positive), positiveText,
                positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(dialog, (TextView) dialog.findViewById(R.id.custom_dialog_negative), negativeText,
                negativeListener, DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    /**
     * Null text sets the view to GONE. A non-null text never makes it visible again, so the
     * layout's own visibility must already be visible.
     */
    private static void bindText(TextView view, CharSequence text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, as in the platform's DialogInterface callbacks.
     * A hidden button still gets the listener, but as GONE it can't be tapped.
     */
    private static void bindButton(final CustomDialog dialog, TextView button, CharSequence text,
            final DialogInterface.OnClickListener listener, final int which) {
        bindText(button, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still leaves a working button that only closes the dialog.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // Dismissing after the listener lets it act while the dialog is still showing.
                dialog.dismiss();
            }
        });
    }
}
