package com.rensaza.phone.listener;

/** Told when the calls behind the caller overlay changed and its after-call view should follow. */
public interface FloatViewListener {
    /**
     * Takes no arguments, so the listener reads the current calls itself.
     */
    void scheduleRefresh();
}
