package com.rensaza.phone.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Registers the application's callback with RemoteService once bound, and lets go of it when the
 * service goes away (BIND_AUTO_CREATE binds it again when it comes back).
 */
class RemoteServiceConnection implements ServiceConnection {
    private final MainApplication application;

    RemoteServiceConnection(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type, such as a proxy from another process, leaves serviceHelper unset.
        if (service instanceof RemoteBinder) {
            application.serviceHelper = new ServiceHelper((RemoteBinder) service, application.callStateCallback);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The old helper is dropped without release, because the service that held the callback is
        // gone.
        application.serviceHelper = null;
    }
}
