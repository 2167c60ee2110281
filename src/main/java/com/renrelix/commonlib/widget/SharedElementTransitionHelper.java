/*
 * Bridges a framework Transition to a support-library SharedElementCallback: attach registers this
 * object as listener, detach removes it, and between them the transition's start and end become
 * onSharedElementStart and onSharedElementEnd calls. Pause, resume and cancel are ignored, so a
 * cancelled transition produces no end call here.
 */
package com.renrelix.commonlib.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.SharedElementCallback;
import android.transition.Transition;

import java.util.ArrayList;

/**
 * From API 21, follows the fragment's shared element enter transition and tells the callback
 * when it starts and ends; attach and detach add and remove the listener.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class SharedElementTransitionHelper implements Transition.TransitionListener {
    private final SharedElementCallback callback;
    private final Transition transition;

    SharedElementTransitionHelper(SharedElementCallback callback, Transition transition) {
        this.callback = callback;
        this.transition = transition;
    }

    void attach() {
        if (transition != null) {
            // Removing first means calling attach twice still leaves one registration, so each
            // event is delivered once.
            transition.removeListener(this);
            transition.addListener(this);
        }
    }

    void detach() {
        if (transition != null) {
            transition.removeListener(this);
        }
    }

    @Override
    public void onTransitionStart(Transition transition) {
        if (callback != null) {
            // The lists are empty and the snapshots null, so the callback learns only the timing,
            // not which views are shared.
            callback.onSharedElementStart(new ArrayList<String>(), new ArrayList<android.view.View>(), null);
        }
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        if (callback != null) {
            callback.onSharedElementEnd(new ArrayList<String>(), new ArrayList<android.view.View>(), null);
        }
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
