package com.rensaza.phone.main;

import android.os.Binder;

/**
 * What RemoteService gives the processes that bind it: they register to be told of call state
 * changes.
 */
public abstract class RemoteBinder extends Binder {
    public abstract void registerCallback(RemoteCallback callback);

    /**
     * ServiceHelper.release passes the same callback it registered.
     */
    public abstract void unregisterCallback(RemoteCallback callback);
}
