/*
 * Builds a small confirmation dialog from a layout: the constructor fills the title and message,
 * hiding either when empty, and bindButton wires the positive and negative buttons. All setup
 * happens during construction, so the dialog is ready when ConfirmDialogBuilder.create returns it.
 */
package com.renrelix.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * A title, a message and up to two buttons; built by ConfirmDialogBuilder. A button calls its
 * listener with this dialog and its DialogInterface.BUTTON_* code, then closes the dialog. A
 * button without text stays hidden.
 */
public class ConfirmDialog extends Dialog {

    ConfirmDialog(Context context, CharSequence title, CharSequence message,
                  CharSequence positiveText, final DialogInterface.OnClickListener positiveListener,
                  CharSequence negativeText, final DialogInterface.OnClickListener negativeListener) {
        super(context);
        // Must come before setContentView, since the framework rejects window features requested
        // after content is set; it drops the default title bar so only the layout's own title view
        // shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        TextView titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        TextView messageView = (TextView) findViewById(R.id.confirm_dialog_message);
        titleView.setText(title);
        // A null or empty title collapses its view with GONE, so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        bindButton((Button) findViewById(R.id.confirm_dialog_positive), positiveText, positiveListener,
                DialogInterface.BUTTON_POSITIVE);
        bindButton((Button) findViewById(R.id.confirm_dialog_negative), negativeText, negativeListener,
                DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(Button button, CharSequence text,
                            final DialogInterface.OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, which);
                }
                // Dismiss runs after the listener and also when the listener is null, so any shown
                // button closes the dialog.
                dismiss();
            }
        });
    }
}
