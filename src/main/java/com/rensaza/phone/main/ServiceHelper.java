package com.rensaza.phone.main;

/**
 * The application's hold on the bound RemoteService: its callback stays registered while the
 * service is connected.
 */
class ServiceHelper {
    private final RemoteBinder binder;
    private final RemoteCallback callback;

    ServiceHelper(RemoteBinder binder, RemoteCallback callback) {
        this.binder = binder;
        this.callback = callback;
        // Registering happens on construction, and release unregisters this same callback.
        binder.registerCallback(callback);
    }

    void release() {
        binder.unregisterCallback(callback);
    }
}
