/*
 * Delivers each ContactInfoEvent on the thread that calls post, to every registered listener in
 * the order they registered.
 */
package com.renrelix.util;

import com.renrelix.bean.event.ContactInfoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands contact changes to the screens that registered for them. Listeners are held until they
 * unregister.
 */
public class EventRegistry {
    private static final EventRegistry INSTANCE = new EventRegistry();
    private final List<ContactChangeListener> listeners = new ArrayList<>();

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ContactChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ContactChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are copied under the lock and called outside it, so a listener may register or
     * unregister while an event is delivered; such changes apply from the next post.
     */
    public void post(ContactInfoEvent event) {
        List<ContactChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ContactChangeListener listener : copy) {
            listener.onContactChanged(event);
        }
    }
}
