/*
 * Keeps one overlay view and the WindowManager that added it. show replaces whatever is showing;
 * hide removes at once and dismiss may fade out first, both through remove, which also releases a
 * FloatPhoneView.
 */
package com.rensaza.phone.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.rensaza.phone.widget.FloatPhoneView;

/**
 * Holds the one view a service shows over other apps: adds it to the window manager, and hides
 * it again at once or after a short fade.
 */
public class ServiceController {

    private View view;
    private WindowManager windowManager;

    public void show(Context context, View view, WindowManager.LayoutParams params) {
        // Without this the old view would stay attached with no reference left to take it off.
        hide();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        windowManager.addView(view, params);
    }

    public View getView() {
        return view;
    }

    public void hide() {
        if (view != null) {
            remove(view);
            view = null;
        }
    }

    public void dismiss(boolean animate) {
        final View current = view;
        if (current == null) {
            return;
        }
        // Cleared before the fade, so a hide or show during the 250 ms leaves this fading view
        // alone.
        view = null;
        if (animate && current.getParent() != null) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(current, "alpha", 1f, 0f);
            fade.setDuration(250);
            fade.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    remove(current);
                }
            });
            fade.start();
        } else {
            remove(current);
        }
    }

    private void remove(View current) {
        if (current instanceof FloatPhoneView) {
            ((FloatPhoneView) current).release();
        }
        // A view with no parent is not attached, and removeView would throw on it.
        if (current.getParent() != null && windowManager != null) {
            windowManager.removeView(current);
        }
    }
}
