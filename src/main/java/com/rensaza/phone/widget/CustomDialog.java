package com.rensaza.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.rensaza.phone.util.ScreenUtil;

/**
 * Dialog showing a layout of the caller's in the given theme. Its views are found with
 * findViewById once it has been built.
 */
public class CustomDialog extends Dialog {

    /**
     * Shows the layout at its own width.
     */
    public CustomDialog(Context context, int theme, int layoutResId) {
        // A margin of -1 selects the layout's own width.
        this(context, theme, layoutResId, -1);
    }

    /**
     * Shows the layout in a window as wide as the screen less the given margin in pixels on either
     * side (a negative margin: at the layout's own width).
     */
    public CustomDialog(Context context, int theme, int layoutResId, int margin) {
        super(context, theme);
        // The content is set here, so callers can use findViewById right after construction.
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080 px screen and a 48 px margin give a 984 px window. The margin
            // must stay under half the screen width.
            params.width = margin < 0 ? WindowManager.LayoutParams.WRAP_CONTENT : ScreenUtil.getScreenWidth() - 2 * margin;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
