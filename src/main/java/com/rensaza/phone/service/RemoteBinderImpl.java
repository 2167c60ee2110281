/*
 * Hands a client's RemoteCallback to RemoteService's shared callbacks list and takes it off again,
 * so the service can reach the clients registered with it.
 */
package com.rensaza.phone.service;

import com.rensaza.phone.main.RemoteBinder;
import com.rensaza.phone.main.RemoteCallback;

class RemoteBinderImpl extends RemoteBinder {
    private final RemoteService service;

    RemoteBinderImpl(RemoteService service) {
        this.service = service;
    }

    @Override
    public void registerCallback(RemoteCallback callback) {
        service.callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(RemoteCallback callback) {
        service.callbacks.unregister(callback);
    }
}
