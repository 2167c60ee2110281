package com.rensaza.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog showing a layout of the caller's in the given theme. Its views are found with
 * findViewById once it has been built.
 */
public class CustomDialog extends Dialog {

    /**
     * Shows the layout at its own width.
     */
    public CustomDialog(Context context, int theme, int layoutResId) {
        this(context, theme, layoutResId, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the layout in a window of the given width in pixels.
     */
    public CustomDialog(Context context, int theme, int layoutResId, int width) {
        super(context, theme);
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
